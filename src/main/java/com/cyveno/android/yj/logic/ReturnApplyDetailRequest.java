/*
 * Asks /returnApply/detail.do for one return application, sending returnApplyId with needTgt set.
 */
package com.cyveno.android.yj.logic;

import android.content.Context;

public class ReturnApplyDetailRequest extends BaseYijiRequest<Object> {

	public ReturnApplyDetailRequest(IResponseHandler respHandler, Context ctx, String returnApplyId) {
		super(respHandler, ctx);
		service = "/returnApply/detail.do";
		needTgt = true;
		setParameter("returnApplyId", returnApplyId);
	}

}

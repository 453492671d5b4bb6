/*
 * Requests /bankCard/getDetail.do; the constructor adds no values beyond the tgt parameter.
 */
package com.cyveno.android.yj.logic;

import android.content.Context;

import com.cyveno.android.yj.domain.LoginFinishModel;

public class GetBankCardDetailRequest extends BaseYijiRequest<LoginFinishModel> {

	public GetBankCardDetailRequest(IResponseHandler respHandler, Context ctx) {
		super(respHandler, ctx);
		service="/bankCard/getDetail.do";
		needTgt=true;
	}

}

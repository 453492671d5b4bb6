/*
 * Sends return-apply ids to /returnApply/custServiceIn.do as the custom parameter
 * returnApplyIdList, not through setParameter, with needTgt set.
 */
package com.cyveno.android.yj.logic;

import android.content.Context;

import java.util.List;

public class PlatformEntryRequest extends BaseYijiRequest<Object> {
	public PlatformEntryRequest(IResponseHandler respHandler, Context ctx, List<String> returnApplyIdList) {
		super(respHandler, ctx);
		service = "/returnApply/custServiceIn.do";
		needTgt = true;
		customerParamsName = "returnApplyIdList";
		getCommonParams().customerParam=returnApplyIdList;
	}

}

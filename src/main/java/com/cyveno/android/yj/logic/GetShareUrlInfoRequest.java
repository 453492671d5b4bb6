/*
 * Requests /index/getDetailUrl.do for a story id, sent as storyId under customer parameter name
 * storyHeadInfo, with the tgt parameter.
 */
package com.cyveno.android.yj.logic;

import android.content.Context;

import com.cyveno.android.yj.domain.LoginFinishModel;

public class GetShareUrlInfoRequest extends BaseYijiRequest<LoginFinishModel> {

	public GetShareUrlInfoRequest(IResponseHandler respHandler, Context ctx,String storyId) {
		super(respHandler, ctx);
		
		service="/index/getDetailUrl.do";
		needTgt=true;
				
		customerParamsName="storyHeadInfo";
		setParameter("storyId", storyId);
		
		
	}

}

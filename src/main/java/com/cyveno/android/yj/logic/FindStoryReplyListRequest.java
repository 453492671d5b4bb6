/*
 * Requests /index/findStoryReplyList.do for a story id, sent as storyId under customer parameter
 * name storyHeadInfo, without tgt since needTgt stays false.
 */
package com.cyveno.android.yj.logic;

import android.content.Context;

import com.cyveno.android.yj.domain.LoginFinishModel;

public class FindStoryReplyListRequest extends BaseYijiRequest<LoginFinishModel> {

	public FindStoryReplyListRequest(IResponseHandler respHandler,
			Context ctx, String storyId) {
		super(respHandler, ctx);
		service="/index/findStoryReplyList.do";
		customerParamsName="storyHeadInfo";
		 
		setParameter("storyId", storyId);
		
		
	}

}

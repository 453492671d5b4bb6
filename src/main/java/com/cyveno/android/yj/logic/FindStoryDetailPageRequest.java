/*
 * Requests /index/findStoryDetailPage.do for a story id, sent as storyId under customer parameter
 * name storyHeadInfo, with tgt.
 */
package com.cyveno.android.yj.logic;

import android.content.Context;

public class FindStoryDetailPageRequest extends BaseYijiRequest<Object> {

	public FindStoryDetailPageRequest(IResponseHandler respHandler,Context ctx, String storyId) {
		super(respHandler, ctx);
		
		service="/index/findStoryDetailPage.do";
		customerParamsName="storyHeadInfo";
		needTgt=true;
		
		setParameter("storyId", storyId);
		
	}

}

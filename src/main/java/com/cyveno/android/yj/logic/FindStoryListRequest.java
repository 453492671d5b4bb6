/*
 * Requests /index/findStoryList.do with the tgt parameter, either with the default query page or
 * with a page size chosen by the caller.
 */
package com.cyveno.android.yj.logic;

import android.content.Context;

import com.cyveno.android.yj.domain.HomeModel;

public class FindStoryListRequest extends BaseYijiRequest<HomeModel> {

	public FindStoryListRequest(IResponseHandler respHandler, Context ctx) {
		super(respHandler, ctx);
		service="/index/findStoryList.do";
		needTgt=true;
	}
	
	public FindStoryListRequest(IResponseHandler respHandler, Context ctx,int pageSize) {
		super(respHandler, ctx);
		service="/index/findStoryList.do";
		needTgt=true;
		
		// Edits the existing queryPage in place, so getCommonParams() must already hold one;
		// targetPage becomes 0.
		getCommonParams().queryPage.targetPage=0;
		getCommonParams().queryPage.pageSize=pageSize;
	}
	

}

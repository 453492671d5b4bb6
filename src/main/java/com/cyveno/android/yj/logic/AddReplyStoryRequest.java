/*
 * Prepares a request with the tgt parameter to /index/addReplyStory.do under customer parameter
 * name storyReplyInfo; the constructor sets no parameter values itself.
 */
package com.cyveno.android.yj.logic;

import android.content.Context;

import com.cyveno.android.yj.domain.HomeModel;

public class AddReplyStoryRequest extends BaseYijiRequest<HomeModel> {

	public AddReplyStoryRequest(IResponseHandler respHandler, Context ctx) {
		super(respHandler, ctx);
		service="/index/addReplyStory.do";
		customerParamsName="storyReplyInfo";
		needTgt=true;
	}

}

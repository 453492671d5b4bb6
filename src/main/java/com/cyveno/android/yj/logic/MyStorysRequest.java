/*
 * Lists favourite stories from /myFavorites/findMyFavortieStorys.do with needTgt set.
 */
package com.cyveno.android.yj.logic;

import android.content.Context;

public class MyStorysRequest extends BaseYijiRequest<Object> {

	public MyStorysRequest(IResponseHandler respHandler, Context ctx) {
		super(respHandler, ctx);
		service = "/myFavorites/findMyFavortieStorys.do";
		needTgt = true;
	}
	
	public MyStorysRequest(IResponseHandler respHandler, Context ctx, int pageSize) {
		super(respHandler, ctx);
		service = "/myFavorites/findMyFavortieStorys.do";
		needTgt = true;
		// Paged form: starts at page 0 with the caller's page size, while the first constructor
		// leaves paging untouched.
		getCommonParams().queryPage.targetPage = 0;
		getCommonParams().queryPage.pageSize = pageSize;
	}

}

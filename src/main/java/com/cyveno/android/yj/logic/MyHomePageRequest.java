/*
 * Calls /myHomePage/myHomePage.do with no parameters and only needTgt set.
 */
package com.cyveno.android.yj.logic;

import android.content.Context;

public class MyHomePageRequest extends BaseYijiRequest<Object> {

	public MyHomePageRequest(IResponseHandler respHandler, Context ctx) {
		super(respHandler, ctx);
		service = "/myHomePage/myHomePage.do";
		needTgt = true;
	}
}

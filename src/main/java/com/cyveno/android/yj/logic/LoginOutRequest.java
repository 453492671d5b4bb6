package com.cyveno.android.yj.logic;

import android.content.Context;

/**
 * Logout needs the current ticket so the server knows which session to end.
 */
public class LoginOutRequest extends BaseYijiRequest<Object> {

	public LoginOutRequest(IResponseHandler respHandler, Context ctx) {
		super(respHandler, ctx);
		service = "/userHead/logout.do";
		needTgt = true;
	}

}

package com.cyveno.android.yj.logic;

import android.content.Context;

import com.cyveno.android.yj.YjApplication;

/**
 * Logout needs the current ticket so the server knows which session to end.
 */
public class LoginOutRequest extends BaseYijiRequest<Object> {

	public LoginOutRequest(IResponseHandler respHandler, Context ctx) {
		super(respHandler, ctx);
		service = "/userHead/logout.do";
		// Taken now, not when the request runs: both callers remove the secretkey tag right after.
		setParameter("tgt", YjApplication.getInstance().getTag("secretkey"));
	}

}

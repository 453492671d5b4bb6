/*
 * Calls /userHead/register.do without needTgt, typed to a LoginFinishModel result; this
 * constructor sets no parameters.
 */
package com.cyveno.android.yj.logic;

import android.content.Context;

import com.cyveno.android.yj.domain.LoginFinishModel;

public class RegisterRequest extends BaseYijiRequest<LoginFinishModel> {

	public RegisterRequest(IResponseHandler respHandler, Context ctx) {
		super(respHandler, ctx);
		service = "/userHead/register.do";
	}

}

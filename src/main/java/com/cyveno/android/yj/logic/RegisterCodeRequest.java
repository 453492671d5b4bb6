/*
 * Calls /userHead/sendMsg.do without needTgt, typed to a LoginFinishModel result; this constructor
 * sets no parameters.
 */
package com.cyveno.android.yj.logic;

import android.content.Context;

import com.cyveno.android.yj.domain.LoginFinishModel;

public class RegisterCodeRequest extends BaseYijiRequest<LoginFinishModel> {

	public RegisterCodeRequest(IResponseHandler respHandler, Context ctx) {
		super(respHandler, ctx);
		service = "/userHead/sendMsg.do";
	}

}

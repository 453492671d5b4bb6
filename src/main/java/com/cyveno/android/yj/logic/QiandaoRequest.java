/*
 * Calls /userPoint/registration.do with no parameters and only needTgt set.
 */
package com.cyveno.android.yj.logic;

import android.content.Context;

public class QiandaoRequest extends BaseYijiRequest<Object> {

	public QiandaoRequest(IResponseHandler respHandler, Context ctx) {
		super(respHandler, ctx);
		service = "/userPoint/registration.do";
		needTgt = true;
	}

}

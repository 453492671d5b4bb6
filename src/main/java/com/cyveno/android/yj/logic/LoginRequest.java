/*
 * Calls /userHead/login.do, attaching the device model, an identifier from Utils.getDeviceId and
 * the SDK version string; needTgt stays unset.
 */
package com.cyveno.android.yj.logic;

import android.content.Context;
import android.os.Build;

import com.cyveno.android.yj.util.Utils;

public class LoginRequest extends BaseYijiRequest<Object> {

	public LoginRequest(IResponseHandler respHandler, Context ctx) {
		super(respHandler, ctx);
		service = "/userHead/login.do";
		setParameter("deviceModel", Build.MODEL);
		setParameter("deviceIdentifier", Utils.getDeviceId(ctx));
		setParameter("deviceVersion", Build.VERSION.SDK);
	}
}

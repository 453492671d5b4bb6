/*
 * Changes the password via /userHead/updateByPwd.do, sending MD5 digests instead of the plain
 * passwords.
 */
package com.cyveno.android.yj.logic;

import android.content.Context;

import com.cyveno.android.yj.util.Utils;

/**
 * 修改密码
 */
public class UpdateByPwdRequest extends BaseYijiRequest<Object> {

	public UpdateByPwdRequest(IResponseHandler respHandler, Context ctx, String passwordOld, String passwordNew,
			String passwordNew2) {
		super(respHandler, ctx);
		service = "/userHead/updateByPwd.do";
		needTgt = true;
		// If a digest throws, the error is printed and later fields stay unset; a failure on
		// passwordOld leaves all three out.
		try {
			setParameter("passwordOld", Utils.md5Digest(passwordOld));
			setParameter("passwordNew", Utils.md5Digest(passwordNew));
			setParameter("passwordNew2", Utils.md5Digest(passwordNew2));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}

/*
 * Changes the nickname through /userHead/updateByNickname.do, sending nickName with needTgt set.
 */
package com.cyveno.android.yj.logic;

import android.content.Context;

/**
 * 昵称修改
 */
public class UpdateByNicknameRequest extends BaseYijiRequest<Object> {

	public UpdateByNicknameRequest(IResponseHandler respHandler, Context ctx, String nickName) {
		super(respHandler, ctx);
		service = "/userHead/updateByNickname.do";
		setParameter("nickName", nickName);
		needTgt = true;
	}
	
}

/*
 * Requests /bank/findList.do with only the tgt parameter; the type argument is LoginFinishModel.
 */
package com.cyveno.android.yj.logic;

import android.content.Context;

import com.cyveno.android.yj.domain.LoginFinishModel;

public class FindBankListRequest extends BaseYijiRequest<LoginFinishModel> {

	public FindBankListRequest(IResponseHandler respHandler, Context ctx) {
		super(respHandler, ctx);
		service="/bank/findList.do";
		needTgt=true;
	}
	
}

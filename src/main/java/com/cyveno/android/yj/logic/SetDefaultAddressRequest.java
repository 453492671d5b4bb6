/*
 * Makes address addrId the default through /recieverAddress/updateByDefault.do, with needTgt set.
 */
package com.cyveno.android.yj.logic;

import android.content.Context;

import com.cyveno.android.yj.domain.LoginFinishModel;

public class SetDefaultAddressRequest extends BaseYijiRequest<LoginFinishModel> {

	public SetDefaultAddressRequest(IResponseHandler respHandler, Context ctx, String addrId) {
		super(respHandler, ctx);
		service = "/recieverAddress/updateByDefault.do";
		setParameter("addrId", addrId);
		needTgt = true;
	}

}

/*
 * Asks /recieverAddress/delete.do to remove the address whose id goes out as addrId, with the tgt
 * parameter.
 */
package com.cyveno.android.yj.logic;

import android.content.Context;

public class DeleteAddressRequest extends BaseYijiRequest<Object> {

	public DeleteAddressRequest(IResponseHandler respHandler, Context ctx,String addrId) {
		super(respHandler, ctx);
		service = "/recieverAddress/delete.do";
		needTgt = true;
	    	
		setParameter("addrId", addrId);
	}
}

/*
 * Requests /recieverAddress/getDetail.do for one address id, sent as addrId, with the tgt
 * parameter attached.
 */
package com.cyveno.android.yj.logic;

import android.content.Context;

public class AddressDetailRequest extends BaseYijiRequest<Object> {

	public AddressDetailRequest(IResponseHandler respHandler, Context ctx,String addrId) {
		super(respHandler, ctx);
		service = "/recieverAddress/getDetail.do";
		needTgt = true;
	    	
		setParameter("addrId", addrId);
	}
	
	
	

}

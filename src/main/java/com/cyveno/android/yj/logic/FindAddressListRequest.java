/*
 * Requests /recieverAddress/findList.do with no values beyond the tgt parameter.
 */
package com.cyveno.android.yj.logic;

import android.content.Context;

public class FindAddressListRequest extends BaseYijiRequest<Object> {

	public FindAddressListRequest(IResponseHandler respHandler, Context ctx) {
		super(respHandler, ctx);
		service="/recieverAddress/findList.do";
		needTgt=true;
	}
	
	

}

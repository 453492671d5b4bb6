/*
 * Sends the given RecieverAddressInfo as customer parameter addr to /recieverAddress/save.do with
 * the tgt parameter; AddressUpdateRequest builds the same shape for update.do.
 */
package com.cyveno.android.yj.logic;

import android.content.Context;

import com.cyveno.android.yj.domain.RecieverAddressInfo;

public class AddressSaveRequest extends BaseYijiRequest<Object> {

	public AddressSaveRequest(IResponseHandler respHandler, Context ctx,RecieverAddressInfo ar){
		super(respHandler, ctx);
		service = "/recieverAddress/save.do";
		needTgt = true;
		
		customerParamsName="addr";
		getCommonParams().customerParam=ar;
		
	}
	
}

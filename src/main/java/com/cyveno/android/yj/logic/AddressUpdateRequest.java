/*
 * Same shape as AddressSaveRequest but aimed at /recieverAddress/update.do: the
 * RecieverAddressInfo goes out as customer parameter addr, with the tgt parameter.
 */
package com.cyveno.android.yj.logic;

import android.content.Context;

import com.cyveno.android.yj.domain.RecieverAddressInfo;

public class AddressUpdateRequest extends BaseYijiRequest<Object> {

	public AddressUpdateRequest(IResponseHandler respHandler, Context ctx,RecieverAddressInfo ar){
		super(respHandler, ctx);
		service = "/recieverAddress/update.do";
		needTgt = true;
		
		customerParamsName="addr";
		getCommonParams().customerParam=ar;
		
	}
	
}

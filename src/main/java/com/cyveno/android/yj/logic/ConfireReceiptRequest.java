/*
 * Posts an order id, as orderId, to /order/confireReceipt.do with the tgt parameter attached.
 */
package com.cyveno.android.yj.logic;

import android.content.Context;

public class ConfireReceiptRequest extends BaseYijiRequest<Object> {

	public ConfireReceiptRequest(IResponseHandler respHandler, Context ctx,String orderId) {
		super(respHandler, ctx);
				
		service = "/order/confireReceipt.do";
		needTgt=true;
	    	
		setParameter("orderId", orderId);
		
	}
}

/*
 * Sends an order id as orderId to /order/extendDeliver.do, with the tgt parameter attached.
 */
package com.cyveno.android.yj.logic;

import android.content.Context;

public class ExtendDeliverRequest extends BaseYijiRequest<Object> {

	public ExtendDeliverRequest(IResponseHandler respHandler, Context ctx,String orderId) {
		super(respHandler, ctx);
		service = "/order/extendDeliver.do";
				
		needTgt=true;
		
		setParameter("orderId", orderId);
	}
}

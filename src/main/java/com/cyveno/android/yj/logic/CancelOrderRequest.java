/*
 * Asks /order/cancelOrder.do to cancel the order whose id is sent as orderId, with the tgt
 * parameter attached.
 */
package com.cyveno.android.yj.logic;

import android.content.Context;

public class CancelOrderRequest extends BaseYijiRequest<Object> {

	public CancelOrderRequest(IResponseHandler respHandler, Context ctx,String orderId) {
		super(respHandler, ctx);
		service = "/order/cancelOrder.do";
		
		needTgt=true;
		
		setParameter("orderId", orderId);
	}
	

}

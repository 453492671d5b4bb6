/*
 * Asks /order/delete.do to delete the order whose id goes out as orderId, with the tgt parameter
 * attached.
 */
package com.cyveno.android.yj.logic;

import android.content.Context;

public class DeleteOrderRequest extends BaseYijiRequest<Object> {

	public DeleteOrderRequest(IResponseHandler respHandler, Context ctx,String orderId) {
		super(respHandler, ctx);
		service = "/order/delete.do";
		needTgt=true;
		
		setParameter("orderId", orderId);
	}
	

}

/*
 * Sends an order id as orderId to /order/getUnionTn.do, with the tgt parameter attached.
 */
package com.cyveno.android.yj.logic;

import android.content.Context;

public class GetUnionTnRequest extends BaseYijiRequest<Object> {

	public GetUnionTnRequest(IResponseHandler respHandler, Context ctx,String orderId) {
		super(respHandler, ctx);
		service = "/order/getUnionTn.do";
		
		needTgt=true;
		
		setParameter("orderId", orderId);
	}
}

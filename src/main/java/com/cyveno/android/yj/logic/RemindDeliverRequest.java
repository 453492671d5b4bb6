/*
 * Sends one orderId to /order/remindDeliver.do with needTgt set; nothing else is attached.
 */
package com.cyveno.android.yj.logic;

import android.content.Context;

public class RemindDeliverRequest extends BaseYijiRequest<Object> {

	public RemindDeliverRequest(IResponseHandler respHandler, Context ctx, String orderId) {
		super(respHandler, ctx);
		service = "/order/remindDeliver.do";
		needTgt = true;
		setParameter("orderId", orderId);
	}

}

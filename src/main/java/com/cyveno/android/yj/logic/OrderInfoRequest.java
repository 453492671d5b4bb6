/*
 * Sends one orderId to /order/orderInfo.do with needTgt set.
 */
package com.cyveno.android.yj.logic;

import android.content.Context;

public class OrderInfoRequest extends BaseYijiRequest<Object> {

	public OrderInfoRequest(IResponseHandler respHandler, Context ctx, String orderId) {
		super(respHandler, ctx);
		service = "/order/orderInfo.do";
		needTgt = true;
		setParameter("orderId", orderId);
	}

}

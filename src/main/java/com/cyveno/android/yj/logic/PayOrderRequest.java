/*
 * Sends orderId, orderType and txnTime as given to /order/payOrder.do, with needTgt set.
 */
package com.cyveno.android.yj.logic;

import android.content.Context;

public class PayOrderRequest extends BaseYijiRequest<Object> {

	public PayOrderRequest(IResponseHandler respHandler, Context ctx,
			String orderId, String orderType, String txnTime) {
		super(respHandler, ctx);
		service = "/order/payOrder.do";
		needTgt = true;
		setParameter("orderId", orderId);
		setParameter("orderType", orderType);
		setParameter("txnTime", txnTime);
	}
}

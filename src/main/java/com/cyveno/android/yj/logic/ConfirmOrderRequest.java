/*
 * Sends a list of OrderBean objects as customer parameter orderBeanList to /order/confirmOrder.do,
 * with the tgt parameter. The class also defines seven order-status codes, numbered 1 through 7 in
 * the same order as the stages listed in the Javadoc above them. They are plain ints, so any
 * comparison sees only the numbers, never the names.
 */
package com.cyveno.android.yj.logic;

import android.content.Context;

import com.cyveno.android.yj.domain.OrderBean;

import java.util.List;

public class ConfirmOrderRequest extends BaseYijiRequest<Object> {

	/**
	 * 1、 待付款：指用户已下单，还未支付的订单 , 流转状态：WAITING_FOR_PAY <br>
	 * 2、待发货：卖家已收款，还未发货，即订单状态为已支付的订单 , 流转状态：WAITING_FOR_SENT <br>
	 * 3、待收货：指卖家已发货的、用户还未确认收货的订单 ,流转状态：WAITING_FOR_RECEIVING<br>
	 * 4、待评价：指用户已确认收货（手动或系统自动），但还未评价的订单, 流转状态：WAITING_FOR_EVALUATE<br>
	 * 5、完成：订单已完成，即用户已评价且卖家已追评或时间已过评价期限, 流转状态：COMPLETE<br>
	 * 6、取消订单：用户主动关闭订单或系统关闭订单 , 流转状态：CANCEL<br>
	 * 7、退款中：指订单已被用户申请退款，但还未完全退款的订单<br>
	 */
	
	public static final int WAITING_FOR_PAY =1;
	public static final int WAITING_FOR_SENT=2;
	public static final int WAITING_FOR_RECEIVING=3;
	public static final int WAITING_FOR_EVALUATE=4;
	public static final int COMPLETE=5;
	public static final int CANCEL=6;
	/**
	 * REFUND has no flow-status name in the Javadoc, unlike the six codes before it.
	 */
	public static final int REFUND=7;
	
	public ConfirmOrderRequest(IResponseHandler respHandler, Context ctx,List<OrderBean> list) {
		super(respHandler, ctx);
				
		service = "/order/confirmOrder.do";
		needTgt=true;
	    	
		customerParamsName="orderBeanList";
		getCommonParams().customerParam=list;
		
	}
}

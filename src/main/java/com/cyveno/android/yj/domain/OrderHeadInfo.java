package com.cyveno.android.yj.domain;

/**
 * Order header; state codes 1 to 6 are the same ones counted by UserOrderNumberBean.
 */
public class OrderHeadInfo {
	public String	orderHeadId;
	public String	orderHeadNo;
	public String	orderHeadState;            // 1 未付款  2 待发货 3 待收货 4 待评论  5 完成  6  已取消
	public String	orderHeadCreatedate;
	public String	postcode;
	public String	address;
	public String	consignee;
	public Double	orderHeadAmount;        // 订单金额
	public Double	orderHeadTraffic;        // 物流费
	public String 	logisticsName;    	//物流公司
	public String 	logisticsNo;        //物流单号
	public String	yesDeliverDate;    // 预约时间
	public String	yesReceivedDate;    // 预约收货时间
	public String	cancelOrderDate;   // 取消订单时间
	public String	completeDate;   //	//完成交易日期
	public String	userMessage;
	public String	phone;
	public String	isExtendDeliver;    //能否延长收货
	/**
	 * Countdown text kept as the server sends it, not parsed into a number.
	 */
	public String	orderCountDown;     //支付100%定金后的倒计时
	public String	payedTime;     //付款时间

}

package com.cyveno.android.yj.domain;

/**
 * Order counts per state; Long fields stay null when the server omits them, so check before
 * unboxing.
 */
public class UserOrderNumberBean {

	/**
	 * 状态1的订单数量 - 未付款
	 */
	public Long waitingForPayNum;
	/**
	 * 状态2的订单数量 - 待发货
	 */
	public Long waitingForSentNum;
	/**
	 * 状态3的订单数量 -待收货(包括1-5显示)
	 */
	public Long waitingForReceivingNum;
	/**
	 * 状态4的订单数量 - 待评论
	 */
	public Long waitingForEvaluateNum;
	/**
	 * 已经完成
	 */
	public Long completeNum;
	/**
	 * 订单取消
	 */
	public Long cancelNum;
	/**
	 * 退换货申请列表
	 */
	public Long refundNum;

	/**
	 * Sample sends this as the string "0"; Gson turns it into an Integer.
	 */
	public Integer            orderCartCount; //购物车商品数量

}

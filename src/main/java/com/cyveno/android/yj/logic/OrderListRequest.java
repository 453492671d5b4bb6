/*
 * Lists orders from /order/orderList.do under the custom parameter name orderDetailBean,
 * optionally filtered by order state and a search name. The String constants are the state codes
 * callers pass as orderState, and each value equals its own name. The paged constructor delegates
 * to the filtering one and then sets paging.
 */
package com.cyveno.android.yj.logic;

import android.content.Context;
import android.text.TextUtils;

public class OrderListRequest extends BaseYijiRequest<Object> {

	public static final String CANCEL = "CANCEL";// 已取消
	public static final String REFUSED_RETURN = "REFUSED_RETURN";// 拒绝再沟通
	public static final String APPLY_RETURN = "APPLY_RETURN";// 申请退货
	public static final String SUPPLIER_REFUSED = "SUPPLIER_REFUSED";// 供应商拒绝
	public static final String SUPPLIER_AGREE = "SUPPLIER_AGREE";// 供应商同意
	public static final String WAITING_FOR_RECEIVING = "WAITING_FOR_RECEIVING";// 待收货
	public static final String WAITING_FOR_EVALUATE = "WAITING_FOR_EVALUATE";// 待评价
	public static final String COMPLETE = "COMPLETE";// 已完成
	public static final String WAITING_FOR_PAY = "WAITING_FOR_PAY";// 待付款
	public static final String WAITING_FOR_SENT = "WAITING_FOR_SENT";// 待发货
	public static final String ALREADY_BALANCE = "ALREADY_BALANCE";// 已结算
	public static final String REFUND = "REFUND";// 已退款
	public static final String PLATFORM_INTERVENTION = "PLATFORM_INTERVENTION";// 平台介入
	public static final String CUSTOMER_WIN = "CUSTOMER_WIN";// 买家胜
	public static final String SUPPLIER_WIN = "SUPPLIER_WIN";// 商家胜
	public static final String CANCEL_APPLY  = "CANCEL_APPLY";// 申请取消
	
	public OrderListRequest(IResponseHandler respHandler, Context ctx, String orderState, String searchName) {
		super(respHandler, ctx);
		service = "/order/orderList.do";
		needTgt = true;
		customerParamsName = "orderDetailBean";
		// Only a null state is skipped; an empty string is still sent as orderState.
		if(orderState!=null){
			setParameter("orderState", orderState);
		}
		// Unlike orderState, both null and empty names are skipped, so "" never becomes a
		// searchName parameter.
		if (!TextUtils.isEmpty(searchName)) {
			setParameter("searchName", searchName);
		}
	}
	
	public OrderListRequest(IResponseHandler respHandler, Context ctx, String orderState, String searchName, int pageSize) {
		this(respHandler, ctx, orderState, searchName);
		// Runs after this(...) has set the filters, so a paged list starts at page 0 with the
		// caller's page size.
		getCommonParams().queryPage.targetPage = 0;
		getCommonParams().queryPage.pageSize = pageSize;
	}

}

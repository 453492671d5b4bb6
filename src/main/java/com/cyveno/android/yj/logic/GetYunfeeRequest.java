/*
 * Builds the /order/trafic.do request, sending the given OrderBean as the custom parameter named
 * orderBean, with needTgt set. Nothing in this class reads the other fields (cart item, goods,
 * operType and the three TextViews). They are held only so that code which later has this request
 * can read them back through the getters.
 */
package com.cyveno.android.yj.logic;

import android.content.Context;
import android.widget.TextView;

import com.cyveno.android.yj.domain.GoodsBean;
import com.cyveno.android.yj.domain.OrderBean;
import com.cyveno.android.yj.domain.OrderCartBean;

public class GetYunfeeRequest extends BaseYijiRequest<Object> {
	//订单项
	private OrderCartBean orderCartBean;
	//商品信息
	private GoodsBean goodsBean;
	/**
	 * Free integer set by the caller; this class gives it no meaning.
	 */
	private int operType;
	/**
	 * The views are held by reference, so this request keeps them alive for as long as it is
	 * reachable.
	 */
	private TextView numberText;
	private TextView numberText2;
	private TextView numberText3;

	public GetYunfeeRequest(IResponseHandler respHandler, Context ctx,
			OrderBean ob) {
		super(respHandler, ctx);
		service = "/order/trafic.do";
		needTgt = true;
		customerParamsName = "orderBean";
		getCommonParams().customerParam=ob;
	}

	public OrderCartBean getOrderCartBean() {
		return orderCartBean;
	}

	public void setOrderCartBean(OrderCartBean orderCartBean) {
		this.orderCartBean = orderCartBean;
	}

	public GoodsBean getGoodsBean() {
		return goodsBean;
	}

	public void setGoodsBean(GoodsBean goodsBean) {
		this.goodsBean = goodsBean;
	}

	public int getOperType() {
		return operType;
	}

	public void setOperType(int operType) {
		this.operType = operType;
	}

	public TextView getNumberText() {
		return numberText;
	}

	public void setNumberText(TextView numberText) {
		this.numberText = numberText;
	}

	public TextView getNumberText2() {
		return numberText2;
	}

	public void setNumberText2(TextView numberText2) {
		this.numberText2 = numberText2;
	}

	public TextView getNumberText3() {
		return numberText3;
	}

	public void setNumberText3(TextView numberText3) {
		this.numberText3 = numberText3;
	}

}

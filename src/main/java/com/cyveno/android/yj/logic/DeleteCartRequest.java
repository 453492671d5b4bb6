/*
 * Sends a list of cart ids as customer parameter cartIdList to /mall/deleteCart.do, with the tgt
 * parameter attached.
 */
package com.cyveno.android.yj.logic;

import android.content.Context;

import com.cyveno.android.yj.domain.GoodsBean;
import com.cyveno.android.yj.domain.OrderCartBean;

import java.util.List;

public class DeleteCartRequest extends BaseYijiRequest<Object> {
	/**
	 * goodsBean and orderCartBean start null and are only set and read through the accessors,
	 * letting a caller keep related beans together with the request.
	 */
	private GoodsBean goodsBean;
	private OrderCartBean orderCartBean;

	public DeleteCartRequest(IResponseHandler respHandler, Context ctx,List<String> cartIds) {
		super(respHandler, ctx);
		
		service="/mall/deleteCart.do";
		needTgt=true;
		
		customerParamsName="cartIdList";
		getCommonParams().customerParam=cartIds;
	}

	public void setGoodsBean(GoodsBean goodsBean) {
		this.goodsBean = goodsBean;
	}

	public GoodsBean getGoodsBean() {
		return goodsBean;
	}

	public OrderCartBean getOrderCartBean() {
		return orderCartBean;
	}

	public void setOrderCartBean(OrderCartBean orderCartBean) {
		this.orderCartBean = orderCartBean;
	}
	
	
	
	

}

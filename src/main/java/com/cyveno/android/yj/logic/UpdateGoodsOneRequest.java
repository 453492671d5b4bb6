/*
 * Changes one cart line via /mall/updateGoodsOne.do, sending orderGoodsCartId and updateType, with
 * non-header values under orderGoodsCartInfo. The beans and TextViews are not sent; the response
 * handler reads them from the request to update the screen.
 */
package com.cyveno.android.yj.logic;

import android.content.Context;
import android.widget.TextView;

import com.cyveno.android.yj.domain.GoodsBean;
import com.cyveno.android.yj.domain.OrderCartBean;

public class UpdateGoodsOneRequest extends BaseYijiRequest<Object> {

	private GoodsBean goodsBean;
	private OrderCartBean orderCartBean;
	/**
	 * Both stay null until their setters are called.
	 */
	private TextView numberView, numberView2;
	
	public UpdateGoodsOneRequest(IResponseHandler respHandler, Context ctx, String cartId,String type) {
		super(respHandler, ctx);
		service = "/mall/updateGoodsOne.do";
		needTgt = true;
		customerParamsName = "orderGoodsCartInfo";
		setParameter("orderGoodsCartId", cartId);
		setParameter("updateType", type);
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

	public TextView getNumberView() {
		return numberView;
	}

	public void setNumberView(TextView numberView) {
		this.numberView = numberView;
	}

	public TextView getNumberView2() {
		return numberView2;
	}

	public void setNumberView2(TextView numberView2) {
		this.numberView2 = numberView2;
	}

}

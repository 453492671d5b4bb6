/*
 * Builds a request to /mall/addCart.do carrying a goods head id and a cart sum, under customer
 * parameter name orderGoodsCartInfo, with the tgt parameter attached.
 */
package com.cyveno.android.yj.logic;

import android.content.Context;

public class AddCartRequest extends BaseYijiRequest<Object> {

	public AddCartRequest(IResponseHandler respHandler, Context ctx,String goodsHeadId, String orderGoodsCartSum) {
		super(respHandler, ctx);
		service = "/mall/addCart.do";
		customerParamsName = "orderGoodsCartInfo";

		setParameter("__goodsHeadId", goodsHeadId);
		setParameter("orderGoodsCartSum", orderGoodsCartSum);

		needTgt = true;
	}

}

/*
 * Asks /mall/goodsInfo.do for one goods item, passing goodsHeadId as a parameter, with needTgt
 * set.
 */
package com.cyveno.android.yj.logic;

import android.content.Context;

public class GoodsInfoRequest extends BaseYijiRequest<Object> {

	public GoodsInfoRequest(IResponseHandler respHandler, Context ctx, String goodsHeadId) {
		super(respHandler, ctx);
		service = "/mall/goodsInfo.do";
		setParameter("goodsHeadId", goodsHeadId);
		needTgt = true;
	}

}

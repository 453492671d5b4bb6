/*
 * Sends the chosen goodsHeadId list to /order/immediatelyBuy.do with needTgt set.
 */
package com.cyveno.android.yj.logic;

import android.content.Context;

import java.util.List;

public class ImmediatelyBuyRequest extends BaseYijiRequest<Object> {
	public ImmediatelyBuyRequest(IResponseHandler respHandler, Context ctx, List<String> goodsHeadIdList) {
		super(respHandler, ctx);
		service = "/order/immediatelyBuy.do";
		setParameter("goodsHeadIdList", goodsHeadIdList);
		needTgt = true;
	}
	
	/**
	 * Same as the first constructor plus an addrId parameter; with the first form no addrId key is
	 * set at all.
	 */
	public ImmediatelyBuyRequest(IResponseHandler respHandler, Context ctx, List<String> goodsHeadIdList, String addrId) {
		super(respHandler, ctx);
		service = "/order/immediatelyBuy.do";
		setParameter("goodsHeadIdList", goodsHeadIdList);
		setParameter("addrId", addrId);
		needTgt = true;
	}
}

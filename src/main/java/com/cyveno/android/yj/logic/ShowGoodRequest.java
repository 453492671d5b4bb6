/*
 * Queries /mall/showGoods.do, with non-header values nested under goodsHeadInfo; constructors
 * without a name send goodsHeadName as "".
 */
package com.cyveno.android.yj.logic;

import android.content.Context;

public class ShowGoodRequest  extends  BaseYijiRequest<Object> {

	public ShowGoodRequest(IResponseHandler respHandler, Context ctx, String goodsOrderType) {
		super(respHandler, ctx);
		service = "/mall/showGoods.do";
		customerParamsName = "goodsHeadInfo";
		setParameter("goodsHeadName", "");
		setParameter("goodsOrderType", goodsOrderType);
	}
	/**
	 * For example, (h, ctx, "2", 10) sends goodsHeadName "", goodsOrderType "2", targetPage 0 and
	 * pageSize 10, and touching queryPage creates the common parameters.
	 */
	public ShowGoodRequest(IResponseHandler respHandler, Context ctx, String goodsOrderType, int pageSize) {
		super(respHandler, ctx);
		service = "/mall/showGoods.do";
		customerParamsName = "goodsHeadInfo";
		setParameter("goodsHeadName", "");
		setParameter("goodsOrderType", goodsOrderType);
		getCommonParams().queryPage.targetPage=0;
		getCommonParams().queryPage.pageSize=pageSize;
	}
	public ShowGoodRequest(IResponseHandler respHandler, Context ctx, String goodsHeadName, String goodsOrderType) {
		super(respHandler, ctx);
		service = "/mall/showGoods.do";
		customerParamsName = "goodsHeadInfo";
		setParameter("goodsHeadName", goodsHeadName);
		setParameter("goodsOrderType", goodsOrderType);
	}
	public ShowGoodRequest(IResponseHandler respHandler, Context ctx, String goodsHeadName, String goodsOrderType, int pageSize) {
		super(respHandler, ctx);
		service = "/mall/showGoods.do";
		customerParamsName = "goodsHeadInfo";
		setParameter("goodsHeadName", goodsHeadName);
		setParameter("goodsOrderType", goodsOrderType);
		getCommonParams().queryPage.targetPage=0;
		getCommonParams().queryPage.pageSize=pageSize;
	}

}

/*
 * Fetches goods from /mall/goodsList.do, typed to a StoreModel result; the two constructors differ
 * only in paging.
 */
package com.cyveno.android.yj.logic;

import android.content.Context;

import com.cyveno.android.yj.domain.StoreModel;

public class GoodsListRequest extends BaseYijiRequest<StoreModel> {

	public GoodsListRequest(IResponseHandler respHandler, Context ctx) {
		super(respHandler, ctx);
		service = "/mall/goodsList.do";
	}
	
	public GoodsListRequest(IResponseHandler respHandler, Context ctx, int pageSize) {
		super(respHandler, ctx);
		service = "/mall/goodsList.do";
		// Starts at page 0 with the caller's page size; the other constructor leaves queryPage as
		// the base class built it.
		getCommonParams().queryPage.targetPage = 0;
		getCommonParams().queryPage.pageSize = pageSize;
	}
}

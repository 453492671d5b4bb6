/*
 * Calls /returnApply/click.do; non-header values nest under returnApplyInfo, and "__goodsHeadId"
 * is written as "goodsHeadId".
 */
package com.cyveno.android.yj.logic;

import android.content.Context;

import com.cyveno.android.yj.domain.GoodsBean;

public class TuikuanRequest extends BaseYijiRequest<Object> {

	public GoodsBean bg;
	
	public TuikuanRequest(IResponseHandler respHandler, Context ctx, String goodsHeadId, String orderHeadId) {
		super(respHandler, ctx);
		service = "/returnApply/click.do";
		needTgt = true;
		customerParamsName = "returnApplyInfo";
		setParameter("__goodsHeadId", goodsHeadId);
		setParameter("orderHeadId", orderHeadId);
	}

}

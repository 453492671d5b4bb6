/*
 * Requests /returnApply/cancel.do for the id sent as returnApplyId, with the tgt parameter
 * attached.
 */
package com.cyveno.android.yj.logic;

import android.content.Context;

import com.cyveno.android.yj.domain.GoodsBean;

public class CanelReturnApplyRequest extends BaseYijiRequest<Object> {
	/**
	 * A goods bean the caller can attach and read back through the accessors below; the
	 * constructor leaves it null.
	 */
	private GoodsBean goodsBean;

	public CanelReturnApplyRequest(IResponseHandler respHandler, Context ctx,String returnApplyId) {
		super(respHandler, ctx);
		service = "/returnApply/cancel.do";
		needTgt=true;
		
		setParameter("returnApplyId", returnApplyId);
	}

	public void setGoodsBean(GoodsBean goodsBean) {
		this.goodsBean = goodsBean;
	}

	public GoodsBean getGoodsBean() {
		return goodsBean;
	}

}

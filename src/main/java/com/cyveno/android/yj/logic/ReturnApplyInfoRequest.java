/*
 * Calls /returnApply/detail.do with returnApplyId and also holds a GoodsBean, which the response
 * handler can read back from the request object it receives.
 */
package com.cyveno.android.yj.logic;

import android.content.Context;

import com.cyveno.android.yj.domain.GoodsBean;
import com.cyveno.android.yj.domain.LoginFinishModel;

public class ReturnApplyInfoRequest extends BaseYijiRequest<LoginFinishModel> {

	GoodsBean goodsBean;
	
	public ReturnApplyInfoRequest(IResponseHandler respHandler, Context ctx, String returnApplyId) {
		super(respHandler, ctx);
		service = "/returnApply/detail.do";
		needTgt = true;
		setParameter("returnApplyId", returnApplyId);
	}

	public GoodsBean getGoodsBean() {
		return goodsBean;
	}

	public void setGoodsBean(GoodsBean goodsBean) {
		this.goodsBean = goodsBean;
	}

}

/*
 * Sends a list of cart item ids to /order/goClearing.do as the custom parameter
 * orderGoodsCartIdList, with needTgt set.
 */
package com.cyveno.android.yj.logic;

import android.content.Context;

import java.util.List;

public class JieshuanRequest extends BaseYijiRequest<Object> {
	public JieshuanRequest(IResponseHandler respHandler, Context ctx, List<String> orderGoodsCartIdList) {
		super(respHandler, ctx);
		service = "/order/goClearing.do";
		needTgt = true;
		customerParamsName = "orderGoodsCartIdList";
		getCommonParams().customerParam=orderGoodsCartIdList;
	}
	/**
	 * Adds an addrId parameter alongside the list, which still travels as customerParam and not
	 * through setParameter.
	 */
	public JieshuanRequest(IResponseHandler respHandler, Context ctx, List<String> orderGoodsCartIdList, String addrId) {
		super(respHandler, ctx);
		service = "/order/goClearing.do";
		needTgt = true;
		customerParamsName = "orderGoodsCartIdList";
		setParameter("addrId", addrId);
		getCommonParams().customerParam=orderGoodsCartIdList;
	}
}

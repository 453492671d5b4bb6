/*
 * Requests the cart from /mall/showCart.do; the second constructor also asks for page 0 with
 * pageSize items, which puts the common parameters into the params JSON.
 */
package com.cyveno.android.yj.logic;

import android.content.Context;

public class ShowCartRequest extends BaseYijiRequest<Object> {

	public ShowCartRequest(IResponseHandler respHandler, Context ctx) {
		super(respHandler, ctx);
		service = "/mall/showCart.do";
		needTgt = true;
	}
	public ShowCartRequest(IResponseHandler respHandler, Context ctx, int pageSize) {
		super(respHandler, ctx);
		service = "/mall/showCart.do";
		needTgt = true;
		getCommonParams().queryPage.targetPage=0;
		getCommonParams().queryPage.pageSize=pageSize;
	}

	
}

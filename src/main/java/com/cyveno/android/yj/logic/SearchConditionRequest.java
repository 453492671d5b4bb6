/*
 * Requests /mall/searchCondition.do with needTgt set and no parameters of its own.
 */
package com.cyveno.android.yj.logic;

import android.content.Context;

/**
 * 搜索条件
 */
public class SearchConditionRequest extends BaseYijiRequest<Object> {

	public SearchConditionRequest(IResponseHandler respHandler, Context ctx) {
		super(respHandler, ctx);
		service = "/mall/searchCondition.do";
		needTgt = true;
	}
	
}

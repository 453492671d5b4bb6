/*
 * Requests /userPoint/getPointDetail.do with the tgt parameter, optionally with a page size chosen
 * by the caller.
 */
package com.cyveno.android.yj.logic;

import android.content.Context;

public class GetPointDetaiRequest extends BaseYijiRequest<Object> {

	public GetPointDetaiRequest(IResponseHandler respHandler, Context ctx) {
		super(respHandler, ctx);
		service="/userPoint/getPointDetail.do";
		needTgt=true;
	}
	public GetPointDetaiRequest(IResponseHandler respHandler, Context ctx,int pageSize) {
		super(respHandler, ctx);
		service="/userPoint/getPointDetail.do";
		needTgt=true;
		// Edits the query page already in the common parameters, setting targetPage to 0 and the
		// given size; a null queryPage would throw here.
		getCommonParams().queryPage.targetPage=0;
		getCommonParams().queryPage.pageSize=pageSize;
	}

}

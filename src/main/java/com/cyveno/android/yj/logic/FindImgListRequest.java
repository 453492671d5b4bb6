/*
 * Requests /index/findImgList.do without tgt, replacing the common parameters' query page with a
 * new one.
 */
package com.cyveno.android.yj.logic;

import android.content.Context;

import com.cyveno.android.yj.domain.CommonParameters;
import com.cyveno.android.yj.domain.QueryPage;

public class FindImgListRequest extends BaseYijiRequest<Object> {

	public FindImgListRequest(IResponseHandler respHandler, Context ctx) {
		super(respHandler, ctx);
		
		service="/index/findImgList.do";
		CommonParameters cp=getCommonParams();
		// The fresh QueryPage asks for target page 1 with five entries per page and pageCount 1.
		cp.queryPage=new QueryPage();
		cp.queryPage.pageCount=1;
		cp.queryPage.pageSize=5;
		cp.queryPage.targetPage=1;
	}

}

/*
 * Calls /code/findListAll.do with no parameters and without setting needTgt.
 */
package com.cyveno.android.yj.logic;

import android.content.Context;

public class ListCodeRequest extends BaseYijiRequest<Object> {

	public ListCodeRequest(IResponseHandler respHandler, Context ctx) {
		super(respHandler, ctx);
		service = "/code/findListAll.do";
	}

}

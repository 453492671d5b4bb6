/*
 * Requests /property/findListAll.do with no parameters and no tgt parameter.
 */
package com.cyveno.android.yj.logic;

import android.content.Context;

public class FindPropertiesRequest extends BaseYijiRequest<Object> {

	public FindPropertiesRequest(IResponseHandler respHandler, Context ctx) {
		super(respHandler, ctx);
		service="/property/findListAll.do";
	}

}

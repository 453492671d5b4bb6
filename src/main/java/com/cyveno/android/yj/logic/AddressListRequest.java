/*
 * Requests /address/findListAll.do with no parameters and no tgt parameter, since needTgt stays
 * false.
 */
package com.cyveno.android.yj.logic;

import android.content.Context;

public class AddressListRequest extends BaseYijiRequest<Object> {

	public AddressListRequest(IResponseHandler respHandler, Context ctx) {
		super(respHandler, ctx);
		service = "/address/findListAll.do";
	}
}

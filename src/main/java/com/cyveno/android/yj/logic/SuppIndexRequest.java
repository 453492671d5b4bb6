/*
 * Requests /supp/index.do for the given suppId, with needTgt set.
 */
package com.cyveno.android.yj.logic;

import android.content.Context;

public class SuppIndexRequest extends BaseYijiRequest<Object> {

	public SuppIndexRequest(IResponseHandler respHandler, Context ctx, String suppId) {
		super(respHandler, ctx);
		service = "/supp/index.do";
		needTgt = true;
		setParameter("suppId", suppId);
	}
	

}

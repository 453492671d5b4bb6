/*
 * Posts feedback text and a type to /feedback/reply.do; "__type" is written to the JSON as "type".
 */
package com.cyveno.android.yj.logic;

import android.content.Context;

public class SuggestionRequest extends BaseYijiRequest<Object> {

	public SuggestionRequest(IResponseHandler respHandler, Context ctx, String description,String type) {
		super(respHandler, ctx);
		service = "/feedback/reply.do";
		needTgt = true;
		setParameter("description", description);
		setParameter("__type", type);
	}

}

/*
 * Callback that is given a request, an integer result code and the response object.
 */
package com.cyveno.android.yj.logic;

public interface IResponseHandler {
	void handleResponse(Request request, int result, Object response);
}

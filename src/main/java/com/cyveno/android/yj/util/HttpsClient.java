package com.cyveno.android.yj.util;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

/**
 * The one HTTP client of the app. Answers come back on the looper thread that created the
 * handler (Request runs on BaseFragment's work thread).
 */
public class HttpsClient {

	private static AsyncHttpClient client = new AsyncHttpClient();

	/** Posts params (form fields, or multipart when they hold files) to url. */
	public static void post(String url, RequestParams params, ResponseHandlerInterface handler) {
		client.post(url, params, handler);
	}
}

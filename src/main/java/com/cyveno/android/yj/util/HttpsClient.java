package com.cyveno.android.yj.util;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

/**
 * The one HTTP client of the app. Answers come back on the looper thread that created the
 * handler (Request runs on BaseFragment's work thread). Each request gets its own context on top
 * of the client's shared one: the client keeps a request's connection in its context, and
 * requests running at once would otherwise read each other's.
 */
public class HttpsClient {

	/**
	 * Static: one client, with its settings and shared context, serves every request in the
	 * process.
	 */
	private static AsyncHttpClient client = new AsyncHttpClient() {
		@Override
		protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient client, HttpContext httpContext,
				HttpUriRequest uriRequest, String contentType, ResponseHandlerInterface responseHandler, Context context) {
			// A BasicHttpContext with a parent reads through to the shared context but keeps its
			// own writes, so per-request state stays apart.
			return super.newAsyncHttpRequest(client, new BasicHttpContext(httpContext), uriRequest, contentType,
					responseHandler, context);
		}
	};

	/** Posts params (form fields, or multipart when they hold files) to url. */
	public static void post(String url, RequestParams params, ResponseHandlerInterface handler) {
		// Returns at once; the answer reaches handler later.
		client.post(url, params, handler);
	}
}

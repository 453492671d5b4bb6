/*
 * Base for the shop's requests. Each subclass sets service, a path appended to the base address in
 * mFace only while run() executes. A subclass may also set needTgt so the value stored under the
 * application tag secretkey goes out as parameter tgt.
 */
package com.cyveno.android.yj.logic;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.cyveno.android.yj.YjApplication;

public abstract class BaseYijiRequest<T> extends Request {
	protected String service;
	public boolean needTgt;
	
	public BaseYijiRequest(IResponseHandler respHandler, Context ctx) {
		super(respHandler, ctx);
		// The server address is a setting (system property yj.server), the shop's own by default.
		mFace=System.getProperty("yj.server", "http://app.mall.example:80/");
	}

	@Override
	protected void setParameters(RequestParams parameter) {
		if(needTgt){
			String security_key=(String) YjApplication.getInstance().getTag("secretkey");
			param.put("tgt", security_key);
		}
		super.setParameters(parameter);
	}

	@Override
	public void run() {

		// Restoring mFace after super.run() keeps a repeated run from appending service twice.
		String tmp = mFace;
		mFace += service;
		super.run();
		mFace = tmp;
	}
}

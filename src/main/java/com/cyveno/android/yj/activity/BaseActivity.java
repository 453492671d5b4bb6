/*
 * Base for screens: hands itself to the shared SMS receiver on create, dismisses the progress
 * dialog on destroy, and tests server replies for success.
 */
package com.cyveno.android.yj.activity;

import android.app.Activity;
import android.os.Bundle;

import com.cyveno.android.yj.util.DialogUtils;
import com.cyveno.android.yj.util.SMSBroadcastReceiver;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseActivity extends Activity implements Constant,
		SMSBroadcastReceiver.MessageListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Constant.mSMSBroadcastReceiver
				.setOnReceivedMessageListener(BaseActivity.this);
	}

	@Override
	protected void onDestroy() {
		DialogUtils.dismissProgressDialog();
		super.onDestroy();
	}

	@Override
	public void onReceived(String message) {

	}

	/**
	 * True only for a JSONObject whose "type" is 0; a missing or non-numeric "type" throws
	 * JSONException and leaves false.
	 */
	public static boolean isSuccess(Object obj) {
		boolean result = false;
		try {
			if (obj instanceof JSONObject
					&& ((JSONObject) obj).getInt("type") == 0) {
				result = true;
			}
		} catch (JSONException e) {

		}
		return result;
	}
}

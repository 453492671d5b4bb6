// Stand-in for the UnionPay plug-in's pay screen, which cannot be had here: it takes no money and
// at once answers with a "pay_result" extra: "fail" when started without a transaction number,
// else "cancel" (unpaid) unless a test has set nextResult.
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

public class PayActivity extends Activity {
	public static final String UNPAID = "cancel";
	/** Answer of the next payment only; a test may set it to "success", it falls back to unpaid once used. */
	public static String nextResult = UNPAID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent data = new Intent();
		data.putExtra("pay_result", TextUtils.isEmpty(getIntent().getStringExtra("paydata")) ? "fail" : nextResult);
		nextResult = UNPAID;
		setResult(RESULT_OK, data);
		finish();
	}
}

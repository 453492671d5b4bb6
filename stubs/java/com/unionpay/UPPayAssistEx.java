// Stand-in for the UnionPay payment plug-in, which cannot be had here: it opens the given pay
// activity for a result and takes no money.
package com.unionpay;

import android.app.Activity;
import android.content.Intent;

public class UPPayAssistEx {
	/** Request code the pay activity's answer comes back under. */
	public static final int REQUEST_CODE = 10;

	public static void startPayByJAR(Activity activity, Class<?> payActivity, String spId, String sysProvider, String tn, String mode) {
		Intent intent = new Intent(activity, payActivity);
		intent.putExtra("paydata", tn);
		intent.putExtra("ex_mode", mode);
		activity.startActivityForResult(intent, REQUEST_CODE);
	}
}

// Stand-in for the host app's Alipay payment (the host app is not part of this project).
package com.zaltatro.common.alipay;

import android.app.Activity;
import android.os.Handler;

import com.zaltatro.common.pay.PayHelper;

/** Pays through {@link PayHelper}: not paid unless a test sets another status there. */
public class AlipayHelper {
	public AlipayHelper() {
	}

	public void pay(Activity activity, Handler handler, int what, String order) {
		new PayHelper().pay(activity, handler, what, order);
	}
}

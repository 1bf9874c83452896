// Stand-in for the host app's payment service (the host app is not part of this project).
package com.zaltatro.common.pay;

import android.app.Activity;
import android.os.Handler;

/**
 * Answers a payment without paying: the handler gets a message whose what is the caller's code and
 * whose obj is the result string "resultStatus={STATUS};memo={...};result={}". The status is 6001
 * (not paid) unless a test sets another with {@link #setResultStatus}.
 */
public class PayHelper {
	public static final String NOT_PAID = "6001";

	private static volatile String resultStatus = NOT_PAID;
	private static volatile String lastOrder;

	public PayHelper() {
	}

	/** For tests: the status the next payments answer with. */
	public static void setResultStatus(String status) {
		resultStatus = status != null ? status : NOT_PAID;
	}

	/** For tests: the order string of the last payment asked for. */
	public static String getLastOrder() {
		return lastOrder;
	}

	public void pay(Activity activity, Handler handler, int what, String order) {
		lastOrder = order;
		String status = resultStatus;
		String memo = NOT_PAID.equals(status) ? "not paid" : "";
		if (handler != null) {
			handler.obtainMessage(what, "resultStatus={" + status + "};memo={" + memo + "};result={}").sendToTarget();
		}
	}
}

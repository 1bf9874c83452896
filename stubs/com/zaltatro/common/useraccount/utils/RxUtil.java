// Stand-in for the host app's com.zaltatro.common.useraccount.utils.RxUtil (the host app is not part of this project).
package com.zaltatro.common.useraccount.utils;

public class RxUtil {
	public static void unsubscribe(rx.Subscription subscription) {
	}
}

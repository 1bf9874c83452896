// Stand-in for the host app's com.zaltatro.common.useraccount.utils.RxUtils (the host app is not part of this project).
package com.zaltatro.common.useraccount.utils;

public class RxUtils {
	/** Swallows a stream's error (the host logs it), so a failing stream does not crash. */
	public static final rx.functions.Action1<java.lang.Throwable> ERROR_ACTION = new rx.functions.Action1<java.lang.Throwable>() {
		@Override
		public void call(java.lang.Throwable throwable) {
		}
	};
	public static rx.functions.Action1<java.lang.Throwable> DEFAULT_ERROR_ACTION = ERROR_ACTION;

	public static void unsubscribe(java.lang.Object obj) {
		if (obj instanceof rx.Subscription && !((rx.Subscription) obj).isUnsubscribed()) {
			((rx.Subscription) obj).unsubscribe();
		}
	}
}

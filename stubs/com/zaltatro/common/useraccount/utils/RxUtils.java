// Stand-in for the host app's com.zaltatro.common.useraccount.utils.RxUtils (the host app is not part of this project).
package com.zaltatro.common.useraccount.utils;

public class RxUtils {
	public static final int ERROR_ACTION = 1;
	public static rx.functions.Action1<java.lang.Throwable> DEFAULT_ERROR_ACTION = null;

	public static void unsubscribe(java.lang.Object obj) {
	}
}

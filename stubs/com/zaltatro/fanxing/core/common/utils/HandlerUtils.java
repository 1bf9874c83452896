// Stand-in for the host app's com.zaltatro.fanxing.core.common.utils.HandlerUtils (the host app is not part of this project).
package com.zaltatro.fanxing.core.common.utils;

public class HandlerUtils {
	public static void sendMessage(android.os.Handler handler, int value) {
		sendEmptyMessage(handler, value);
	}

	public static void sendEmptyMessage(android.os.Handler handler, int value) {
		handler.sendEmptyMessage(value);
	}
}

/*
 * Converts dp to pixels with the screen density and reports whether the active network is
 * connected.
 */
package com.zaltatro.ktv.framework.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 设备相关的小工具：dp 换算成像素、网络是否可用
 */
public class SystemUtils {

	private SystemUtils() {
	}

	public static int dip2px(Context context, float dp) {
		// Adding 0.5 before the cast rounds to nearest: 3 dp at density 1.5 gives 4.5 + 0.5 = 5,
		// not 4.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No connectivity service or no active network yields false.
		NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
		return info != null && info.isConnected();
	}
}

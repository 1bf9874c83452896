// Stand-in for the host app's network-state helper (the host app is not part of this project).
package com.zaltatro.fanxing.core.common.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** Network state read from the Android ConnectivityManager. */
public class NetworkUtil {
	public static final int TYPE_NONE = 0;
	public static final int TYPE_WIFI = 1;
	public static final int TYPE_MOBILE = 2;
	public static final int TYPE_OTHER = 3;

	private static NetworkInfo activeNetwork(Object context) {
		if (!(context instanceof Context)) {
			return null;
		}
		ConnectivityManager cm = (ConnectivityManager) ((Context) context).getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm != null ? cm.getActiveNetworkInfo() : null;
	}

	/** {@link #TYPE_NONE}, {@link #TYPE_WIFI}, {@link #TYPE_MOBILE} or {@link #TYPE_OTHER}. */
	public static int getNetworkType(Object context) {
		NetworkInfo info = activeNetwork(context);
		if (info == null || !info.isConnected()) {
			return TYPE_NONE;
		}
		switch (info.getType()) {
			case ConnectivityManager.TYPE_WIFI:
				return TYPE_WIFI;
			case ConnectivityManager.TYPE_MOBILE:
				return TYPE_MOBILE;
			default:
				return TYPE_OTHER;
		}
	}

	public static boolean isNetworkAvailable(Object context) {
		NetworkInfo info = activeNetwork(context);
		return info != null && info.isConnected();
	}
}

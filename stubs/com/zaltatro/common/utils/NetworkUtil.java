// Stand-in for the host app's NetworkUtil (the host app is not part of this project).
package com.zaltatro.common.utils;

public class NetworkUtil {

	public static boolean isNetworkConnected(android.content.Context context) {
		android.net.ConnectivityManager cm = (android.net.ConnectivityManager) context.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		android.net.NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static boolean isNetworkAvailable(android.content.Context context) {
		return isNetworkConnected(context);
	}
}

// Stand-in for the host app's NetworkUtils (the host app is not part of this project).
package com.zaltatro.common.utils;

public class NetworkUtils {

	public static boolean isWifiAvailable(android.content.Context context) {
		return isWifiConnected(context);
	}

	public static boolean isConnected(android.content.Context context) {
		android.net.ConnectivityManager cm = (android.net.ConnectivityManager) context.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		android.net.NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static boolean isNetworkAvailable(android.content.Context context) {
		android.net.ConnectivityManager cm = (android.net.ConnectivityManager) context.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		android.net.NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static boolean isNetworkConnected(android.content.Context context) {
		android.net.ConnectivityManager cm = (android.net.ConnectivityManager) context.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		android.net.NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static boolean isNetworkUnavailable(android.content.Context context) {
		android.net.ConnectivityManager cm = (android.net.ConnectivityManager) context.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		android.net.NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info == null || !info.isConnected();
	}

	public static boolean isWifi(android.content.Context context) {
		android.net.ConnectivityManager cm = (android.net.ConnectivityManager) context.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		android.net.NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected() && info.getType() == android.net.ConnectivityManager.TYPE_WIFI;
	}

	public static boolean isWifiConnected(android.content.Context context) {
		android.net.ConnectivityManager cm = (android.net.ConnectivityManager) context.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		android.net.NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected() && info.getType() == android.net.ConnectivityManager.TYPE_WIFI;
	}

	/** Whether a network is there (the host also tells the user when it is not). */
	public static boolean checkNetwork(android.content.Context context) {
		return isNetworkAvailable(context);
	}

	public static boolean isAvailable(android.content.Context context) {
		return isNetworkAvailable(context);
	}
}

// Stand-in for the host app's NetworkStateUtils (the host app is not part of this project).
package com.zaltatro.common.utils;

public class NetworkStateUtils {

	/** Whether the device has a connected network, as the connectivity service reports it. */
	public static boolean isConnected(android.content.Context context) {
		if (context == null) {
			return false;
		}
		android.net.ConnectivityManager cm = (android.net.ConnectivityManager) context
				.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		android.net.NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}

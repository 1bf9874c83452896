// Stand-in for the host app's com.zaltatro.common.network.status.NetworkStatus (the host app is not part of this project).
package com.zaltatro.common.network.status;

/** Whether the device has a network (the ConnectivityManager's answer); the host's notice when it has none. */
public class NetworkStatus {
	public static boolean isAvailable() {
		return com.zaltatro.common.utils.check.NetworkAvailability.isAvailable();
	}

	public static void showUnavailable(int value) {
	}
}

// Stand-in for the host app's NetworkAvailability (the host app is not part of this project).
package com.zaltatro.common.utils.net;

public class NetworkAvailability {

	/** Whether the device has a connected network, as the ConnectivityManager tells. */
	public static boolean isAvailable() {
		return com.zaltatro.common.utils.network.NetworkAvailability.isAvailable();
	}

	public static boolean isRestricted() {
		return com.zaltatro.common.utils.network.NetworkAvailability.isRestricted();
	}
}

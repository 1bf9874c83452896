// Stand-in for the host app's com.zaltatro.common.network.status.NetworkStatus (the host app is not part of this project).
package com.zaltatro.common.network.status;

public class NetworkStatus {
	public static boolean isAvailable() {
		return false;
	}

	public static void showUnavailable(int value) {
	}
}

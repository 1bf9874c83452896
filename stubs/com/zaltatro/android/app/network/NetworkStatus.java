// Stand-in for the host app's com.zaltatro.android.app.network.NetworkStatus (the host app is not part of this project).
package com.zaltatro.android.app.network;

public class NetworkStatus {
	public static boolean isConnected() {
		return false;
	}
}

// Stand-in for the host app's com.zaltatro.android.app.network.NetworkAccessHelper (the host app is not part of this project).
package com.zaltatro.android.app.network;

public class NetworkAccessHelper {
	public static boolean isNetworkAllowed() {
		return false;
	}
}

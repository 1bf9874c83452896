// Stand-in for the host app's NetworkAvailability (the host app is not part of this project).
package com.zaltatro.common.utils.network;

public class NetworkAvailability {

	public static boolean isAvailable() {
		return false;
	}
}

// Stand-in for the host app's DeviceStateUtils (the host app is not part of this project).
package com.zaltatro.common.utils.device;

public class DeviceStateUtils {

	public static boolean isApiAvailable() {
		return false;
	}

	public static boolean isAvailable() {
		return false;
	}

	public static boolean isContactUnsupported() {
		return false;
	}
}

// Stand-in for the host app's DeviceInfo (the host app is not part of this project).
package com.zaltatro.common.utils;

public class DeviceInfo {

	public static Object getState() {
		return null;
	}

	public static boolean getVipType() {
		return false;
	}
}

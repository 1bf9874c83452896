// Stand-in for the host app's DeviceUtils (the host app is not part of this project).
package com.zaltatro.common.device;

public class DeviceUtils {

	public static long getAvailableSpace() {
		return 0;
	}
}

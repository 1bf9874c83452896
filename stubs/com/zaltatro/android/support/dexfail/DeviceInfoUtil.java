// Stand-in for the host app's com.zaltatro.android.support.dexfail.DeviceInfoUtil (the host app is not part of this project).
package com.zaltatro.android.support.dexfail;

public class DeviceInfoUtil {
	public static java.lang.String getImei() {
		return "";
	}

	public static java.lang.String getDeviceImei(boolean flag, android.content.Context[] contexts) {
		return "";
	}
}

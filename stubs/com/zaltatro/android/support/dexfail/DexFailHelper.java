// Stand-in for the host app's com.zaltatro.android.support.dexfail.DexFailHelper (the host app is not part of this project).
package com.zaltatro.android.support.dexfail;

public class DexFailHelper {
	public static java.lang.String getDeviceId() {
		return "";
	}

	public static java.lang.String getDeviceIdForSlot(boolean flag, android.content.Context[] contexts) {
		return "";
	}
}

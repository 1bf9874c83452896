// Stand-in for the host app's ZoneNavigator (the host app is not part of this project).
package com.zaltatro.common.base;

public class ZoneNavigator {

	public static void openZone(int i, int i2, boolean b) {
		
	}
}

// Stand-in for the host app's com.zaltatro.common.business.unicom.UnicomManager (the host app is not part of this project).
package com.zaltatro.common.business.unicom;

public class UnicomManager {
	public static boolean isFreeFlowOpened() {
		return false;
	}

	public static int isFreeFlowEnabled() {
		return 0;
	}

	public static boolean isUnicomUser() {
		return false;
	}
}

// Stand-in for the host app's com.zaltatro.common.business.BusinessConfig (the host app is not part of this project).
package com.zaltatro.common.business;

public class BusinessConfig {
	public static boolean isResetPending() {
		return false;
	}

	public static void reset() {
	}

	public static void setResetPending(boolean flag) {
	}

	public static boolean isActionEnabled() {
		return false;
	}
}

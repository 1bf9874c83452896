// Stand-in for the host app's CommonEnvironment (the host app is not part of this project).
package com.zaltatro.common.environment;

public class CommonEnvironment {

	public static boolean isNetworkAllowed() {
		return false;
	}

	public static boolean isNetworkEnabled() {
		return false;
	}

	public static boolean isOnline() {
		return false;
	}

	public static boolean isOnlineMode() {
		return false;
	}

	public static boolean isPrerequisiteMet() {
		return false;
	}
}

// Stand-in for the host app's CommonEnv (the host app is not part of this project).
package com.zaltatro.common.environment;

public class CommonEnv {

	public static int getUserId() {
		return 0;
	}

	public static <T> T getUserToken() {
		return null;
	}

	public static boolean isNetworkAllowed() {
		return false;
	}
}

// Stand-in for the host app's AppEnvironment (the host app is not part of this project).
package com.zaltatro.common.environment;

public class AppEnvironment {

	public static String getToken() {
		return "";
	}

	public static boolean isOnline() {
		return false;
	}
}

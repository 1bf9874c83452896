// Stand-in for the host app's EnvChecker (the host app is not part of this project).
package com.zaltatro.common.utils.env;

public class EnvChecker {

	public static boolean isAvailable() {
		return false;
	}

	public static boolean isReady() {
		return false;
	}
}

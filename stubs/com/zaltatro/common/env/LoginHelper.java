// Stand-in for the host app's LoginHelper (the host app is not part of this project).
package com.zaltatro.common.env;

public class LoginHelper {

	public static boolean isLoggedIn() {
		return false;
	}
}

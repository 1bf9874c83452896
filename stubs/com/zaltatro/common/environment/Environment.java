// Stand-in for the host app's Environment (the host app is not part of this project).
package com.zaltatro.common.environment;

public class Environment {

	public static boolean isOnline() {
		return false;
	}
}

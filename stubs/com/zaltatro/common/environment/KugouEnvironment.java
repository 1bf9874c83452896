// Stand-in for the host app's KugouEnvironment (the host app is not part of this project).
package com.zaltatro.common.environment;

public class KugouEnvironment {

	public static String getToken() {
		return "";
	}
}

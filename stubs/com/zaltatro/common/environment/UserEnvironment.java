// Stand-in for the host app's UserEnvironment (the host app is not part of this project).
package com.zaltatro.common.environment;

public class UserEnvironment {

	public static <T> T getUserTokenInfo() {
		return null;
	}
}

// Stand-in for the host app's CommonEnv (the host app is not part of this project).
package com.zaltatro.common.env;

public class CommonEnv {

	public static int getUserId() {
		return 0;
	}
}

// Stand-in for the host app's CommonEnv (the host app is not part of this project).
// The user signed in through the account stand-in.
package com.zaltatro.common.env;

public class CommonEnv {

	public static int getUserId() {
		return com.zaltatro.common.environment.CommonEnv.getUserId();
	}
}

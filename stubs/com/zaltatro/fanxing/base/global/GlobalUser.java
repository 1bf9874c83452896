// Stand-in for the host app's com.zaltatro.fanxing.base.global.GlobalUser (the host app is not part of this project).
package com.zaltatro.fanxing.base.global;

public class GlobalUser {
	/** The signed-in user's id in the host's account (0 when no one is signed in). */
	public static int getKugouId() {
		return (int) com.zaltatro.common.environment.EnvironmentHelper.getUserId();
	}
}

// Stand-in for the host app's com.zaltatro.common.limit.PlayLimitManager (the host app is not part of this project).
package com.zaltatro.common.limit;

public class PlayLimitManager {
	public static boolean check(java.lang.Object obj, com.zaltatro.common.limit.callback.LimitCallback limitCallback) {
		return false;
	}

	public static void addPlayTime(java.lang.Object obj) {
	}
}

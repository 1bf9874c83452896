// Stand-in for the host app's com.zaltatro.android.common.utils.ThreadUtil (the host app is not part of this project).
package com.zaltatro.android.common.utils;

public class ThreadUtil {
	public static void assertUiThread() {
	}
}

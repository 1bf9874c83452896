// Stand-in for the host app's com.zaltatro.android.common.utils.ThreadUtils (the host app is not part of this project).
package com.zaltatro.android.common.utils;

public class ThreadUtils {
	public static void assertMainThread() {
	}

	public static void checkMainThread() {
	}
}

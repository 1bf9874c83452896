// Stand-in for the host app's com.zaltatro.android.common.utils.ActivityStateUtils (the host app is not part of this project).
package com.zaltatro.android.common.utils;

public class ActivityStateUtils {
	public static void markBackground(java.lang.Object obj, boolean flag) {
	}
}

// Stand-in for the host app's com.zaltatro.android.common.utils.StatusBarHelper (the host app is not part of this project).
package com.zaltatro.android.common.utils;

public class StatusBarHelper {
	public static void setLightStatusBar(java.lang.Object obj, boolean flag) {
	}
}

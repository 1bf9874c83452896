// Stand-in for the host app's com.zaltatro.android.kuqun.UserPopupWindow (the host app is not part of this project).
package com.zaltatro.android.kuqun;

public class UserPopupWindow {
	public static void showGroup(java.lang.Object obj, int value) {
	}
}

// Stand-in for the host app's ApkInstaller (the host app is not part of this project).
package com.zaltatro.common.utils;

public class ApkInstaller {

	public static boolean shouldConfirm(android.content.Context context) {
		return false;
	}

	public static Object showConfirmDialog(android.content.Context context, Object obj, int i, Object obj2) {
		return null;
	}

	public static Object showLoginDialog(android.content.Context context, Object obj, Object obj2, Object obj3, Object obj4) {
		return null;
	}
}

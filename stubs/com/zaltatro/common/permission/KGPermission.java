// Stand-in for the host app's KGPermission (the host app is not part of this project).
package com.zaltatro.common.permission;

public class KGPermission {

	public static android.net.Uri getFileUri(android.content.Context context, java.io.File file) {
		return file == null ? null : android.net.Uri.fromFile(file);
	}

	public static boolean hasPermissions(android.content.Context context, String[] string) {
		return false;
	}

	public static boolean uCantAskMePermissionState(android.content.Context context, String[] string) {
		return false;
	}

	public static Object with(Object obj) {
		return null;
	}
}

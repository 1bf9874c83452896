// Stand-in for the host app's PermissionHandler (the host app is not part of this project).
package com.zaltatro.common.permission;

public class PermissionHandler {

	public static boolean hasStoragePermission(android.content.Context context) {
		return false;
	}
}

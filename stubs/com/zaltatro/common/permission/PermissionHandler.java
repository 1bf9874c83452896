// Stand-in for the host app's PermissionHandler (the host app is not part of this project).
package com.zaltatro.common.permission;

public class PermissionHandler {

	/** Whether the app holds the storage permission (as the system grants it). */
	public static boolean hasStoragePermission(android.content.Context context) {
		return context != null && context.checkCallingOrSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE")
				== android.content.pm.PackageManager.PERMISSION_GRANTED;
	}

	/** As below, with the rationale dialog's title and text as resources (the stand-in shows none). */
	public static void requestPermission(android.content.Context context, String permission, int titleRes,
			int contentRes, String deniedTip, Runnable granted, Runnable denied) {
		String rationale = context == null ? deniedTip : context.getString(contentRes);
		requestPermission(context, permission, rationale, granted, denied);
	}

	/** Runs granted when the permission is held, else denied; the stand-in shows no system prompt. */
	public static void requestPermission(android.content.Context context, String permission, String rationale,
			Runnable granted, Runnable denied) {
		boolean held = context != null && context.checkCallingOrSelfPermission(permission)
				== android.content.pm.PackageManager.PERMISSION_GRANTED;
		Runnable next = held ? granted : denied;
		if (next != null) {
			next.run();
		}
	}
}

package com.zaltatro.ktv.android.common.helper;

import android.content.Context;

import com.zaltatro.common.permission.PermissionHandler;

/**
 * Asks for one runtime permission through the host; granted or denied runs afterwards.
 */
public class PermissionRequester {

	public static void request(Context context, String permission, String rationale, Runnable granted,
			Runnable denied) {
		PermissionHandler.requestPermission(context, permission, rationale, granted, denied);
	}
}

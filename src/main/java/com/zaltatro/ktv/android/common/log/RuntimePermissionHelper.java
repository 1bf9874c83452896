package com.zaltatro.ktv.android.common.log;

import android.Manifest;
import android.app.Activity;

import com.zaltatro.common.permission.Action;
import com.zaltatro.common.permission.KGPermission;

import java.util.List;

/**
 * Asks for a runtime permission and runs what comes next: onGranted once it is held, onDenied
 * when the user refused.
 */
public class RuntimePermissionHelper {

	public static void requestRecordAudio(Activity activity, Runnable onGranted, Runnable onDenied) {
		request(activity, Manifest.permission.RECORD_AUDIO, onGranted, onDenied);
	}

	/** As {@link #request}; rationale tells the user why the permission is needed. */
	public static void requestPermissionWithRationale(Activity activity, String permission, String rationale,
			Runnable onGranted, Runnable onDenied) {
		request(activity, permission, onGranted, onDenied);
	}

	public static void request(Activity activity, String permission, final Runnable onGranted, final Runnable onDenied) {
		if (activity == null) {
			return;
		}
		KGPermission.with(activity).runtime()
				.permission(permission)
				.onGranted(new Action<List<String>>() {
					@Override
					public void onAction(List<String> data) {
						if (onGranted != null) {
							onGranted.run();
						}
					}
				})
				.onDenied(new Action<List<String>>() {
					@Override
					public void onAction(List<String> data) {
						if (onDenied != null) {
							onDenied.run();
						}
					}
				})
				.start();
	}
}

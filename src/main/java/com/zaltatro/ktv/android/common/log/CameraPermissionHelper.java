package com.zaltatro.ktv.android.common.log;

import android.Manifest;
import android.app.Activity;

import com.zaltatro.common.permission.Action;
import com.zaltatro.common.permission.KGPermission;

import java.util.List;

/**
 * Asks for the camera before a photo is taken; the action runs once the camera may be used.
 */
public class CameraPermissionHelper {

	public static void requestCameraPermission(Activity activity, Action<List<String>> onGranted) {
		requestCameraPermission(activity, onGranted, null);
	}

	public static void requestCameraPermission(Activity activity, Action<List<String>> onGranted,
			Action<List<String>> onDenied) {
		if (activity == null) {
			return;
		}
		KGPermission.with(activity).runtime()
				.permission(Manifest.permission.CAMERA)
				.onGranted(onGranted)
				.onDenied(onDenied)
				.start();
	}
}

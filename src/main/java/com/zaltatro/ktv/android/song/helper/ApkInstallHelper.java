package com.zaltatro.ktv.android.song.helper;

import android.content.Context;

import com.zaltatro.common.utils.DimenUtils;

import java.io.File;

/**
 * Installs the downloaded KTV app.
 */
public class ApkInstallHelper {
	/**
	 * Where the KTV app package is downloaded to.
	 */
	public static String getApkPath() {
		return KtvAppDownloadDelegate.apkDir + KtvAppDownloadDelegate.apkFileName;
	}

	/**
	 * Opens the system installer for the package at apkPath; nothing when the file is missing.
	 */
	public static void install(Context context, String apkPath) {
		File apk = new File(apkPath);
		if (context == null || !apk.exists()) {
			return;
		}
		DimenUtils.installApk(context, apk.getAbsolutePath());
	}
}

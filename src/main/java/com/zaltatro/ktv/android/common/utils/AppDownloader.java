package com.zaltatro.ktv.android.common.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.zaltatro.ktv.android.common.helper.ConfigManager;

/**
 * The companion singing app on this device: whether it is installed, its version, and opening it.
 */
public class AppDownloader {

	private static final AppDownloader instance = new AppDownloader();

	private AppDownloader() {
	}

	public static AppDownloader getInstance() {
		return instance;
	}

	public boolean isInstalled(Context context) {
		return ConfigManager.getInstance().isAvailable(context);
	}

	/** The installed app's version code; throws when it is not installed. */
	public int getInstalledVersionCode(Context context) throws PackageManager.NameNotFoundException {
		PackageInfo info = context.getPackageManager().getPackageInfo(ConfigManager.KTV_APP_PACKAGE, 0);
		return info.versionCode;
	}

	/** Opens the app on its home page. */
	public boolean launchApp(Context context) {
		return ConfigManager.getInstance().launchKtvApp(context);
	}

	/** Opens the app by its launch intent, without the module's page arguments. */
	public void launchAppDirectly(Context context) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(ConfigManager.KTV_APP_PACKAGE);
		if (intent != null) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}
}

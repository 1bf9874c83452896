package com.zaltatro.ktv.android.common.helper;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * What the guides to the standalone karaoke app ({@link ConfigManager#KTV_APP_PACKAGE}) need to
 * know: whether it is installed and at which version, and whether the video guide was shown.
 */
public class GuideManager {

	private static final String PREFS = "ktv_guide";
	private static final String KEY_SHOWN = "guide_shown";

	private static final GuideManager INSTANCE = new GuideManager();

	private GuideManager() {
	}

	public static GuideManager getInstance() {
		return INSTANCE;
	}

	private PackageInfo packageInfo(Context context) {
		if (context == null) {
			return null;
		}
		try {
			return context.getPackageManager().getPackageInfo(ConfigManager.KTV_APP_PACKAGE, 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public boolean isInstalled(Context context) {
		return packageInfo(context) != null;
	}

	/** The installed app's version code, or -1 when it is not installed. */
	public int getVersionCode(Context context) {
		PackageInfo info = packageInfo(context);
		return info == null ? -1 : info.versionCode;
	}

	/** Whether the guide was shown already (it is shown once). */
	public boolean isShown(Context context) {
		return context != null
				&& context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_SHOWN, false);
	}

	public void setShown(Context context) {
		if (context != null) {
			context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_SHOWN, true).apply();
		}
	}
}

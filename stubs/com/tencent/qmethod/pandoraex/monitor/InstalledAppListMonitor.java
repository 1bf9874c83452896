// Stand-in for a third-party privacy-monitor SDK class that no registry serves: it passes each call straight to the Android API.
package com.tencent.qmethod.pandoraex.monitor;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.List;

public class InstalledAppListMonitor {
	public static List<ResolveInfo> queryIntentActivities(PackageManager packageManager, Intent intent, int flags) {
		return packageManager.queryIntentActivities(intent, flags);
	}

	public static Intent getLaunchIntentForPackage(PackageManager packageManager, String packageName) {
		return packageManager.getLaunchIntentForPackage(packageName);
	}

	public static PackageInfo getPackageInfo(PackageManager packageManager, String packageName, int flags) throws PackageManager.NameNotFoundException {
		return packageManager.getPackageInfo(packageName, flags);
	}
}

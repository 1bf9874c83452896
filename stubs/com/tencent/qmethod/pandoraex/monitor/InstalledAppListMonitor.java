// Stand-in for a third-party SDK class that no registry serves (the SDK is not part of this project).
package com.tencent.qmethod.pandoraex.monitor;

public class InstalledAppListMonitor {
	public static java.util.List<android.content.pm.ResolveInfo> queryIntentActivities(android.content.pm.PackageManager packageManager, android.content.Intent intent, int value) {
		return new java.util.ArrayList<>();
	}

	public static android.content.Intent getLaunchIntentForPackage(android.content.pm.PackageManager packageManager, java.lang.String text) {
		return null;
	}

	public static android.content.pm.PackageInfo getPackageInfo(android.content.pm.PackageManager packageManager, java.lang.String text, int value) {
		return null;
	}
}

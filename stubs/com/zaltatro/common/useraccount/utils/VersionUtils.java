// Stand-in for the host app's com.zaltatro.common.useraccount.utils.VersionUtils (the host app is not part of this project).
package com.zaltatro.common.useraccount.utils;

public class VersionUtils {
	public static int getVersion(java.lang.Object obj) {
		return versionCodeOf(obj);
	}

	public static int getVersionCode(java.lang.Object obj) {
		return versionCodeOf(obj);
	}

	/** The version code of the app the context belongs to, 0 when it is unknown. */
	static int versionCodeOf(java.lang.Object obj) {
		if (obj instanceof android.content.Context) {
			android.content.Context context = (android.content.Context) obj;
			try {
				return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
			} catch (Exception e) {
				return 0;
			}
		}
		return 0;
	}
}

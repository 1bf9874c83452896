// Stand-in for the host app's com.zaltatro.common.useraccount.utils.VersionUtils (the host app is not part of this project).
package com.zaltatro.common.useraccount.utils;

public class VersionUtils {
	public static void getVersion(java.lang.Object obj) {
	}

	public static void getVersionCode(java.lang.Object obj) {
	}
}

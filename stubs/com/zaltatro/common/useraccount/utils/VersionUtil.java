// Stand-in for the host app's com.zaltatro.common.useraccount.utils.VersionUtil (the host app is not part of this project).
package com.zaltatro.common.useraccount.utils;

public class VersionUtil {
	public static int getVersion(java.lang.Object obj) {
		return VersionUtils.versionCodeOf(obj);
	}
}

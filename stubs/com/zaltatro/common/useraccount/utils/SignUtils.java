// Stand-in for the host app's com.zaltatro.common.useraccount.utils.SignUtils (the host app is not part of this project).
package com.zaltatro.common.useraccount.utils;

public class SignUtils {
	public static int getClientVersion(java.lang.Object obj) {
		return com.zaltatro.common.utils.SystemUtils.getVersionCode((android.content.Context) obj);
	}

	public static java.lang.String getSignKey(int value, java.lang.String text, int value2, java.lang.String text2) {
		return UserAccountUtils.getSignKey(value, text, value2, text2);
	}
}

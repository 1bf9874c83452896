// Stand-in for the host app's com.zaltatro.common.useraccount.utils.AccountUtils (the host app is not part of this project).
package com.zaltatro.common.useraccount.utils;

public class AccountUtils {
	public static int getClientVersion(java.lang.Object obj) {
		return com.zaltatro.common.utils.SystemUtils.getVersionCode((android.content.Context) obj);
	}

	public static java.lang.String sign(int value, java.lang.String text, int value2, java.lang.String text2) {
		return UserAccountUtils.getSignKey(value, text, value2, text2);
	}

	public static java.lang.String getSignKey(int value, java.lang.String text, int value2, java.lang.String text2) {
		return "";
	}
}

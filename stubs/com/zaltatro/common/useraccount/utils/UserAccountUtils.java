// Stand-in for the host app's com.zaltatro.common.useraccount.utils.UserAccountUtils (the host app is not part of this project).
package com.zaltatro.common.useraccount.utils;

public class UserAccountUtils {
	public static int getClientVersion(java.lang.Object obj) {
		return 0;
	}

	public static void getSignKey(int value, java.lang.String text, int value2, java.lang.String text2) {
	}
}

// Stand-in for the host app's com.zaltatro.common.useraccount.utils.RsaUtils (the host app is not part of this project).
package com.zaltatro.common.useraccount.utils;

public class RsaUtils {
	public static java.lang.String encrypt(java.lang.String text, java.lang.String text2) {
		return "";
	}
}

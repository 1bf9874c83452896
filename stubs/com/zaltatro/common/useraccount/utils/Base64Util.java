// Stand-in for the host app's com.zaltatro.common.useraccount.utils.Base64Util (the host app is not part of this project).
package com.zaltatro.common.useraccount.utils;

public class Base64Util {
	public static java.lang.String encode(byte[] bytes) {
		return "";
	}

	public static byte[] decode(java.lang.String text) {
		return null;
	}
}

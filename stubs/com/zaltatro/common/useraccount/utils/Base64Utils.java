// Stand-in for the host app's com.zaltatro.common.useraccount.utils.Base64Utils (the host app is not part of this project).
package com.zaltatro.common.useraccount.utils;

public class Base64Utils {
	public static byte[] decode(java.lang.String text) {
		return null;
	}

	public static java.lang.String encode(byte[] bytes) {
		return "";
	}
}

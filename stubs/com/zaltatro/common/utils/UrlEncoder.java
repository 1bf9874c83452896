// Stand-in for the host app's UrlEncoder (the host app is not part of this project).
package com.zaltatro.common.utils;

public class UrlEncoder {

	public static String digestFile(java.io.File file) {
		return "";
	}

	public static String encode(String string) {
		return "";
	}

	public static Object encodeDefault(String string) {
		return null;
	}

	public static Object md5(String string) {
		return null;
	}
}

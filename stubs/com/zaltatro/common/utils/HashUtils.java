// Stand-in for the host app's HashUtils (the host app is not part of this project).
package com.zaltatro.common.utils;

public class HashUtils {

	public static Object digest(String string) {
		return null;
	}

	public String getHash(String string) {
		return "";
	}

	public static Object getMd5(String string) {
		return null;
	}

	public static boolean hash(String string) {
		return false;
	}

	public String hash(String string, String string2) {
		return "";
	}

	public static String md5(Object obj) {
		return "";
	}
}

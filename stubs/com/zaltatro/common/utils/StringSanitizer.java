// Stand-in for the host app's StringSanitizer (the host app is not part of this project).
package com.zaltatro.common.utils;

public class StringSanitizer {

	public static String sanitize(String string) {
		return "";
	}
}

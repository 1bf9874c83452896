// Stand-in for the host app's StringHelper (the host app is not part of this project).
package com.zaltatro.common.utils;

public class StringHelper {

	public static boolean isEmpty(String string) {
		return string == null || string.length() == 0;
	}
}

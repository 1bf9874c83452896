// Stand-in for the host app's ParseUtils (the host app is not part of this project).
package com.zaltatro.common.utils;

public class ParseUtils {

	public static double parseDouble(String string) {
		return 0;
	}

	public static int parseInt(String string, int i) {
		return 0;
	}
}

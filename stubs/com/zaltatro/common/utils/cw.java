// Stand-in for the host app's cw (the host app is not part of this project).
package com.zaltatro.common.utils;

public class cw {

	/**
	 * The text as an int; 0 when it is empty or not a number.
	 */
	public static int a(String string) {
		if (string == null) {
			return 0;
		}
		try {
			return Integer.parseInt(string.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * The text as a float; 0 when it is empty or not a number.
	 */
	public static float d(String string) {
		if (string == null) {
			return 0f;
		}
		try {
			return Float.parseFloat(string.trim());
		} catch (NumberFormatException e) {
			return 0f;
		}
	}
}

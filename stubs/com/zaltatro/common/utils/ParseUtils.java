// Stand-in for the host app's ParseUtils (the host app is not part of this project).
package com.zaltatro.common.utils;

public class ParseUtils {

	/** 0 when the text is not a number. */
	public static double parseDouble(String string) {
		return toDouble(string);
	}

	/** The whole number in the text, or the default when it is none. */
	public static int parseInt(String string, int defaultValue) {
		try {
			return Integer.parseInt(string.trim());
		} catch (Exception e) {
			return defaultValue;
		}
	}

	/** 0 when the text is not a whole number. */
	public static int toInt(String string) {
		try {
			return Integer.parseInt(string.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/** 0 when the text is not a number. */
	public static double toDouble(String string) {
		try {
			return Double.parseDouble(string.trim());
		} catch (Exception e) {
			return 0;
		}
	}
}

// Stand-in for the host app's ConvertUtils (the host app is not part of this project).
package com.zaltatro.common.utils;

public class ConvertUtils {

	/** The text as a whole number; 0 when it is empty or no number. */
	public static int toInt(String text) {
		if (text == null) {
			return 0;
		}
		try {
			return Integer.parseInt(text.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}

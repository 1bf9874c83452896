// Stand-in for the host app's StringUtils (the host app is not part of this project).
package com.zaltatro.common.utils;

public class StringUtils {

	public static boolean containsIllegalChars(String string) {
		return false;
	}

	public static String createTempPath() {
		return "";
	}

	public static String formatTime(CharSequence charSequence, int i) {
		return "";
	}

	public static boolean isBlank(String string) {
		return string == null || string.toString().trim().length() == 0;
	}

	public static boolean isEmpty(String string) {
		return string == null || string.length() == 0;
	}

	public static boolean isEmptyOrNull(String string) {
		return string == null || string.length() == 0;
	}

	public static boolean isNullOrEmpty(String string) {
		return string == null || string.length() == 0;
	}

	public static float parseFloat(String string, float f) {
		try {
			return (float) Float.parseFloat(String.valueOf(string).trim());
		} catch (Exception e) {
			return (float) f;
		}
	}

	public static int parseInt(String string, int i) {
		try {
			return (int) Integer.parseInt(String.valueOf(string).trim());
		} catch (Exception e) {
			return (int) i;
		}
	}

	public static int parseIntOrDefault(String string, int i) {
		try {
			return (int) Integer.parseInt(String.valueOf(string).trim());
		} catch (Exception e) {
			return (int) i;
		}
	}

	public static long parseLong(String string, long l) {
		try {
			return (long) Long.parseLong(String.valueOf(string).trim());
		} catch (Exception e) {
			return (long) l;
		}
	}

	public static String[] split(String string, String string2) {
		return null;
	}

	public static String stripHighlightTags(String string) {
		return "";
	}

	public static int toInt(String string, int i) {
		try {
			return (int) Integer.parseInt(String.valueOf(string).trim());
		} catch (Exception e) {
			return (int) i;
		}
	}

	public static long toLong(String string, long l) {
		return 0;
	}
}

// Stand-in for the host app's StringUtils (the host app is not part of this project).
package com.zaltatro.common.utils;

public class StringUtils {

	/** A count for display: as is below ten thousand, else in units of 万 with one decimal ("1.2万"). */
	public static String formatCount(long count) {
		if (count < 10000) {
			return String.valueOf(count);
		}
		return String.format(java.util.Locale.US, "%.1f万", count / 10000f);
	}

	/** True when the text has a character other than Chinese, letters, digits, '-' and '_' (what a nickname may hold). */
	public static boolean containsIllegalChars(String string) {
		return string != null && java.util.regex.Pattern.compile("[^\\u4e00-\\u9fa5_\\-A-Za-z0-9]").matcher(string).find();
	}

	/** A new file path in the temporary folder (the app's cache on a device). */
	public static String createTempPath() {
		return new java.io.File(System.getProperty("java.io.tmpdir"), "temp_" + System.nanoTime()).getPath();
	}

	/** Milliseconds as mm:ss, written into the builder (when it is one) and returned. */
	public static String formatTime(CharSequence charSequence, int i) {
		int s = Math.max(0, i) / 1000;
		String text = String.format(java.util.Locale.US, "%02d:%02d", s / 60, s % 60);
		if (charSequence instanceof StringBuilder) {
			((StringBuilder) charSequence).setLength(0);
			((StringBuilder) charSequence).append(text);
		}
		return text;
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
			return Float.parseFloat(String.valueOf(string).trim());
		} catch (Exception e) {
			return f;
		}
	}

	public static int parseInt(String string, int i) {
		try {
			return Integer.parseInt(String.valueOf(string).trim());
		} catch (Exception e) {
			return i;
		}
	}

	public static int parseIntOrDefault(String string, int i) {
		try {
			return Integer.parseInt(String.valueOf(string).trim());
		} catch (Exception e) {
			return i;
		}
	}

	public static long parseLong(String string, long l) {
		try {
			return Long.parseLong(String.valueOf(string).trim());
		} catch (Exception e) {
			return l;
		}
	}

	/** Splits at each occurrence of the separator, taken literally. */
	public static String[] split(String string, String string2) {
		return string == null ? null : string.split(java.util.regex.Pattern.quote(string2));
	}

	public static String stripHighlightTags(String string) {
		return removeTags(string);
	}

	public static int toInt(String string, int i) {
		try {
			return Integer.parseInt(String.valueOf(string).trim());
		} catch (Exception e) {
			return i;
		}
	}

	public static long toLong(String string, long l) {
		return parseLong(string, l);
	}

	/** The text with its <em>...</em> parts shown in the colour and the tags removed; null stays null. */
	public static CharSequence highlight(String text, int color) {
		if (text == null) {
			return null;
		}
		android.text.SpannableStringBuilder sb = new android.text.SpannableStringBuilder();
		int from = 0;
		while (true) {
			int start = text.indexOf("<em>", from);
			int end = start < 0 ? -1 : text.indexOf("</em>", start + 4);
			if (start < 0 || end < 0) {
				sb.append(text.substring(from));
				break;
			}
			sb.append(text.substring(from, start));
			int spanStart = sb.length();
			sb.append(text.substring(start + 4, end));
			sb.setSpan(new android.text.style.ForegroundColorSpan(color), spanStart, sb.length(),
					android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			from = end + 5;
		}
		return sb;
	}

	public static CharSequence toHighlightChars(String text, int color) {
		return highlight(text, color);
	}

	/** The text as shown plainly: without its highlight tags. */
	public static String sanitize(String text) {
		return removeTags(text);
	}

	/** The text without its markup tags (such as <em>); null stays null. */
	public static String removeTags(String text) {
		return text == null ? null : text.replaceAll("<[^>]*>", "");
	}
}

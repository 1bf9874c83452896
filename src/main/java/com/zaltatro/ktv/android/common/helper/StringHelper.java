package com.zaltatro.ktv.android.common.helper;

import android.text.TextUtils;

/**
 * Text of the comment lists: names and comments cut to what a list row shows.
 */
public class StringHelper {

	/** Longest comment text a scrolling list row shows (longer text ends with "..."). */
	public static final int MAX_LENGTH = 30;
	/** Conversion of a name for a list row: line breaks and surrounding blanks removed. */
	public static final int CONVERT_TYPE = 1;

	/** The text cut to maxLength characters with "..." appended when it was longer. */
	public static String ellipsize(String text, int maxLength) {
		if (text == null) {
			return "";
		}
		if (maxLength <= 0 || text.length() <= maxLength) {
			return text;
		}
		return text.substring(0, maxLength) + "...";
	}

	/** The text as a list row shows it (type {@link #CONVERT_TYPE}: one line, trimmed). */
	public static String convert(String text, int type) {
		if (TextUtils.isEmpty(text)) {
			return "";
		}
		if (type == CONVERT_TYPE) {
			return text.replace('\r', ' ').replace('\n', ' ').trim();
		}
		return text;
	}
}

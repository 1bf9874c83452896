package com.zaltatro.ktv.framework.common.util;

/**
 * Matching search words in texts: splitting the search into words and colouring each word where
 * a text holds it.
 */
public class TextMatchUtils {

	public static String[] split(String text, String separator) {
		return StringUtils.split(text, separator);
	}

	public static HighlightText highlight(HighlightText text, String keyword) {
		return StringUtils.highlight(text, keyword);
	}
}

package com.zaltatro.ktv.android.common.helper;

/**
 * The gift panel's text helper: a gift's name as the sent-gift events carry it. Image addresses
 * are made by {@link com.zaltatro.ktv.android.common.util.ImageUrlUtils}.
 */
public class ImageUrlUtils {

	/** A gift's name as it is shown and sent: without the blanks around it, "" for none. */
	public static String format(String name) {
		return name == null ? "" : name.trim();
	}
}

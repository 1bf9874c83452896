package com.zaltatro.ktv.android.sendgift.util;

/**
 * Values of the payment dialog statistics: the page the dialog was opened from.
 */
public class GiftStatKeys {

	public static String getFromName(int fromType) {
		return String.valueOf(fromType);
	}
}

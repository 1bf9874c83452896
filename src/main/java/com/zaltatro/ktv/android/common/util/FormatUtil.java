package com.zaltatro.ktv.android.common.util;

/**
 * Text forms of numbers shown on cards.
 */
public class FormatUtil {

	/** A distance in metres as "850m" or "1.2km"; see {@link DistanceUtils}. */
	public static String formatDistance(int meters) {
		return DistanceUtils.formatDistance(meters);
	}
}

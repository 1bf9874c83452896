package com.zaltatro.ktv.android.common.helper;

/**
 * Helpers of the opus page's rank entry.
 */
public class OpusImageLoader {

	/**
	 * The song detail page's rank tab for the rank an opus holds in its area: both use the server's
	 * rank type codes, so the code carries over; a negative (unknown) type opens the first tab.
	 */
	public static int convertRankType(int areaRankType) {
		return areaRankType < 0 ? 0 : areaRankType;
	}
}

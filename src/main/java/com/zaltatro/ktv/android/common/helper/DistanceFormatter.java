package com.zaltatro.ktv.android.common.helper;

import com.zaltatro.ktv.android.common.util.DistanceUtils;

/** Distance text for lists; see {@link DistanceUtils}. */
public class DistanceFormatter {

	public static String format(int meters) {
		return DistanceUtils.formatDistance(meters);
	}

	/** The distance in metres between two positions given in degrees. */
	public static float calculateDistance(double lat1, double lng1, double lat2, double lng2) {
		return DistanceUtils.getDistance(lat1, lng1, lat2, lng2);
	}
}

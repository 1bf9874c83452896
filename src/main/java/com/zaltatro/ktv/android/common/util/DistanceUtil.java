package com.zaltatro.ktv.android.common.util;

/** {@link DistanceUtils} under the name the invite dialogs use. */
public class DistanceUtil {

	public static float getDistance(double lat1, double lng1, double lat2, double lng2) {
		return DistanceUtils.getDistance(lat1, lng1, lat2, lng2);
	}

	public static String formatDistance(int meters) {
		return DistanceUtils.formatDistance(meters);
	}
}

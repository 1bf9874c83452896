package com.zaltatro.ktv.android.common.util;

import java.util.Locale;

/**
 * Distances between two positions and their text in lists: below a kilometre in metres ("850m"),
 * otherwise in kilometres with one decimal ("1.2km"); a negative distance is unknown and shows
 * nothing.
 */
public class DistanceUtils {

	private static final double EARTH_RADIUS_METERS = 6371000.0;

	public static String formatDistance(int meters) {
		if (meters < 0) {
			return "";
		}
		if (meters < 1000) {
			return meters + "m";
		}
		return String.format(Locale.US, "%.1fkm", meters / 1000f);
	}

	/** The great-circle distance in metres between two positions given in degrees. */
	public static float getDistance(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
				* Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return (float) (EARTH_RADIUS_METERS * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)));
	}
}

// Stand-in for the AMap map SDK's geometry helper (maps are a device service outside this project).
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

public class AMapUtils {

	private static final double EARTH_RADIUS_METERS = 6371000.0;

	/** The great-circle distance in metres; 0 when either end is missing. */
	public static float calculateLineDistance(LatLng a, LatLng b) {
		if (a == null || b == null) {
			return 0f;
		}
		double dLat = Math.toRadians(b.latitude - a.latitude);
		double dLng = Math.toRadians(b.longitude - a.longitude);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(a.latitude)) * Math.cos(Math.toRadians(b.latitude))
				* Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return (float) (EARTH_RADIUS_METERS * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h)));
	}
}

// Stand-in for the AMap search SDK's coordinate pair (maps and geocoding are devices/services outside this project).
package com.amap.api.services.core;

public class LatLonPoint {

	private double latitude;
	private double longitude;

	public LatLonPoint(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	@Override
	public String toString() {
		return latitude + "," + longitude;
	}
}

package com.zaltatro.ktv.android.common.location;

/**
 * The result of a location request as the nearby pages hear it.
 */
public class LocationCallback {

	/** A position fix in degrees. */
	public static class LocationResult {
		public final double latitude;
		public final double longitude;
		public final String city;

		public LocationResult(double latitude, double longitude, String city) {
			this.latitude = latitude;
			this.longitude = longitude;
			this.city = city;
		}
	}

	/** Hears a fix (with the locating type) or the failure code. */
	public interface Listener {
		void onLocationReceived(LocationResult locationResult, int type);

		void onLocationFailed(int type);
	}
}

package com.zaltatro.ktv.android.common.helper;

/**
 * What a location request reports: the place found, or the error.
 */
public class LocationCallbacks {

	private LocationCallbacks() {
	}

	/** A place: coordinates and the address (may be empty). */
	public static class Result {
		public double latitude;
		public double longitude;
		public String address;
		public String city;
	}

	public interface Listener {
		void onLocationReceived(Result result, int flag);

		void onLocationError(int errCode);
	}
}

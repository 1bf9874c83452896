package com.zaltatro.ktv.android.common.log;

/**
 * What a page hears from {@link LocationHelper}: a fix or the error of a location request.
 */
public class LocationListener {

	public interface LocationCallback {

		/** The request has answered: 0 for a fix, else the error code. */
		default void onLocationResult(int result) {
		}

		default void onLocated(float latitude, float longitude, String city) {
		}

		default void onError(int statusCode) {
		}
	}

	public interface Callback {

		default void onLocated(float latitude, float longitude, String address) {
		}

		default void onError(int error) {
		}
	}
}

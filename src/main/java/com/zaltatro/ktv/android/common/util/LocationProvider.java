/*
 * Adapts the location callback so the invite dialog can override onLocationUpdate and
 * onLocationError instead of deliver and fail.
 */
package com.zaltatro.ktv.android.common.util;

/**
 * The location callback under the names the invite dialog uses: onLocationUpdate /
 * onLocationError.
 */
public class LocationProvider {

	public static class LocationInfo extends LocationResult.Location {
		public LocationInfo(LocationResult.Location other) {
			super(other);
		}
	}

	public interface LocationCallback extends LocationResult.PlayerCallback {

		default void onLocationUpdate(LocationInfo location, int code) {
		}

		default void onLocationError(int code) {
		}

		@Override
		default void deliver(LocationResult.Location fix, int code) {
			LocationResult.PlayerCallback.super.deliver(fix, code);
			// The inherited default runs first, then the fix is wrapped through the copy
			// constructor.
			onLocationUpdate(new LocationInfo(fix), code);
		}

		@Override
		default void fail(int code) {
			// Failures follow the same order: the inherited fail first, then onLocationError with
			// the same code.
			LocationResult.PlayerCallback.super.fail(code);
			onLocationError(code);
		}
	}
}

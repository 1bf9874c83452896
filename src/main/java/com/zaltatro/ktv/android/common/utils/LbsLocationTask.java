package com.zaltatro.ktv.android.common.utils;

import com.zaltatro.ktv.android.common.util.LocationResult;

/**
 * The location request of the location-based pages: its result types.
 */
public class LbsLocationTask {

	/** A position fix. */
	public static class LocationInfo extends LocationResult.Location {
		public LocationInfo(LocationResult.Location other) {
			super(other);
		}
	}

	/** Hears the result: a fix with the locating mode, or the failure code. */
	public interface LocationCallback extends LocationResult.Listener {

		default void onLocationSuccess(LocationInfo info, int locationMode) {
		}

		default void onLocationFail(int errorCode) {
		}

		@Override
		default void deliver(LocationResult.Location fix, int code) {
			LocationResult.Listener.super.deliver(fix, code);
			onLocationSuccess(new LocationInfo(fix), code);
		}

		@Override
		default void fail(int code) {
			LocationResult.Listener.super.fail(code);
			onLocationFail(code);
		}
	}
}

/*
 * Adapts the shared location listener to the onReceive / onError names: deliver and fail first run
 * the base methods, then call the overloads declared here.
 */
package com.zaltatro.ktv.android.common.util;

/**
 * The location listener under the names the gift senders use: onReceive / onError.
 */
public class LocationService {

	public static class Location extends LocationResult.Location {
		public Location(LocationResult.Location other) {
			super(other);
		}
	}

	public interface Listener extends LocationResult.Listener {

		default void onReceive(Location location, int code) {
		}

		default void onError(int code) {
		}

		@Override
		default void deliver(LocationResult.Location fix, int code) {
			// The base call runs onLocated first, so a listener overriding both hears onLocated
			// before onReceive for the same fix.
			LocationResult.Listener.super.deliver(fix, code);
			onReceive(new Location(fix), code);
		}

		@Override
		default void fail(int code) {
			LocationResult.Listener.super.fail(code);
			onError(code);
		}
	}
}

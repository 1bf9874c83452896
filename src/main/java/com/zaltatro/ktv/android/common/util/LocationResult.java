package com.zaltatro.ktv.android.common.util;

/**
 * A location fix and the listeners that receive it. Callers name the fix and the listener's
 * methods in several ways; every name is a default method here, and {@link Listener#deliver} /
 * {@link Listener#fail} call all of them, so a caller overrides the one it names.
 */
public class LocationResult {

	/** Result code of a good fix. */
	public static final int CODE_OK = 0;

	public static class Location {
		public double latitude;
		public double longitude;
		public String province;
		public String city;
		public String cityName;
		public String district;
		public String address;
		public int cityCode;

		public Location() {
		}

		public Location(Location other) {
			latitude = other.latitude;
			longitude = other.longitude;
			province = other.province;
			city = other.city;
			cityName = other.cityName;
			district = other.district;
			address = other.address;
			cityCode = other.cityCode;
		}
	}

	public static class LocationInfo extends Location {
		public LocationInfo(Location other) {
			super(other);
		}
	}

	public static class Point extends Location {
		public Point(Location other) {
			super(other);
		}
	}

	public static class Coordinate extends Location {
		public Coordinate(Location other) {
			super(other);
		}
	}

	public static class Coordinates extends Location {
		public Coordinates(Location other) {
			super(other);
		}
	}

	public interface Listener {

		default void onLocated(Location location, int code) {
		}

		default void onLocateFailed(int code) {
		}

		/** Hands a fix to every success method. */
		default void deliver(Location fix, int code) {
			onLocated(new Location(fix), code);
		}

		/** Hands a failure to every failure method. */
		default void fail(int code) {
			onLocateFailed(code);
		}
	}

	public interface PlayerCallback extends Listener {

		default void onLocated(LocationInfo info, int code) {
		}

		default void onLocated(Point point, int code) {
		}

		default void onLocationSuccess(LocationInfo info, int code) {
		}

		default void onReceive(Coordinate coordinate, int code) {
		}

		default void onReceive(Coordinates coordinates, int code) {
		}

		default void onError(int code) {
		}

		default void onFailed(int code) {
		}

		default void onLocationFail(int code) {
		}

		default void onLocationFailed(int code) {
		}

		@Override
		default void deliver(Location fix, int code) {
			Listener.super.deliver(fix, code);
			onLocated(new LocationInfo(fix), code);
			onLocated(new Point(fix), code);
			onLocationSuccess(new LocationInfo(fix), code);
			onReceive(new Coordinate(fix), code);
			onReceive(new Coordinates(fix), code);
		}

		@Override
		default void fail(int code) {
			Listener.super.fail(code);
			onError(code);
			onFailed(code);
			onLocationFail(code);
			onLocationFailed(code);
		}
	}
}

package com.zaltatro.ktv.android.common.location;

import android.content.Context;

import com.zaltatro.ktv.android.common.util.LocationResult;

/**
 * The module's location for the nearby pages, on the shared
 * {@link com.zaltatro.ktv.android.common.util.LocationHelper}: one page's listener at a time.
 * A page that owns the listener turns the helper off for others with setEnabled(false) and back
 * on when it goes away; locating is true while a request runs.
 */
public class LocationHelper {

	private static volatile LocationHelper instance;

	private final com.zaltatro.ktv.android.common.util.LocationHelper helper;
	/** True while a request runs. */
	public boolean locating;
	private boolean shared = true;

	private LocationHelper(Context context) {
		helper = com.zaltatro.ktv.android.common.util.LocationHelper.getInstance(context);
	}

	public static LocationHelper getInstance(Context context) {
		if (instance == null) {
			synchronized (LocationHelper.class) {
				if (instance == null) {
					instance = new LocationHelper(context);
				}
			}
		}
		return instance;
	}

	/** false while a page owns the listener (other pages should not start their own). */
	public void setEnabled(boolean enabled) {
		shared = enabled;
	}

	public boolean isShared() {
		return shared;
	}

	/** Whether the device's location is turned on and allowed. */
	public boolean isEnabled() {
		return helper.isLocationEnabled();
	}

	/** No position can be had: location is off or not allowed. */
	public boolean isLocationUnavailable() {
		return !helper.isLocationEnabled() || !helper.hasLocationPermission();
	}

	public void setListener(final LocationCallback.Listener listener) {
		if (listener == null) {
			helper.setListener(null);
			return;
		}
		helper.setListener(new LocationResult.Listener() {
			@Override
			public void onLocated(LocationResult.Location location, int code) {
				locating = false;
				listener.onLocationReceived(new LocationCallback.LocationResult(location.latitude, location.longitude, location.city), code);
			}

			@Override
			public void onLocateFailed(int code) {
				locating = false;
				listener.onLocationFailed(code);
			}
		});
	}

	public void start() {
		locating = true;
		helper.setStopped(false);
		helper.start();
	}

	public void startLocation() {
		start();
	}

	public float getLatitude() {
		return helper.getLatitude();
	}

	public float getLongitude() {
		return helper.getLongitude();
	}
}

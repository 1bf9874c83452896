package com.zaltatro.ktv.android.common.helper;

import android.content.Context;

import com.zaltatro.common.tag.SourceTag;
import com.zaltatro.ktv.android.common.util.LocationResult;

/**
 * Asks the device's location once for a caller (through
 * {@link com.zaltatro.ktv.android.common.util.LocationHelper}) and keeps the last place found.
 */
public class LocationHelper {

	private static LocationHelper instance;

	private final com.zaltatro.ktv.android.common.util.LocationHelper locator;
	private SourceTag tag;

	private LocationHelper(Context context) {
		locator = com.zaltatro.ktv.android.common.util.LocationHelper.getInstance(context);
	}

	public static synchronized LocationHelper getInstance(Context context) {
		if (instance == null) {
			instance = new LocationHelper(context == null ? null : context.getApplicationContext());
		}
		return instance;
	}

	/** Asks for the place; the listener hears it once (on the main thread). */
	public void requestLocation(final LocationCallbacks.Listener listener) {
		locator.setListener(new LocationResult.Listener() {
			@Override
			public void onLocated(LocationResult.Location location, int code) {
				if (listener == null) {
					return;
				}
				LocationCallbacks.Result result = new LocationCallbacks.Result();
				result.latitude = location.latitude;
				result.longitude = location.longitude;
				result.address = location.address;
				result.city = location.city;
				listener.onLocationReceived(result, code);
			}

			@Override
			public void onLocateFailed(int code) {
				if (listener != null) {
					listener.onLocationError(code);
				}
			}
		});
		locator.requestLocation();
	}

	/** Which caller asked (for the host's logs). */
	public void setTag(SourceTag tag) {
		this.tag = tag;
	}

	public String getAddress() {
		return locator.getAddress();
	}

	public float getLatitude() {
		return locator.getLatitude();
	}

	public float getLongitude() {
		return locator.getLongitude();
	}

	public String getCityName() {
		return locator.getCity();
	}
}

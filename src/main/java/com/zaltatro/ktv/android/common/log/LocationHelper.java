package com.zaltatro.ktv.android.common.log;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.ktv.android.common.util.LocationResult;

/**
 * The location as the upload, gift and ranking pages ask for it: one shared helper over a location
 * client of its own. A request answers the page's callback with the fix or the error; while no
 * refresh is asked for, a known fix answers at once.
 */
public class LocationHelper {

	private static volatile LocationHelper instance;

	private final com.zaltatro.ktv.android.common.util.LocationHelper locator;
	private LocationListener.LocationCallback locationCallback;
	private LocationListener.Callback callback;
	private boolean needRefresh = true;
	/** True while a request runs. */
	public boolean locating;
	private String lastKey;

	private LocationHelper(Context context) {
		locator = com.zaltatro.ktv.android.common.util.LocationHelper.create(context);
		locator.setCallback(new LocationResult.PlayerCallback() {
			@Override
			public void onLocated(LocationResult.Location location, int code) {
				locating = false;
				needRefresh = false;
				deliverFix();
			}

			@Override
			public void onLocateFailed(int code) {
				locating = false;
				deliverError(code);
			}
		});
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

	public void setLocationCallback(LocationListener.LocationCallback callback) {
		this.locationCallback = callback;
	}

	public void setCallback(LocationListener.Callback callback) {
		this.callback = callback;
	}

	/** True makes the next request ask for a new fix even when one is known. */
	public void setNeedRefresh(boolean needRefresh) {
		this.needRefresh = needRefresh;
	}

	/** Asks for the location on behalf of the page named by key (for the statistics). */
	public void startLocation(String key) {
		lastKey = key;
		if (!needRefresh && hasLocation()) {
			deliverFix();
			return;
		}
		locating = true;
		locator.start();
	}

	public void requestLocation(String key) {
		startLocation(key);
	}

	public void startLocate() {
		startLocation(lastKey);
	}

	/** The same as {@link #startLocate()}; the provider adds no key of its own. */
	public void startLocate(com.zaltatro.common.stats.StatsKeyProvider keyProvider) {
		startLocate();
	}

	public boolean hasLocation() {
		return locator.hasLocation();
	}

	public float getLatitude() {
		return locator.getLatitude();
	}

	public float getLongitude() {
		return locator.getLongitude();
	}

	public String getCity() {
		return locator.getCity();
	}

	/** Whether the user lets the module read the location. */
	public boolean isOpen() {
		return locator.isLocationEnabled();
	}

	/** The known place in words (address, else city); empty when there is none. */
	public String getLocationInfo() {
		if (!hasLocation()) {
			return "";
		}
		if (!TextUtils.isEmpty(locator.getAddress())) {
			return locator.getAddress();
		}
		return locator.getCity() == null ? "" : locator.getCity();
	}

	private void deliverFix() {
		LocationListener.LocationCallback lc = locationCallback;
		if (lc != null) {
			lc.onLocated(getLatitude(), getLongitude(), getCity());
			lc.onLocationResult(0);
		}
		LocationListener.Callback c = callback;
		if (c != null) {
			c.onLocated(getLatitude(), getLongitude(), getLocationInfo());
		}
	}

	private void deliverError(int code) {
		LocationListener.LocationCallback lc = locationCallback;
		if (lc != null) {
			lc.onError(code);
			lc.onLocationResult(code == 0 ? -1 : code);
		}
		LocationListener.Callback c = callback;
		if (c != null) {
			c.onError(code);
		}
	}
}

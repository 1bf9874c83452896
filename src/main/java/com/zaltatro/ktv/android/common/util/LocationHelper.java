/*
 * Wraps the map SDK's location client for single high-accuracy fixes: start() builds a client, and
 * onLocationChanged destroys it, caches a successful fix and passes a result object to whoever is
 * registered. The shared instance from getInstance and the separate ones from create each keep
 * their own cached fix and flags.
 */
package com.zaltatro.ktv.android.common.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

/**
 * The module's location: one request at a time on the map SDK's location client; the last good
 * fix is kept for the getters. The callback (setCallback / setLocationCallback) and the listener
 * (setListener) both hear each result, unless the helper is stopped.
 */
public class LocationHelper implements AMapLocationListener {

	private static final String TAG = "LocationHelper";

	/**
	 * Volatile, and paired with the double check in getInstance, so the first caller's context
	 * creates the one shared helper and later contexts are ignored.
	 */
	private static volatile LocationHelper instance;

	private final Context context;
	private AMapLocationClient client;
	private LocationResult.PlayerCallback callback;
	private LocationResult.Listener listener;

	/** True while a request runs; start() does nothing until it has answered. */
	public boolean started;
	/** While true, results are kept but not handed to the callback or listener. */
	public boolean stopped;
	private boolean showError = true;

	private boolean located;
	private float latitude;
	private float longitude;
	private String city;
	private String address;
	private int cityCode;

	private LocationHelper(Context context) {
		// The application context is kept when there is one, so an activity passed here is not
		// held by the long-lived helper.
		this.context = context == null ? null : context.getApplicationContext() != null ? context.getApplicationContext() : context;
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

	/** A helper of its own, not the shared one. */
	public static LocationHelper create(Context context) {
		return new LocationHelper(context);
	}

	public void setCallback(LocationResult.PlayerCallback callback) {
		this.callback = callback;
	}

	/**
	 * Sets the same field as setCallback, so either call replaces the callback the other set.
	 */
	public void setLocationCallback(LocationResult.PlayerCallback callback) {
		this.callback = callback;
	}

	public void setListener(LocationResult.Listener listener) {
		this.listener = listener;
	}

	public void setStopped(boolean stopped) {
		this.stopped = stopped;
	}

	public void setShowError(boolean showError) {
		this.showError = showError;
	}

	public void start() {
		if (started) {
			return;
		}
		started = true;
		// The client exists only between start and the answer, because onLocationChanged destroys
		// it, so each request builds a fresh client set to a single fix.
		if (client == null) {
			client = new AMapLocationClient(context);
			AMapLocationClientOption option = new AMapLocationClientOption();
			option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
			option.setOnceLocation(true);
			client.setLocationOption(option);
			client.setLocationListener(this);
		}
		client.startLocation();
	}

	public void startLocation() {
		start();
	}

	public void startLocate() {
		start();
	}

	public void requestLocation() {
		start();
	}

	@Override
	public void onLocationChanged(AMapLocation fix) {
		// The flag and client are cleared before the callbacks below run, so a start() called from
		// inside them begins a new request.
		started = false;
		if (client != null) {
			client.stopLocation();
			client.onDestroy();
			client = null;
		}
		if (fix == null || fix.getErrorCode() != AMapLocation.LOCATION_SUCCESS) {
			// A null fix is reported as code -1, and a failure leaves the previously cached fix in
			// place.
			int code = fix == null ? -1 : fix.getErrorCode();
			if (showError) {
				Log.w(TAG, "location failed: " + code);
			}
			if (!stopped) {
				if (callback != null) {
					callback.fail(code);
				}
				if (listener != null) {
					listener.fail(code);
				}
			}
			return;
		}
		// The cache is updated even while stopped, so the getters show the newest fix although
		// nobody is told.
		located = true;
		latitude = (float) fix.getLatitude();
		longitude = (float) fix.getLongitude();
		city = fix.getCity();
		address = fix.getAddress();
		// An empty or non-numeric city code keeps the previous value, which may be a city set by
		// setCityCode.
		if (!TextUtils.isEmpty(fix.getCityCode()) && TextUtils.isDigitsOnly(fix.getCityCode())) {
			cityCode = Integer.parseInt(fix.getCityCode());
		}
		if (stopped) {
			return;
		}
		// The result carries full double coordinates while the cached getters hold floats; city
		// and cityName are both the SDK's city.
		LocationResult.Location result = new LocationResult.Location();
		result.latitude = fix.getLatitude();
		result.longitude = fix.getLongitude();
		result.province = fix.getProvince();
		result.city = fix.getCity();
		result.cityName = fix.getCity();
		result.district = fix.getDistrict();
		result.address = fix.getAddress();
		// The cached code is used, not the fix's own string, so an earlier code carries over when
		// this fix had none.
		result.cityCode = cityCode;
		if (callback != null) {
			callback.deliver(result, LocationResult.CODE_OK);
		}
		if (listener != null) {
			listener.deliver(result, LocationResult.CODE_OK);
		}
	}

	public boolean hasLocation() {
		return located;
	}

	public boolean isLocated() {
		return located;
	}

	public float getLatitude() {
		return latitude;
	}

	public float getLongitude() {
		return longitude;
	}

	public String getCity() {
		return city;
	}

	public String getAddress() {
		return address;
	}

	public int getCityCode() {
		return cityCode;
	}

	/** The city the user picked replaces the located one. */
	public void setCityCode(int cityCode) {
		// A later fix with a numeric city code overwrites this value.
		this.cityCode = cityCode;
	}

	public boolean hasLocationPermission() {
		if (context == null) {
			return false;
		}
		// Either fine or coarse permission counts; a helper made without a context reports false.
		return context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
				|| context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
	}

	public boolean isLocationEnabled() {
		return hasLocationPermission();
	}

	public boolean isEnabled() {
		return hasLocationPermission();
	}
}

// Stand-in for the AMap location SDK's client (location is a device service outside this project).
// The position is the one a test gives with setDevicePosition, else the device's own (Android's
// location service: Robolectric's, where the start example sets one); without either every request
// answers with a failed fix. Answers come on the main thread.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {

	private static AMapLocation devicePosition;

	private final Context context;
	private AMapLocationListener listener;
	private AMapLocationClientOption option;
	private boolean started;

	public AMapLocationClient(Context context) {
		this.context = context;
	}

	/** Sets (or, with null, clears) the position every client reports. */
	public static synchronized void setDevicePosition(AMapLocation position) {
		devicePosition = position == null ? null : new AMapLocation(position);
	}

	public static synchronized AMapLocation getDevicePosition() {
		return devicePosition == null ? null : new AMapLocation(devicePosition);
	}

	public void setLocationListener(AMapLocationListener listener) {
		this.listener = listener;
	}

	public void unRegisterLocationListener(AMapLocationListener listener) {
		if (this.listener == listener) {
			this.listener = null;
		}
	}

	public void setLocationOption(AMapLocationClientOption option) {
		this.option = option;
	}

	public AMapLocationClientOption getLocationOption() {
		return option;
	}

	public void startLocation() {
		started = true;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				AMapLocationListener target = listener;
				if (!started || target == null) {
					return;
				}
				target.onLocationChanged(getLastKnownLocation());
			}
		});
	}

	public void stopLocation() {
		started = false;
	}

	public boolean isStarted() {
		return started;
	}

	/** The given position, else the device's, or a fix carrying ERROR_CODE_FAILURE_LOCATION when there is none. */
	public AMapLocation getLastKnownLocation() {
		AMapLocation position = getDevicePosition();
		Location fix = position != null ? null
				: ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (fix != null) {
			position = new AMapLocation(fix);
		}
		if (position == null) {
			position = new AMapLocation("lbs");
			position.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_LOCATION);
			position.setErrorInfo("no position");
		}
		return position;
	}

	public void onDestroy() {
		started = false;
		listener = null;
	}
}

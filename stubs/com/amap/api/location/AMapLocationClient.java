// Stand-in for the AMap location SDK's client (location is a device service outside this project).
// There is no device position here: a test or the start example gives one with setDevicePosition;
// without it every request answers with a failed fix. Answers come on the main thread.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {

	private static AMapLocation devicePosition;

	private AMapLocationListener listener;
	private AMapLocationClientOption option;
	private boolean started;

	public AMapLocationClient(Context context) {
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

	/** The given position, or a fix carrying ERROR_CODE_FAILURE_LOCATION when there is none. */
	public AMapLocation getLastKnownLocation() {
		AMapLocation position = getDevicePosition();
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

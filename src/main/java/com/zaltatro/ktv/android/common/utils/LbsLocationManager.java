package com.zaltatro.ktv.android.common.utils;

import android.content.Context;

import com.zaltatro.ktv.android.common.util.LocationHelper;

/**
 * The location of the location-based pages: one listener at a time on the module's shared
 * {@link LocationHelper}. enabled is true from startLocation until the page turns it off.
 */
public class LbsLocationManager {

	private static volatile LbsLocationManager instance;

	private final LocationHelper helper;
	public boolean enabled;

	private LbsLocationManager(Context context) {
		helper = LocationHelper.getInstance(context);
	}

	public static LbsLocationManager getInstance(Context context) {
		if (instance == null) {
			synchronized (LbsLocationManager.class) {
				if (instance == null) {
					instance = new LbsLocationManager(context);
				}
			}
		}
		return instance;
	}

	/** While stopped, results are kept but not handed to the listener. */
	public void setStopped(boolean stopped) {
		helper.setStopped(stopped);
	}

	public void setLocationListener(LbsLocationTask.LocationCallback callback) {
		helper.setListener(callback);
	}

	public void startLocation() {
		enabled = true;
		helper.start();
	}
}

package com.zaltatro.ktv.android.common.manager;

import android.content.Context;

import com.zaltatro.ktv.android.common.util.LocationHelper;

/**
 * The city the ranking pages ask the server about: the one the user picked, kept with the
 * module's location ({@link LocationHelper}) so every page sees the same city.
 */
public class RemoteTaskManager {

	private static volatile RemoteTaskManager instance;

	private final LocationHelper locationHelper;

	private RemoteTaskManager(Context context) {
		locationHelper = LocationHelper.getInstance(context);
	}

	public static RemoteTaskManager getInstance(Context context) {
		if (instance == null) {
			synchronized (RemoteTaskManager.class) {
				if (instance == null) {
					instance = new RemoteTaskManager(context);
				}
			}
		}
		return instance;
	}

	public int getCityCode() {
		return locationHelper.getCityCode();
	}

	public void setCityCode(int cityCode) {
		locationHelper.setCityCode(cityCode);
	}
}

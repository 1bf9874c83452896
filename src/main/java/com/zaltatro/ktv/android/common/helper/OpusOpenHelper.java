package com.zaltatro.ktv.android.common.helper;

import android.content.Context;
import android.location.LocationManager;

/**
 * Whether the device's location is open (a location provider is on); sent with opus requests as
 * "isOpen".
 */
public class OpusOpenHelper {

	private static volatile OpusOpenHelper sInstance;

	private final Context context;

	private OpusOpenHelper(Context context) {
		this.context = context == null ? null : context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public static OpusOpenHelper getInstance(Context context) {
		if (sInstance == null) {
			synchronized (OpusOpenHelper.class) {
				if (sInstance == null) {
					sInstance = new OpusOpenHelper(context);
				}
			}
		}
		return sInstance;
	}

	/** True when the GPS or the network location provider is enabled. */
	public boolean isOpen() {
		if (context == null) {
			return false;
		}
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (manager == null) {
			return false;
		}
		try {
			return manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
					|| manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		} catch (RuntimeException e) {
			return false;
		}
	}
}

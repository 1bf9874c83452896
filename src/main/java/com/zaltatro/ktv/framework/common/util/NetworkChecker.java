/*
 * Answers network questions from the active network reported by the system connectivity service,
 * using the application context when the caller passes null. Every test needs a connected active
 * network, so a missing context, service or network reads as offline. The forms without a
 * parameter all go through isAvailable.
 */
package com.zaltatro.ktv.framework.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zaltatro.common.app.KGCommonApplication;

/**
 * Network state of the device (the app context unless a context is given).
 */
public class NetworkChecker {
	protected NetworkChecker() {
	}

	private static NetworkInfo activeNetwork(Context context) {
		Context ctx = context != null ? context : KGCommonApplication.getContext();
		if (ctx == null) {
			return null;
		}
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm != null ? cm.getActiveNetworkInfo() : null;
	}

	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info != null && info.isConnected();
	}

	public static boolean isAvailable() {
		return isNetworkAvailable(null);
	}

	public static boolean isConnected() {
		return isAvailable();
	}

	public static boolean check() {
		return isAvailable();
	}

	public static boolean isOffline() {
		return !isAvailable();
	}

	public static boolean isWifi(Context context) {
		NetworkInfo info = activeNetwork(context);
		// Only the active network's type counts, so an active mobile connection gives false.
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}
}

package com.zaltatro.ktv.android.common.state;

import android.os.SystemClock;

/**
 * Whether the signed-in user's info should be fetched again: at most once per ten minutes.
 */
public class KtvUserState {

	private static final long REFRESH_INTERVAL_MS = 10 * 60 * 1000;

	private static long lastRefresh;

	/** True at most once per interval; the call itself counts as the refresh. */
	public static synchronized boolean shouldRefresh() {
		long now = SystemClock.elapsedRealtime();
		if (lastRefresh != 0 && now - lastRefresh < REFRESH_INTERVAL_MS) {
			return false;
		}
		lastRefresh = now;
		return true;
	}
}

package com.zaltatro.ktv.android.record.helper.state;

import android.os.SystemClock;

/**
 * When a record page last came to the front.
 */
public class RecordPageState {

	private static long lastResumeTime;

	public static void onResume() {
		lastResumeTime = SystemClock.elapsedRealtime();
	}

	/** elapsedRealtime of the last resume, 0 before any. */
	public static long getLastResumeTime() {
		return lastResumeTime;
	}
}

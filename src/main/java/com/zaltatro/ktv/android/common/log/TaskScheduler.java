package com.zaltatro.ktv.android.common.log;

import com.zaltatro.ktv.android.common.helper.ThreadHelper;

/**
 * Runs work on the main thread after a delay (see {@link ThreadHelper}).
 */
public class TaskScheduler {

	public static void postDelayed(Runnable r, long delayMillis) {
		ThreadHelper.postDelayed(r, delayMillis);
	}

	public static void runDelayed(Runnable r, long delayMillis) {
		ThreadHelper.postDelayed(r, delayMillis);
	}
}

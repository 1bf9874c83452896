/*
 * Posts runnables to one shared main-looper handler; a null runnable is ignored when posting, and
 * removeCallbacks drops pending posts of that runnable.
 */
package com.zaltatro.ktv.android.common.helper;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the main thread, now or later.
 */
public class ThreadHelper {

	private static final Handler sHandler = new Handler(Looper.getMainLooper());

	public static void post(Runnable r) {
		if (r != null) {
			sHandler.post(r);
		}
	}

	public static void postDelayed(Runnable r, long delayMillis) {
		if (r != null) {
			sHandler.postDelayed(r, delayMillis);
		}
	}

	public static void removeCallbacks(Runnable r) {
		sHandler.removeCallbacks(r);
	}
}

package com.zaltatro.ktv.util.click;

import android.os.SystemClock;

/**
 * Tap filter under the name these pages use; see {@link com.zaltatro.ktv.util.click.ClickFilter}.
 * It keeps a last-tap mark of its own: a tap it lets through may be asked of ClickFilter too (the
 * record page's play button asks both).
 */
public class ClickThrottle extends com.zaltatro.ktv.util.click.ClickFilter {
	private static long lastClickTime = 0;

	private ClickThrottle() {
	}

	public static synchronized boolean isFastClick(long intervalMs) {
		long now = SystemClock.elapsedRealtime();
		// A mark later than now was set on a clock since restarted, so it is no recent tap.
		if (lastClickTime > 0 && now >= lastClickTime && now - lastClickTime < intervalMs) {
			return true;
		}
		lastClickTime = now;
		return false;
	}

	public static boolean isFastClick() {
		return isFastClick(DEFAULT_INTERVAL);
	}
}

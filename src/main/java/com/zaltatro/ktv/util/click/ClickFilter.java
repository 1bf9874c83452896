package com.zaltatro.ktv.util.click;

import android.os.SystemClock;

/**
 * Filters repeated taps: a tap counts as "fast" when it comes within the interval of the last tap
 * that was let through (800 ms unless a call names another interval). A fast tap does not move the
 * mark, so a burst of taps lets through only the first.
 */
public class ClickFilter {
	public static final long DEFAULT_INTERVAL = 800;

	private static long lastClickTime = 0;

	protected ClickFilter() {
	}

	/**
	 * True (ignore this tap) when the last tap that was let through is less than intervalMs ago.
	 */
	public static synchronized boolean isFastClick(long intervalMs) {
		long now = SystemClock.elapsedRealtime();
		if (lastClickTime > 0 && now - lastClickTime < intervalMs) {
			return true;
		}
		lastClickTime = now;
		return false;
	}

	public static boolean isFastClick() {
		return isFastClick(DEFAULT_INTERVAL);
	}

	public static boolean isFastDoubleClick() {
		return isFastClick(DEFAULT_INTERVAL);
	}

	public static boolean isFastDoubleClick(long intervalMs) {
		return isFastClick(intervalMs);
	}

	public static boolean isFastClickWithin(long intervalMs) {
		return isFastClick(intervalMs);
	}

	public static boolean isFrequent(long intervalMs) {
		return isFastClick(intervalMs);
	}

	public static boolean isRepeatClick() {
		return isFastClick();
	}

	public static boolean isRepeatedClick() {
		return isFastClick();
	}

	public static boolean isInvalidClick() {
		return isFastClick();
	}

	public static boolean isDoubleClick() {
		return isFastClick();
	}

	/**
	 * True when a tap may go ahead now (the opposite of isFastClick).
	 */
	public static boolean tryAcquire(long intervalMs) {
		return !isFastClick(intervalMs);
	}

	/**
	 * Same answer as isFastClick(intervalMs).
	 */
	public static boolean check(long intervalMs) {
		return isFastClick(intervalMs);
	}

	/**
	 * Forgets the last tap (for tests and for pages that reset their state).
	 */
	public static synchronized void reset() {
		lastClickTime = 0;
	}
}

package com.zaltatro.ktv.android.record.helper;

import android.os.SystemClock;

/**
 * Knows when the record page's window was set up; helpers use it to hold back pop-ups in the
 * first moments after the page opened.
 */
public class RecordWindowHelper {

    private static final long SETTLE_TIME = 1000;

    private static long openedAt;

    public static void init() {
        openedAt = SystemClock.elapsedRealtime();
    }

    /** Whether the page has been open long enough for pop-ups. */
    public static boolean isSettled() {
        return openedAt > 0 && SystemClock.elapsedRealtime() - openedAt >= SETTLE_TIME;
    }
}

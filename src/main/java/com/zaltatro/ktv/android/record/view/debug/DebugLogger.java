package com.zaltatro.ktv.android.record.view.debug;

import android.util.Log;

/**
 * Debug log of the record views; off unless turned on.
 */
public class DebugLogger {

    public static boolean isDebug = false;

    public static void log(String tag, String message) {
        if (isDebug) {
            Log.d(tag, message);
        }
    }
}

/*
 * Forwards debug, error and info messages to android.util.Log, but only while the shared isDebug
 * flag is set.
 */
package com.zaltatro.ktv.android.common.widget.songpoint.debug;

import android.util.Log;

import com.zaltatro.common.utils.LogUtils;

public class Debug {
    /**
     * Read from LogUtils.DEBUG when the class loads; it is public and not final, so callers can
     * switch logging at runtime.
     */
    public static boolean isDebug = LogUtils.DEBUG;

    public static void d(String tag, String msg) {
        if (isDebug) {
            Log.d(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (isDebug) {
            Log.e(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (isDebug) {
            Log.i(tag, msg);
        }
    }
}

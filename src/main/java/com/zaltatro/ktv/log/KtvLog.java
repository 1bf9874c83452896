package com.zaltatro.ktv.log;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * The module's message log: lines written here are kept in memory (the last {@link #MAX_LINES})
 * and echoed to logcat; nothing is sent anywhere.
 */
public class KtvLog {
	private static final String TAG = "KtvLog";
	public static final int MAX_LINES = 500;
	private static final List<String> lines = new ArrayList<String>();
	private static boolean enabled = false;

	private KtvLog() {
	}

	/**
	 * Logging is off until {@link #setEnabled}; forceLog writes the message anyway.
	 */
	public static void write(String msg, boolean forceLog) {
		if (!enabled && !forceLog) {
			return;
		}
		add(msg);
		Log.i(TAG, String.valueOf(msg));
	}

	/**
	 * Records an error report of the given type and code with its message and extra text.
	 */
	public static void report(Context context, int type, int code, String msg, String extra) {
		add("report type=" + type + " code=" + code + " msg=" + msg + " extra=" + extra);
		Log.w(TAG, "report " + type + "/" + code + ": " + msg);
	}

	public static synchronized void setEnabled(boolean enable) {
		enabled = enable;
	}

	public static synchronized List<String> getLines() {
		return new ArrayList<String>(lines);
	}

	private static synchronized void add(String line) {
		lines.add(String.valueOf(line));
		if (lines.size() > MAX_LINES) {
			lines.remove(0);
		}
	}
}

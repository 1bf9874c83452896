package com.zaltatro.ktv.android.common.helper;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * The module's log: lines go to the Android log under a "KTV-" tag and the latest of them are kept
 * in memory, so a screen can show or send them. Debug lines are written only while debugging is on.
 */
public class KtvLog {

	private static final int MAX_KEPT = 200;
	private static final LinkedList<String> recent = new LinkedList<String>();

	/** Whether debug lines are written; errors, warnings and info lines always are. */
	public static volatile boolean isDebug = false;

	public static void setDebug(boolean debug) {
		isDebug = debug;
	}

	private static String tag(String tag) {
		return "KTV-" + (tag == null ? "" : tag);
	}

	private static void keep(char level, String tag, String msg) {
		synchronized (recent) {
			recent.addLast(level + "/" + tag + ": " + msg);
			while (recent.size() > MAX_KEPT) {
				recent.removeFirst();
			}
		}
	}

	public static void d(String tag, String msg) {
		keep('D', tag, msg);
		if (isDebug) {
			Log.d(tag(tag), String.valueOf(msg));
		}
	}

	public static void debug(String tag, String msg) {
		d(tag, msg);
	}

	public static void log(String tag, String msg) {
		d(tag, msg);
	}

	public static void print(String tag, String msg) {
		d(tag, msg);
	}

	public static void i(String tag, String msg) {
		keep('I', tag, msg);
		Log.i(tag(tag), String.valueOf(msg));
	}

	public static void info(String tag, String msg) {
		i(tag, msg);
	}

	public static void logInfo(String tag, String msg) {
		i(tag, msg);
	}

	public static void w(String tag, String msg) {
		keep('W', tag, msg);
		Log.w(tag(tag), String.valueOf(msg));
	}

	public static void warn(String tag, String msg) {
		w(tag, msg);
	}

	public static void e(String tag, String msg) {
		keep('E', tag, msg);
		Log.e(tag(tag), String.valueOf(msg));
	}

	public static void error(String tag, String msg) {
		e(tag, msg);
	}

	public static void logError(String tag, String msg) {
		e(tag, msg);
	}

	public static void e(String tag, String msg, Throwable t) {
		e(tag, msg + (t == null ? "" : ": " + t));
	}

	/** The kept lines, oldest first. */
	public static List<String> getRecentLogs() {
		synchronized (recent) {
			return new ArrayList<String>(recent);
		}
	}

	/** Forgets all kept lines. */
	public static void flush() {
		flush(null);
	}

	/** Writes a line that is kept with the screen's detail lines (see {@link #record}). */
	public static void write(String tag, String msg) {
		record(tag, msg);
	}

	/** Keeps a line of extra detail of a screen. */
	public static void record(String tag, String msg) {
		i(tag, msg);
	}

	/**
	 * A line of the module's message log (the service's log), under the tag "KtvLog": written while
	 * debugging is on, or when forceLog asks for it anyway.
	 */
	public static void write(String msg, boolean forceLog) {
		if (!isDebug && !forceLog) {
			return;
		}
		keep('I', "KtvLog", msg);
		Log.i("KtvLog", String.valueOf(msg));
	}

	/** Keeps an error report of the given type and code with its message and extra text; nothing is sent. */
	public static void report(Context context, int type, int code, String msg, String extra) {
		keep('W', "KtvLog", "report type=" + type + " code=" + code + " msg=" + msg + " extra=" + extra);
		Log.w("KtvLog", "report " + type + "/" + code + ": " + msg);
	}

	/** Forgets the kept lines of a tag (all lines for a null tag). */
	public static void flush(String tag) {
		synchronized (recent) {
			if (tag == null) {
				recent.clear();
				return;
			}
			String mark = "/" + tag + ": ";
			for (Iterator<String> it = recent.iterator(); it.hasNext(); ) {
				if (it.next().contains(mark)) {
					it.remove();
				}
			}
		}
	}
}

// Stand-in for the host app's CacheUtils (the host app is not part of this project).
package com.zaltatro.common.utils;

public class CacheUtils {

	public static final boolean DEBUG = false;

	public static boolean debugEnabled;

	public static boolean isDebug;

	public static void debug(String string, String string2) {
		
	}

	public static void e(Throwable throwable) {
		
	}

	public static void info(String string, String string2) {
		
	}

	public static boolean isDebug() {
		return false;
	}

	public static boolean isEnabled() {
		return false;
	}

	public static void log(String string) {
		
	}

	public static void log(String string, String string2) {
		
	}

	public static void logError(String string, String string2) {
		
	}

	public static void logInfo(String string) {
		
	}

	public static void save(String string, String string2) {
		
	}

	/** Writes a debug line to the log under the given tag. */
	public static void logDebug(String tag, String msg) {
		android.util.Log.d(tag, String.valueOf(msg));
	}
}

// Stand-in for the host app's DebugLog (the host app is not part of this project).
package com.zaltatro.common.utils;

/**
 * Sends logging calls to android.util.Log. One-argument calls log under the tag "DebugLog", and
 * two-argument calls without a Throwable use their first argument as the tag. Each value goes
 * through String.valueOf, so null prints as "null". The warn methods log at error level, the info,
 * verbose and trace methods at debug level, and the exception methods at warning level with the
 * throwable attached. Every is* check returns false, logUntagged logs nothing and returns null,
 * and the static flags stay false.
 */
public class DebugLog {

	public static final boolean DEBUG = false;

	public static boolean debugEnabled;

	public static boolean enabled;

	public static boolean isDebug;

	public static boolean isDebugEnabled;

	public static boolean isEnabled;

	public static void d(String string) {
		android.util.Log.d("DebugLog", String.valueOf(string));
	}

	public static void d(String string, String string2) {
		android.util.Log.d(String.valueOf(string), String.valueOf(string2));
	}

	public static void debug(String string) {
		android.util.Log.d("DebugLog", String.valueOf(string));
	}

	public static void debug(String string, String string2) {
		android.util.Log.d(String.valueOf(string), String.valueOf(string2));
	}

	public static void e(Object obj) {
		android.util.Log.e("DebugLog", String.valueOf(obj));
	}

	public static void e(String string, String string2) {
		android.util.Log.e(String.valueOf(string), String.valueOf(string2));
	}

	public static void error(Object obj) {
		android.util.Log.e("DebugLog", String.valueOf(obj));
	}

	public static void error(String string, Object obj) {
		android.util.Log.e(String.valueOf(string), String.valueOf(obj));
	}

	public static void i(String string, String string2) {
		android.util.Log.d(String.valueOf(string), String.valueOf(string2));
	}

	public static void info(String string) {
		android.util.Log.d("DebugLog", String.valueOf(string));
	}

	public static void info(String string, String string2) {
		android.util.Log.d(String.valueOf(string), String.valueOf(string2));
	}

	public static boolean isDebug() {
		return false;
	}

	public static boolean isDebugEnabled() {
		return false;
	}

	public static boolean isEnabled() {
		return false;
	}

	public static boolean isLogEnabled() {
		return false;
	}

	public static boolean isVerbose() {
		return false;
	}

	public static void log(String string) {
		android.util.Log.d("DebugLog", String.valueOf(string));
	}

	public static void log(String string, String string2) {
		android.util.Log.d(String.valueOf(string), String.valueOf(string2));
	}

	public static void logWarning(String tag, String message) {
		log(tag, message);
	}

	public static void logDebug(String string) {
		android.util.Log.d("DebugLog", String.valueOf(string));
	}

	public static void logDebug(String string, String string2) {
		android.util.Log.d(String.valueOf(string), String.valueOf(string2));
	}

	public static void logDetail(String string, String string2) {
		android.util.Log.d(String.valueOf(string), String.valueOf(string2));
	}

	public static void logError(Object obj) {
		android.util.Log.e("DebugLog", String.valueOf(obj));
	}

	public static void logError(String string, Object obj) {
		android.util.Log.e(String.valueOf(string), String.valueOf(obj));
	}

	public static void logException(Throwable throwable) {
		android.util.Log.w("DebugLog", "", throwable);
	}

	public static void logException(String string, Throwable throwable) {
		android.util.Log.w("DebugLog", String.valueOf(string), throwable);
	}

	public static void logInfo(String string) {
		android.util.Log.d("DebugLog", String.valueOf(string));
	}

	public static void logInfo(String string, String string2) {
		android.util.Log.d(String.valueOf(string), String.valueOf(string2));
	}

	public static void logMessage(String string) {
		android.util.Log.d("DebugLog", String.valueOf(string));
	}

	public static void logTag(String string, String string2) {
		android.util.Log.d(String.valueOf(string), String.valueOf(string2));
	}

	public static void logTagged(String string, String string2) {
		android.util.Log.d(String.valueOf(string), String.valueOf(string2));
	}

	public static Object logUntagged(String string) {
		return null;
	}

	public static void logVerbose(String string, String string2) {
		android.util.Log.d(String.valueOf(string), String.valueOf(string2));
	}

	public static void logWithTag(String string, String string2) {
		android.util.Log.d(String.valueOf(string), String.valueOf(string2));
	}

	public static void print(String string) {
		android.util.Log.d("DebugLog", String.valueOf(string));
	}

	public static void print(String string, String string2) {
		android.util.Log.d(String.valueOf(string), String.valueOf(string2));
	}

	public static void printException(Throwable throwable) {
		android.util.Log.w("DebugLog", "", throwable);
	}

	public static void printException(String string, Throwable throwable) {
		android.util.Log.w("DebugLog", String.valueOf(string), throwable);
	}

	public static void printStackTrace(Throwable throwable) {
		android.util.Log.w("DebugLog", "", throwable);
	}

	public static void trace(String string) {
		android.util.Log.d("DebugLog", String.valueOf(string));
	}

	public static void trace(String string, String string2) {
		android.util.Log.d(String.valueOf(string), String.valueOf(string2));
	}

	public static void verbose(String string, String string2) {
		android.util.Log.d(String.valueOf(string), String.valueOf(string2));
	}

	public static void warn(String string) {
		android.util.Log.e("DebugLog", String.valueOf(string));
	}

	public static void warn(String string, String string2) {
		android.util.Log.e(String.valueOf(string), String.valueOf(string2));
	}
}

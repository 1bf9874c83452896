// Stand-in for the host app's LogUtils (the host app is not part of this project).
package com.zaltatro.common.utils;

public class LogUtils {

	public static final boolean DEBUG = false;

	public static final boolean DEBUG_ON = false;

	public static boolean enabled;

	public static boolean isDebug;

	public static boolean isEnabled;

	public static boolean logEnabled;

	public static void d(String string) {
		android.util.Log.d("LogUtils", String.valueOf(string));
	}

	public static void d(String string, String string2) {
		android.util.Log.d(String.valueOf(string), String.valueOf(string2));
	}

	public static void debug(String string) {
		android.util.Log.d("LogUtils", String.valueOf(string));
	}

	public static void debug(String string, String string2) {
		android.util.Log.d(String.valueOf(string), String.valueOf(string2));
	}

	public static void e(Throwable throwable) {
		android.util.Log.w("LogUtils", "", throwable);
	}

	public static void error(Object obj) {
		android.util.Log.e("LogUtils", String.valueOf(obj));
	}

	public static void error(String string, String string2) {
		android.util.Log.e(String.valueOf(string), String.valueOf(string2));
	}

	public static String getTraceInfo() {
		return "";
	}

	public static void i(String string) {
		android.util.Log.d("LogUtils", String.valueOf(string));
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

	public static boolean isDebugMode() {
		return false;
	}

	public static boolean isEnabled() {
		return false;
	}

	public static boolean isLogEnabled() {
		return false;
	}

	public static void log(String string) {
		android.util.Log.d("LogUtils", String.valueOf(string));
	}

	public static void log(String string, String string2) {
		android.util.Log.d(String.valueOf(string), String.valueOf(string2));
	}

	public static void logDebug(Object obj) {
		android.util.Log.d("LogUtils", String.valueOf(obj));
	}

	public static void logDebug(String string, String string2) {
		android.util.Log.d(String.valueOf(string), String.valueOf(string2));
	}

	public static void logError(String string, String string2) {
		android.util.Log.e(String.valueOf(string), String.valueOf(string2));
	}

	public static void logException(Throwable throwable) {
		android.util.Log.w("LogUtils", "", throwable);
	}

	public static void logInfo(String string) {
		android.util.Log.d("LogUtils", String.valueOf(string));
	}

	public static void logMessage(String string) {
		android.util.Log.d("LogUtils", String.valueOf(string));
	}

	public static void logTag(String string, String string2) {
		android.util.Log.d(String.valueOf(string), String.valueOf(string2));
	}

	public static void logTagged(String string, String string2) {
		android.util.Log.d(String.valueOf(string), String.valueOf(string2));
	}

	public static void logWithTag(String string, String string2) {
		android.util.Log.d(String.valueOf(string), String.valueOf(string2));
	}

	public static void print(String string, String string2) {
		android.util.Log.d(String.valueOf(string), String.valueOf(string2));
	}

	public static void printException(Throwable throwable) {
		android.util.Log.w("LogUtils", "", throwable);
	}

	public static void printStackTrace(Throwable throwable) {
		android.util.Log.w("LogUtils", "", throwable);
	}

	public static void trace(String string) {
		android.util.Log.d("LogUtils", String.valueOf(string));
	}

	public static void trace(String string, String string2) {
		android.util.Log.d(String.valueOf(string), String.valueOf(string2));
	}

	public static void verbose(String string, String string2) {
		android.util.Log.d(String.valueOf(string), String.valueOf(string2));
	}

	public static void warn(String string, String string2) {
		android.util.Log.e(String.valueOf(string), String.valueOf(string2));
	}
}

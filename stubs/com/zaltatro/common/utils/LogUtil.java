// Stand-in for the host app's LogUtil (the host app is not part of this project).
package com.zaltatro.common.utils;

public class LogUtil {

	public static final boolean DEBUG = false;

	public static boolean isDebug;

	public static void d(String string, String string2) {
		android.util.Log.d(String.valueOf(string), String.valueOf(string2));
	}

	public static void debug(String string) {
		android.util.Log.d("LogUtil", String.valueOf(string));
	}

	public static void debug(String string, String string2) {
		android.util.Log.d(String.valueOf(string), String.valueOf(string2));
	}

	public static void debugWithTag(String string, String string2) {
		android.util.Log.d(String.valueOf(string), String.valueOf(string2));
	}

	public static void e(Throwable throwable) {
		android.util.Log.w("LogUtil", "", throwable);
	}

	public static void info(String string, String string2) {
		android.util.Log.d(String.valueOf(string), String.valueOf(string2));
	}

	public static boolean isDebug() {
		return false;
	}

	public static void logException(Throwable throwable) {
		android.util.Log.w("LogUtil", "", throwable);
	}

	public static void print(String string) {
		android.util.Log.d("LogUtil", String.valueOf(string));
	}

	public static void printException(Throwable throwable) {
		android.util.Log.w("LogUtil", "", throwable);
	}
}

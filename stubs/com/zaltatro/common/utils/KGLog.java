// Stand-in for the host app's KGLog (the host app is not part of this project).
package com.zaltatro.common.utils;

public class KGLog {

	public static final boolean DEBUG = false;

	public static void debug(String string, String string2) {
		android.util.Log.d(String.valueOf(string), String.valueOf(string2));
	}
}

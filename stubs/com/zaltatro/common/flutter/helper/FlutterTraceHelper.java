// Stand-in for the host app's com.zaltatro.common.flutter.helper.FlutterTraceHelper (the host app is not part of this project).
package com.zaltatro.common.flutter.helper;

public class FlutterTraceHelper {
	public static void trace(java.lang.Object obj) {
	}

	public static void report(java.lang.Object obj) {
	}

	public static java.lang.Object buildTraceParams(java.lang.String text, java.lang.String text2, java.lang.String text3, java.lang.Object obj, java.lang.Object obj2) {
		return null;
	}
}

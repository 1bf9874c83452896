// Stand-in for the host app's com.zaltatro.common.flutter.helper.FlutterGuideFlags (the host app is not part of this project).
package com.zaltatro.common.flutter.helper;

public class FlutterGuideFlags {
	public static boolean pageShowing = false;
	public static java.lang.Object pageHidden = null;
	public static boolean homeGuideShowing = false;
	public static boolean ktvGuideShowing = false;
}

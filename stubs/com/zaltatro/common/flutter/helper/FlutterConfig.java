// Stand-in for the host app's com.zaltatro.common.flutter.helper.FlutterConfig (the host app is not part of this project).
package com.zaltatro.common.flutter.helper;

public class FlutterConfig {
	public static boolean enabled = false;
}

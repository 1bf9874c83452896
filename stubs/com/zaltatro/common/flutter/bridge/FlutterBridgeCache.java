// Stand-in for the host app's com.zaltatro.common.flutter.bridge.FlutterBridgeCache (the host app is not part of this project).
package com.zaltatro.common.flutter.bridge;

public class FlutterBridgeCache {
	public static java.lang.String getCache(int value) {
		return "";
	}

	public static void saveAlbumCover(java.lang.Object obj, java.lang.Object obj2) {
	}
}

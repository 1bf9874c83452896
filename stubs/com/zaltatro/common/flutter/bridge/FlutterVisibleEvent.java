// Stand-in for the host app's com.zaltatro.common.flutter.bridge.FlutterVisibleEvent (the host app is not part of this project).
package com.zaltatro.common.flutter.bridge;

public class FlutterVisibleEvent {
	public FlutterVisibleEvent(boolean flag) {
	}
}

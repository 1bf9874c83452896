// Stand-in for the host app's com.zaltatro.common.flutter.helper.FlutterNotifyEvent (the host app is not part of this project).
package com.zaltatro.common.flutter.helper;

public class FlutterNotifyEvent {
	public FlutterNotifyEvent(int value) {
	}
}

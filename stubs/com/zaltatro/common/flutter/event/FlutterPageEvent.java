// Stand-in for the host app's com.zaltatro.common.flutter.event.FlutterPageEvent (the host app is not part of this project).
package com.zaltatro.common.flutter.event;

public class FlutterPageEvent {
	public FlutterPageEvent() {
	}
}

// Stand-in for the host app's com.zaltatro.android.app.guide.GuideEvent (the host app is not part of this project).
package com.zaltatro.android.app.guide;

public class GuideEvent {
	public GuideEvent(int value, boolean flag) {
	}
}

// Stand-in for the host app's com.zaltatro.android.child.ktv.entity.WebEvent (the host app is not part of this project).
package com.zaltatro.android.child.ktv.entity;

public class WebEvent {
	public WebEvent() {
	}

	public static com.zaltatro.android.child.ktv.entity.WebEvent createFollow(java.lang.String text, int value) {
		return INSTANCE;
	}

	private static final WebEvent INSTANCE = new WebEvent();
}

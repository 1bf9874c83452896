// Stand-in for the host app's RightAreaClickEvent (the host app is not part of this project).
package com.zaltatro.common.base;

public class RightAreaClickEvent {

	/** Which screen's right area was tapped, and the tapped view. */
	public final int type;
	public final android.view.View view;

	public RightAreaClickEvent(int type, android.view.View view) {
		this.type = type;
		this.view = view;
	}
}

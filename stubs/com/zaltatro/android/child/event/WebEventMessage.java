// Stand-in for the host app's com.zaltatro.android.child.event.WebEventMessage (the host app is not part of this project).
package com.zaltatro.android.child.event;

public class WebEventMessage {
	public WebEventMessage(java.lang.String text) {
	}
}

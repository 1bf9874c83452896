// Stand-in for the host app's com.zaltatro.common.msgcenter.event.MsgRefreshEvent (the host app is not part of this project).
package com.zaltatro.common.msgcenter.event;

public class MsgRefreshEvent {
	public MsgRefreshEvent(java.lang.String text) {
	}
}

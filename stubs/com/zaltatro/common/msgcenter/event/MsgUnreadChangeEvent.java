// Stand-in for the host app's com.zaltatro.common.msgcenter.event.MsgUnreadChangeEvent (the host app is not part of this project).
package com.zaltatro.common.msgcenter.event;

public class MsgUnreadChangeEvent {
	public MsgUnreadChangeEvent(boolean flag) {
	}
}

// Stand-in for the host app's com.zaltatro.common.msgcenter.helper.FriendListRefreshEvent (the host app is not part of this project).
package com.zaltatro.common.msgcenter.helper;

public class FriendListRefreshEvent {
	public FriendListRefreshEvent(boolean flag) {
	}
}

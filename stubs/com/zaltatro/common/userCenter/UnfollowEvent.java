// Stand-in for the host app's com.zaltatro.common.userCenter.UnfollowEvent (the host app is not part of this project).
package com.zaltatro.common.userCenter;

public class UnfollowEvent {
	public int getPlayerId() {
		return 0;
	}
}

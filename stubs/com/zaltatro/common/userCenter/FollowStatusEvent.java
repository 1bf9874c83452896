// Stand-in for the host app's com.zaltatro.common.userCenter.FollowStatusEvent (the host app is not part of this project).
package com.zaltatro.common.userCenter;

public class FollowStatusEvent {
	public int getStatus() {
		return 0;
	}

	public int getPlayerId() {
		return 0;
	}

	public int getFollowStatus() {
		return 0;
	}

	public long getUserId() {
		return 0L;
	}
}

// Stand-in for the host app's com.zaltatro.common.userCenter.FollowEvent (the host app is not part of this project).
package com.zaltatro.common.userCenter;

public class FollowEvent {
	public int userId;
	public boolean isFollow;

	public FollowEvent(int value, int value2, int value3) {
	}

	public int getUserId() {
		return 0;
	}

	public int getStatus() {
		return 0;
	}
}

// Stand-in for the host app's com.zaltatro.common.userCenter.FollowEvent (the host app is not part of this project).
package com.zaltatro.common.userCenter;

/** A follow change: the player, the kind of change and the relation after it (1 or 3: followed). */
public class FollowEvent {
	public int userId;
	public boolean isFollow;
	private final int status;

	public FollowEvent(int value, int value2, int value3) {
		this.userId = value;
		this.status = value3;
		this.isFollow = value3 == 1 || value3 == 3;
	}

	public int getUserId() {
		return userId;
	}

	public int getStatus() {
		return status;
	}
}

// Stand-in for the host app's com.zaltatro.common.userCenter.FollowChangedEvent (the host app is not part of this project).
package com.zaltatro.common.userCenter;

public class FollowChangedEvent {
	public int userId;
	public boolean followed;

	public FollowChangedEvent(int value, int value2, int value3) {
	}
}

// Stand-in for the host app's com.zaltatro.common.userCenter.FollowRelationEvent (the host app is not part of this project).
package com.zaltatro.common.userCenter;

public class FollowRelationEvent {
	public FollowRelationEvent(int value, int value2, int value3) {
	}
}

// Stand-in for the host app's com.zaltatro.common.userCenter.UserRelationEvent (the host app is not part of this project).
package com.zaltatro.common.userCenter;

public class UserRelationEvent {
	public UserRelationEvent(java.lang.Object obj, int value, int value2) {
	}

	public int getRelationType() {
		return 0;
	}

	public int getUserId() {
		return 0;
	}

	public int getStatus() {
		return 0;
	}
}

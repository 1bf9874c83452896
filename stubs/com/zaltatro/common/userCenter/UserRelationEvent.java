// Stand-in for the host app's com.zaltatro.common.userCenter.UserRelationEvent (the host app is not part of this project).
package com.zaltatro.common.userCenter;

public class UserRelationEvent {
	private final int userId;
	private final int relationType;
	private final int status;

	public UserRelationEvent(int userId, int relationType, int status) {
		this.userId = userId;
		this.relationType = relationType;
		this.status = status;
	}

	public int getRelationType() {
		return relationType;
	}

	public int getUserId() {
		return userId;
	}

	public int getStatus() {
		return status;
	}
}

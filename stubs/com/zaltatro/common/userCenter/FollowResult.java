// Stand-in for the host app's com.zaltatro.common.userCenter.FollowResult (the host app is not part of this project).
package com.zaltatro.common.userCenter;

/** What the user centre answers a follow or unfollow with (status 1: done). */
public class FollowResult extends UserCenterResponse {
	public FollowResult(int status, int errorCode) {
		this.status = status;
		this.errorCode = errorCode;
	}

	public int getResult() {
		return status;
	}

	public int getType() {
		return 0;
	}

	public int getRequestType() {
		return 0;
	}

	/** 1 when the player follows the user back (callers make the relation mutual): no player here does. */
	public int getRelation() {
		return 0;
	}
}

// Stand-in for the host app's com.zaltatro.common.userCenter.FollowResult (the host app is not part of this project).
package com.zaltatro.common.userCenter;

public class FollowResult {
	public int getResult() {
		return 0;
	}

	public int getErrorCode() {
		return 0;
	}

	public int getStatus() {
		return 0;
	}

	public boolean isSuccess() {
		return false;
	}

	public int getType() {
		return 0;
	}

	public int getRequestType() {
		return 0;
	}

	public int getRelation() {
		return 0;
	}
}

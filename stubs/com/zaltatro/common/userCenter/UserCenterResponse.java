// Stand-in for the host app's com.zaltatro.common.userCenter.UserCenterResponse (the host app is not part of this project).
package com.zaltatro.common.userCenter;

public class UserCenterResponse extends UserRelationResult {
	/** 1 when the request succeeded; else errorCode says why. */
	int status;
	int errorCode;

	public boolean isSuccess() {
		return status == 1;
	}

	public int getStatus() {
		return status;
	}

	public int getErrorCode() {
		return errorCode;
	}

	/** 1 when the player follows the user back: no player here does. */
	public int getMutualStatus() {
		return 0;
	}
}

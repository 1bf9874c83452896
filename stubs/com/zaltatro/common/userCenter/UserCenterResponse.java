// Stand-in for the host app's com.zaltatro.common.userCenter.UserCenterResponse (the host app is not part of this project).
package com.zaltatro.common.userCenter;

public class UserCenterResponse {
	public boolean isSuccess() {
		return false;
	}

	public int getStatus() {
		return 0;
	}

	public int getErrorCode() {
		return 0;
	}

	public int getMutualStatus() {
		return 0;
	}
}

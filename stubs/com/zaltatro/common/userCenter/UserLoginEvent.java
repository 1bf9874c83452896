// Stand-in for the host app's com.zaltatro.common.userCenter.UserLoginEvent (the host app is not part of this project).
package com.zaltatro.common.userCenter;

public class UserLoginEvent {
	public UserLoginEvent(int value, int value2) {
	}

	public int getUserId() {
		return 0;
	}
}

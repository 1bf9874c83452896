// Stand-in for the host app's com.zaltatro.common.userCenter.CancelFollowEvent (the host app is not part of this project).
package com.zaltatro.common.userCenter;

public class CancelFollowEvent {
	public long getUserId() {
		return 0L;
	}
}

// Stand-in for the host app's com.zaltatro.common.userCenter.UserWorksCount (the host app is not part of this project).
package com.zaltatro.common.userCenter;

public class UserWorksCount {
	public int getCount() {
		return 0;
	}
}

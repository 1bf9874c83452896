// Stand-in for the host app's com.zaltatro.common.userCenter.protocol.UserWorksCountProtocol (the host app is not part of this project).
package com.zaltatro.common.userCenter.protocol;

public class UserWorksCountProtocol {
	public static com.zaltatro.common.userCenter.UserWorksCount request(java.lang.Integer integer) {
		return null;
	}
}

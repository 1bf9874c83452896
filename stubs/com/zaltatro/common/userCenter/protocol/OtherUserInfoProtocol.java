// Stand-in for the host app's com.zaltatro.common.userCenter.protocol.OtherUserInfoProtocol (the host app is not part of this project).
// The host's user centre is not here: it knows the users a test or the start example gives it with
// answer(userId, info), and no one else.
package com.zaltatro.common.userCenter.protocol;

import java.util.HashMap;
import java.util.Map;

public class OtherUserInfoProtocol {

	private static final Map<Integer, com.zaltatro.common.userCenter.UserInfo> users = new HashMap<Integer, com.zaltatro.common.userCenter.UserInfo>();

	public OtherUserInfoProtocol() {
	}

	/** The user centre knows this user from now on (null forgets it). */
	public static synchronized void answer(int userId, com.zaltatro.common.userCenter.UserInfo info) {
		if (info == null) {
			users.remove(userId);
		} else {
			users.put(userId, info);
		}
	}

	static synchronized com.zaltatro.common.userCenter.UserInfo known(int userId) {
		return users.get(userId);
	}

	/** The user's info, or null (a failed request) for a user the user centre does not know. */
	public com.zaltatro.common.userCenter.UserInfo request(int value, int value2, int value3) {
		return known(value);
	}
}

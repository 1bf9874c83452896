// Stand-in for the host app's com.zaltatro.common.userinfo.entity.FriendEntity (the host app is not part of this project).
package com.zaltatro.common.userinfo.entity;

public class FriendEntity {
	public java.lang.Object getUserId() {
		return null;
	}

	public java.lang.Object getNickName() {
		return null;
	}

	public java.lang.Object getPic() {
		return null;
	}
}

// Stand-in for the host app's com.zaltatro.common.userinfo.entity.FriendEntity (the host app is not part of this project).
package com.zaltatro.common.userinfo.entity;

public class FriendEntity {
	private final int userId;
	private final String nickName;
	private final String pic;

	public FriendEntity(int userId, String nickName, String pic) {
		this.userId = userId;
		this.nickName = nickName;
		this.pic = pic;
	}

	public java.lang.Object getUserId() {
		return userId;
	}

	public java.lang.Object getNickName() {
		return nickName;
	}

	public java.lang.Object getPic() {
		return pic;
	}
}

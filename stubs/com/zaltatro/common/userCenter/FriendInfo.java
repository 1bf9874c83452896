// Stand-in for the host app's com.zaltatro.common.userCenter.FriendInfo (the host app is not part of this project).
package com.zaltatro.common.userCenter;

public class FriendInfo {
	public java.lang.String getAvatarUrl() {
		return "";
	}

	public int getUserType() {
		return 0;
	}

	public java.lang.String getNickname() {
		return "";
	}

	public java.lang.String getPinyin() {
		return "";
	}

	public int getUserId() {
		return 0;
	}

	public int getSex() {
		return 0;
	}

	public java.lang.CharSequence getNickName() {
		return "";
	}

	public java.lang.String getIndexKey() {
		return "";
	}
}

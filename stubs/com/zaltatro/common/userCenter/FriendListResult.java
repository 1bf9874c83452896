// Stand-in for the host app's com.zaltatro.common.userCenter.FriendListResult (the host app is not part of this project).
package com.zaltatro.common.userCenter;

public class FriendListResult {
	private final java.util.ArrayList<com.zaltatro.common.userCenter.FriendItem> friends = new java.util.ArrayList<>();

	/** The friends the user centre answered with, by their names and gender. */
	public FriendListResult(java.util.List<UserInfo> friends) {
		for (UserInfo info : friends) {
			FriendItem item = new FriendItem();
			item.setUserId(info.getUserId());
			item.setNickName(info.getNickName());
			item.setPic(info.getPic());
			item.gender = info.getGender();
			this.friends.add(item);
		}
	}

	public java.util.ArrayList<com.zaltatro.common.userCenter.FriendItem> getFriendList() {
		return friends;
	}
}

// Stand-in for the host app's com.zaltatro.common.userCenter.protocol.FriendListProtocol (the host app is not part of this project).
package com.zaltatro.common.userCenter.protocol;

public class FriendListProtocol {
	public FriendListProtocol() {
	}

	/** The signed-in user's friends: the players followed, in the order their letters index (A to Z, "#" last). */
	public com.zaltatro.common.userCenter.FriendListResult request(int value, int value2) {
		com.zaltatro.common.userCenter.FriendListResult result = new com.zaltatro.common.userCenter.FriendListResult(OtherUserInfoProtocol.followed());
		result.getFriendList().sort(java.util.Comparator.comparing((com.zaltatro.common.userCenter.FriendItem item) -> "#".equals(item.getSortKey()))
				.thenComparing(com.zaltatro.common.userCenter.FriendItem::getSortKey));
		return result;
	}
}

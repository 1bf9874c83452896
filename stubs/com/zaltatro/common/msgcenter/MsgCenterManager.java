// Stand-in for the host app's com.zaltatro.common.msgcenter.MsgCenterManager (the host app is not part of this project).
package com.zaltatro.common.msgcenter;

public class MsgCenterManager {
	public static java.util.List<com.zaltatro.common.userinfo.entity.FriendEntity> getRecentFriends() {
		// the friends the user centre keeps (the players followed), the latest first
		java.util.List<com.zaltatro.common.userinfo.entity.FriendEntity> friends = new java.util.ArrayList<>();
		for (com.zaltatro.common.userCenter.UserInfo info : com.zaltatro.common.userCenter.protocol.OtherUserInfoProtocol.followed()) {
			friends.add(new com.zaltatro.common.userinfo.entity.FriendEntity(info.getUserId(), info.getNickName(), info.getPic()));
		}
		return friends;
	}

	public static int getUnreadCount(java.lang.String text) {
		return 0;
	}

	public static void registerListener(java.lang.String text, com.zaltatro.common.msgcenter.entity.MsgListenerStub msgListenerStub) {
	}

	public static com.zaltatro.common.msgcenter.entity.MsgListEntity queryMessages(java.lang.String text, long value, int value2) {
		return null;
	}

	public static void updateLastReadId(java.lang.String text, java.lang.Object obj) {
	}

	public static void unregisterListener(java.lang.String text, com.zaltatro.common.msgcenter.entity.MsgListenerStub msgListenerStub) {
	}

	public static void deleteMessage(java.lang.Object obj, java.lang.Object obj2, java.lang.Object obj3) {
	}

	public static com.zaltatro.common.msgcenter.entity.MsgListEntity getMessages(java.lang.String text, long value, int value2) {
		return null;
	}

	public static void markAsRead(java.lang.String text, java.lang.Object obj) {
	}

	public static void addListener(java.lang.String text, com.zaltatro.common.msgcenter.entity.MsgListenerStub msgListenerStub) {
	}

	public static com.zaltatro.common.msgcenter.entity.MsgListEntity loadMessages(java.lang.String text, long value, int value2) {
		return null;
	}

	public static void markRead(java.lang.String text, java.lang.Object obj) {
	}

	public static void removeListener(java.lang.String text, com.zaltatro.common.msgcenter.entity.MsgListenerStub msgListenerStub) {
	}

	public static void updateLastReadMsgId(java.lang.String text, java.lang.Object obj) {
	}

	public static void addMsgListener(java.lang.String text, com.zaltatro.common.msgcenter.entity.MsgListenerStub msgListenerStub) {
	}

	public static com.zaltatro.common.msgcenter.entity.MsgListEntity getMsgList(java.lang.String text, long value, int value2) {
		return null;
	}

	public static void removeMsgListener(java.lang.String text, com.zaltatro.common.msgcenter.entity.MsgListenerStub msgListenerStub) {
	}

	public static void deleteMsg(java.lang.Object obj, java.lang.Object obj2, java.lang.Object obj3) {
	}

	public static void markRead(java.lang.String text, long value) {
	}

	public static void updateLastReadId(java.lang.String text, long value) {
	}

	public static void deleteMessage(long value, java.lang.String text, long value2) {
	}

	public static void markAsRead(java.lang.String text, long value) {
	}

	public static void updateLastReadMsgId(java.lang.String text, long value) {
	}

	public static void deleteMsg(java.lang.Object obj, java.lang.CharSequence charSequence, long value) {
	}

	public static void deleteMessage(java.lang.Object obj, java.lang.CharSequence charSequence, long value) {
	}

	/** Deletes the message msgid of the conversation tag of user myuid. */
	public static void deleteMsg(long myuid, String tag, long msgid) {
		deleteMessage(myuid, tag, msgid);
	}
}

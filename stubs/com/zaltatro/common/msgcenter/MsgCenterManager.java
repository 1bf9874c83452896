// Stand-in for the host app's com.zaltatro.common.msgcenter.MsgCenterManager (the host app is not part of this project).
// Its members answer from the host's one message store, MsgCenter (the store the start's -Dmessages fills),
// under the several names the module's pages call them by.
package com.zaltatro.common.msgcenter;

import com.zaltatro.common.msgcenter.entity.MsgListEntity;
import com.zaltatro.common.msgcenter.entity.MsgListenerStub;

public class MsgCenterManager {
	public static java.util.List<com.zaltatro.common.userinfo.entity.FriendEntity> getRecentFriends() {
		// the friends the user centre keeps (the players followed), the latest first
		java.util.List<com.zaltatro.common.userinfo.entity.FriendEntity> friends = new java.util.ArrayList<>();
		for (com.zaltatro.common.userCenter.UserInfo info : com.zaltatro.common.userCenter.protocol.OtherUserInfoProtocol.followed()) {
			friends.add(new com.zaltatro.common.userinfo.entity.FriendEntity(info.getUserId(), info.getNickName(), info.getPic()));
		}
		return friends;
	}

	/** The messages of tag newer than its read mark. */
	public static int getUnreadCount(String tag) {
		return MsgCenter.unreadCount(tag);
	}

	/** At most count messages of tag older than msgid (-1: from the newest), newest first. */
	public static MsgListEntity queryMessages(String tag, long msgid, int count) {
		return MsgCenter.getMessages(tag, msgid, count);
	}

	public static MsgListEntity getMessages(String tag, long msgid, int count) {
		return MsgCenter.getMessages(tag, msgid, count);
	}

	public static MsgListEntity loadMessages(String tag, long msgid, int count) {
		return MsgCenter.getMessages(tag, msgid, count);
	}

	public static MsgListEntity getMsgList(String tag, long msgid, int count) {
		return MsgCenter.getMessages(tag, msgid, count);
	}

	/** The messages of tag up to msgid are read (one mark per tag, whichever name sets it). */
	public static void markRead(String tag, long msgid) {
		MsgCenter.markRead(tag, msgid);
	}

	public static void markAsRead(String tag, long msgid) {
		MsgCenter.markRead(tag, msgid);
	}

	public static void updateLastReadId(String tag, long msgid) {
		MsgCenter.markRead(tag, msgid);
	}

	public static void updateLastReadMsgId(String tag, long msgid) {
		MsgCenter.markRead(tag, msgid);
	}

	/** The listener is told of each message pushed to tag until it is unregistered. */
	public static void registerListener(String tag, MsgListenerStub listener) {
		MsgCenter.register(tag, listener);
	}

	public static void unregisterListener(String tag, MsgListenerStub listener) {
		MsgCenter.unregister(tag, listener);
	}

	public static void addListener(String tag, MsgListenerStub listener) {
		MsgCenter.register(tag, listener);
	}

	public static void removeListener(String tag, MsgListenerStub listener) {
		MsgCenter.unregister(tag, listener);
	}

	public static void addMsgListener(String tag, MsgListenerStub listener) {
		MsgCenter.register(tag, listener);
	}

	public static void removeMsgListener(String tag, MsgListenerStub listener) {
		MsgCenter.unregister(tag, listener);
	}

	/** Deletes the message msgid of tag of user myuid. */
	public static void deleteMessage(long myuid, String tag, long msgid) {
		MsgCenter.deleteMessage(myuid, tag, msgid);
	}

	public static void deleteMsg(long myuid, String tag, long msgid) {
		MsgCenter.deleteMessage(myuid, tag, msgid);
	}
}

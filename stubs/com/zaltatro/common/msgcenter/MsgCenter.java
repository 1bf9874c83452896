// Stand-in for the host app's com.zaltatro.common.msgcenter.MsgCenter (the host app is not part of this project).
package com.zaltatro.common.msgcenter;

public class MsgCenter {
	public static void deleteMessage(java.lang.Object obj, java.lang.Object obj2, java.lang.Object obj3) {
	}

	public static void addListener(java.lang.String text, java.lang.Object obj) {
	}

	public static com.zaltatro.common.msgcenter.entity.MsgListEntity getMessages(java.lang.String text, long value, int value2) {
		return null;
	}

	public static void markRead(java.lang.String text, java.lang.Object obj) {
	}

	public static void removeListener(java.lang.String text, java.lang.Object obj) {
	}

	public static com.zaltatro.common.msgcenter.entity.MsgListEntity getMsgList(java.lang.String text, long value, int value2) {
		return null;
	}

	public static void deleteMsg(java.lang.Object obj, java.lang.Object obj2, java.lang.Object obj3) {
	}

	public static void deleteMessage(long value, java.lang.String text, long value2) {
	}

	public static void markRead(java.lang.String text, long value) {
	}

	public static void deleteMsg(java.lang.Object obj, java.lang.CharSequence charSequence, long value) {
	}

	/** Deletes the message msgid of the conversation tag of user myuid. */
	public static void deleteMsg(long myuid, String tag, long msgid) {
		MsgCenterManager.deleteMessage(myuid, tag, msgid);
	}
}

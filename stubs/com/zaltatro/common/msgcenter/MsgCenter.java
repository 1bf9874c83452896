// Stand-in for the host app's com.zaltatro.common.msgcenter.MsgCenter (the host app is not part of this project).
// The host's message centre is its local store of the messages pushed to the user: this one keeps, per
// tag, the messages a test or the start example gives it with push(tag, message), and no others.
package com.zaltatro.common.msgcenter;

import com.zaltatro.common.msgcenter.entity.MsgEntity;
import com.zaltatro.common.msgcenter.entity.MsgListEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MsgCenter {
	/** Each tag's messages, newest first. */
	private static final Map<String, List<MsgEntity>> messages = new HashMap<>();
	private static long lastId;

	/** A message pushed to the user now under tag (message: its JSON body); it is the newest of its tag. */
	public static synchronized void push(String tag, String message) {
		MsgEntity entity = new MsgEntity();
		entity.msgid = ++lastId;
		entity.tag = tag;
		entity.addtime = System.currentTimeMillis() / 1000;
		entity.message = message;
		messages.computeIfAbsent(tag, key -> new ArrayList<>()).add(0, entity);
	}

	/** At most count messages of tag older than msgid (-1: from the newest), newest first. */
	private static synchronized MsgListEntity page(String tag, long msgid, int count) {
		List<MsgEntity> page = new ArrayList<>();
		for (MsgEntity entity : messages.getOrDefault(tag, new ArrayList<>())) {
			if ((msgid == -1 || entity.msgid < msgid) && page.size() < count) {
				page.add(entity);
			}
		}
		MsgListEntity result = new MsgListEntity();
		result.status = MsgListEntity.STATUS_SUCCESS;
		result.msgList = page;
		result.msgs = page;
		return result;
	}

	public static void addListener(java.lang.String text, java.lang.Object obj) {
	}

	public static MsgListEntity getMessages(String tag, long msgid, int count) {
		return page(tag, msgid, count);
	}

	public static void removeListener(java.lang.String text, java.lang.Object obj) {
	}

	public static MsgListEntity getMsgList(String tag, long msgid, int count) {
		return page(tag, msgid, count);
	}

	/** Deletes the message msgid of tag (the user's own store: myuid is the user). */
	public static synchronized void deleteMessage(long myuid, String tag, long msgid) {
		List<MsgEntity> list = messages.get(tag);
		if (list != null) {
			list.removeIf(entity -> entity.msgid == msgid);
		}
	}

	/** The messages of tag up to msgid are read (nothing in the module asks for a read mark back). */
	public static void markRead(String tag, long msgid) {
	}

	public static void deleteMsg(long myuid, String tag, long msgid) {
		deleteMessage(myuid, tag, msgid);
	}
}

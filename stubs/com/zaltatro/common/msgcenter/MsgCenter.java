// Stand-in for the host app's com.zaltatro.common.msgcenter.MsgCenter (the host app is not part of this project).
// The host's message centre is its local store of the messages pushed to the user: this one keeps, per
// tag, the messages a test or the start example gives it with push(tag, message) (and no others), the newest
// one that was read, and the listeners registered for the tag, told of each message pushed to it.
// MsgCenterManager's members answer from this one store.
package com.zaltatro.common.msgcenter;

import com.zaltatro.common.msgcenter.entity.MsgEntity;
import com.zaltatro.common.msgcenter.entity.MsgListEntity;
import com.zaltatro.common.msgcenter.entity.MsgListenerStub;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MsgCenter {
	/** Each tag's messages, newest first. */
	private static final Map<String, List<MsgEntity>> messages = new HashMap<>();
	/** Each tag's newest message that was read. */
	private static final Map<String, Long> readUpTo = new HashMap<>();
	/** The listeners registered for each tag. */
	private static final Map<String, List<MsgListenerStub>> listeners = new HashMap<>();
	private static long lastId;

	/** A message pushed to the user now under tag (message: its JSON body); it is the newest of its tag. */
	public static void push(String tag, String message) {
		MsgEntity entity = new MsgEntity();
		List<MsgListenerStub> told;
		synchronized (MsgCenter.class) {
			entity.msgid = ++lastId;
			entity.tag = tag;
			entity.addtime = System.currentTimeMillis() / 1000;
			entity.message = message;
			try {
				entity.msgtype = new org.json.JSONObject(message).optInt("msgtype");
			} catch (org.json.JSONException e) {
				// a body that is no JSON object has no type
			}
			messages.computeIfAbsent(tag, key -> new ArrayList<>()).add(0, entity);
			told = new ArrayList<>(listeners.getOrDefault(tag, new ArrayList<>()));
		}
		for (MsgListenerStub listener : told) {
			listener.onNewMessages(new MsgEntity[] {entity});
		}
	}

	/** The listener is told of each message pushed to tag until it is unregistered. */
	public static synchronized void register(String tag, MsgListenerStub listener) {
		listeners.computeIfAbsent(tag, key -> new ArrayList<>()).add(listener);
	}

	public static synchronized void unregister(String tag, MsgListenerStub listener) {
		listeners.getOrDefault(tag, new ArrayList<>()).remove(listener);
	}

	/** The messages of tag newer than its read mark. */
	public static synchronized int unreadCount(String tag) {
		long read = readUpTo.getOrDefault(tag, 0L);
		int count = 0;
		for (MsgEntity entity : messages.getOrDefault(tag, new ArrayList<>())) {
			if (entity.msgid > read) {
				count++;
			}
		}
		return count;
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
		result.code = MsgListEntity.CODE_SUCCESS;
		result.list = page;
		result.entities = page;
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

	/** The messages of tag up to msgid are read. */
	public static synchronized void markRead(String tag, long msgid) {
		readUpTo.merge(tag, msgid, Math::max);
	}

	public static void deleteMsg(long myuid, String tag, long msgid) {
		deleteMessage(myuid, tag, msgid);
	}
}

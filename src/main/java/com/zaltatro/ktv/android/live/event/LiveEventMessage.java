package com.zaltatro.ktv.android.live.event;

/**
 * A message of the live room passed over the EventBus: its code (the KTV_LIVE_ROOM_EVENT_* values
 * of {@link KtvLiveRoomEvent}), a payload and the room, live and user it is about. The setters
 * of the room and live ids return the message so they can be chained onto a new one.
 */
public class LiveEventMessage {
	public int what;
	public Object obj;
	public int type;
	public int roomId;
	public int liveId;
	public long userId;

	public LiveEventMessage(int what) {
		this.what = what;
	}

	public LiveEventMessage(int what, Object obj) {
		this.what = what;
		this.obj = obj;
	}

	public int getWhat() {
		return what;
	}

	public Object getObj() {
		return obj;
	}

	public void setObj(Object obj) {
		this.obj = obj;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getRoomId() {
		return roomId;
	}

	public LiveEventMessage setRoomId(int roomId) {
		this.roomId = roomId;
		return this;
	}

	public int getLiveId() {
		return liveId;
	}

	public LiveEventMessage withLiveId(int liveId) {
		this.liveId = liveId;
		return this;
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}
}

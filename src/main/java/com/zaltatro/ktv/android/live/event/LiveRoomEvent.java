package com.zaltatro.ktv.android.live.event;

import com.zaltatro.ktv.android.live.enitity.AnchorAdeptSong;

/**
 * A song-list event of a live room. With a song it carries the action on the anchor's song list
 * (1 remove, 2 add); with a count it tells how many songs the anchor has picked. type, subType,
 * status and roomId say which dialog of which room it concerns.
 */
public class LiveRoomEvent {
	public AnchorAdeptSong song;
	public int action;
	public int count;
	public int type;
	public int subType;
	public int status;
	public int roomId;

	public LiveRoomEvent(AnchorAdeptSong song, int action) {
		this.song = song;
		this.action = action;
	}

	public LiveRoomEvent(int count) {
		this.count = count;
	}

	public LiveRoomEvent(int type, int subType, int roomId) {
		this.type = type;
		this.subType = subType;
		this.roomId = roomId;
	}

	public void setRoomId(int roomId) {
		this.roomId = roomId;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}

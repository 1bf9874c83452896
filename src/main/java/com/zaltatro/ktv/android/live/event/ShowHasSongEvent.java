package com.zaltatro.ktv.android.live.event;

/**
 * Asks the live room to show the songs the viewer has already picked.
 */
public class ShowHasSongEvent {
	public final int roomId;

	public ShowHasSongEvent(int roomId) {
		this.roomId = roomId;
	}

	public int getRoomId() {
		return roomId;
	}
}

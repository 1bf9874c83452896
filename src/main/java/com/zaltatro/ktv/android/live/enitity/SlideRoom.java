package com.zaltatro.ktv.android.live.enitity;

/**
 * A live room of the slide list (swiping up and down switches to it).
 */
public class SlideRoom {
	private int playerId;
	private int roomId;

	public int getPlayerId() {
		return playerId;
	}

	public void setPlayerId(int playerId) {
		this.playerId = playerId;
	}

	public int getRoomId() {
		return roomId;
	}

	public void setRoomId(int roomId) {
		this.roomId = roomId;
	}
}

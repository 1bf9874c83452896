package com.zaltatro.ktv.android.live.enitity;

/**
 * Whether a player is live now: status 1 means he is.
 */
public class LiveStatus {
	private int status;
	private int roomId;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getRoomId() {
		return roomId;
	}

	public void setRoomId(int roomId) {
		this.roomId = roomId;
	}
}

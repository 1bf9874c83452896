/*
 * Describes a live room entry: room id, image and song, the player id, an online count, an int
 * live type code, and a live time kept as a long. Every field has only a getter.
 */
package com.zaltatro.dto.sing.event;

public class FxEventInfo {
	private long fxLiveTime;
	private int fxLiveType;
	private int fxOnlineCount;
	private int fxPlayerId;
	private int fxRoomId;
	private String fxRoomImg;
	private String fxSong;

	public long getFxLiveTime() {
		return fxLiveTime;
	}

	public int getFxLiveType() {
		return fxLiveType;
	}

	public int getFxOnlineCount() {
		return fxOnlineCount;
	}

	public int getFxPlayerId() {
		return fxPlayerId;
	}

	public int getFxRoomId() {
		return fxRoomId;
	}

	public String getFxRoomImg() {
		return fxRoomImg;
	}

	public String getFxSong() {
		return fxSong;
	}
}

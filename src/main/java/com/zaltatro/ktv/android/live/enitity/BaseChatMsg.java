package com.zaltatro.ktv.android.live.enitity;

/**
 * Base of the chat list lines of the live room: the sender (player id, nickname, head image,
 * gender), the line type and the text shown. baseContent is built on the client (it may hold
 * spans) and is never part of the JSON.
 */
public class BaseChatMsg {
	private int playerId;
	private String nickname;
	private String headImg;
	private int gender;
	private int type;
	private int roomId;
	private long timestamp;
	private transient CharSequence baseContent;

	public int getPlayerId() {
		return playerId;
	}

	public void setPlayerId(int playerId) {
		this.playerId = playerId;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getHeadImg() {
		return headImg;
	}

	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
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

	public void setRoomId(int roomId) {
		this.roomId = roomId;
	}

	/** When the line was received (ms). */
	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public CharSequence getBaseContent() {
		return baseContent;
	}

	public void setBaseContent(CharSequence baseContent) {
		this.baseContent = baseContent;
	}
}

package com.zaltatro.ktv.android.live.enitity;

/**
 * A viewer who entered the live room, as the enter notice shows him.
 */
public class EnterRoomMes {
	private int playerId;
	private String nickname;
	private String headImg;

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
}

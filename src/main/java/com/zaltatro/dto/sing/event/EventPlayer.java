/*
 * Describes a player in an event by id, nickname and avatar address, plus int codes for sex and
 * isStar.
 */
package com.zaltatro.dto.sing.event;

public class EventPlayer {
	private String headImg;
	private int isStar;
	private String nickname;
	private int playerId;
	private int sex;

	public String getHeadImg() {
		return headImg;
	}

	public int getIsStar() {
		return isStar;
	}

	public String getNickname() {
		return nickname;
	}

	public int getPlayerId() {
		return playerId;
	}

	public int getSex() {
		return sex;
	}
}

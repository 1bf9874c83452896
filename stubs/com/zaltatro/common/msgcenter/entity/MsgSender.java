// Stand-in for the host app's sender of a message-centre message (the host app is not part of this project).
package com.zaltatro.common.msgcenter.entity;

public class MsgSender {
	private int playerId;
	private String nickname;

	public MsgSender() {
	}

	public MsgSender(int playerId, String nickname) {
		this.playerId = playerId;
		this.nickname = nickname;
	}

	public int getPlayerId() {
		return playerId;
	}

	public String getNickname() {
		return nickname;
	}
}

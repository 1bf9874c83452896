package com.zaltatro.dto.sing.news.body;

import com.zaltatro.dto.sing.scommon.PlayerBase;

/**
 * The common part of message bodies: the player who sent the message.
 */
public class BaseBody {
	private PlayerBase playerBase;

	public PlayerBase getPlayerBase() {
		return playerBase;
	}

	public void setPlayerBase(PlayerBase playerBase) {
		this.playerBase = playerBase;
	}
}

/*
 * Wraps one PlayerBase, which getPlayerBase returns as stored and which is null until set.
 */
package com.zaltatro.dto.sing.player;

import com.zaltatro.dto.sing.scommon.PlayerBase;

public class SEsPlayerInfo {
	private PlayerBase playerBase;

	public PlayerBase getPlayerBase() {
		return playerBase;
	}

	public void setPlayerBase(PlayerBase playerBase) {
		this.playerBase = playerBase;
	}

}

/*
 * Wraps a list of SEsPlayerInfo entries; the getter returns the stored list itself, null until
 * set.
 */
package com.zaltatro.dto.sing.player;

import java.util.List;

public class SEsPlayer {
	private List<SEsPlayerInfo> playerInfo;

	public List<SEsPlayerInfo> getPlayerInfo() {
		return playerInfo;
	}

	public void setPlayerInfo(List<SEsPlayerInfo> playerInfo) {
		this.playerInfo = playerInfo;
	}

}

/*
 * Wraps a PlayerBase with an extra openName string. Both start null and are assigned only through
 * their setters, with no copying or validation.
 */
package com.zaltatro.dto.sing.friend;

import com.zaltatro.dto.sing.scommon.PlayerBase;

public class OpenFocusUserInfo {
	private PlayerBase playerBase;
	private String openName;

	public PlayerBase getPlayerBase() {
		return playerBase;
	}

	public void setPlayerBase(PlayerBase playerBase) {
		this.playerBase = playerBase;
	}

	public String getOpenName() {
		return openName;
	}

	public void setOpenName(String openName) {
		this.openName = openName;
	}

}

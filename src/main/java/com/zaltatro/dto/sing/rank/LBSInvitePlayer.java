/*
 * Pairs a player with an integer distance, one entry of the list that SGetLBSInvitePlayerList
 * carries.
 */
package com.zaltatro.dto.sing.rank;

import com.zaltatro.dto.sing.scommon.PlayerBase;

public class LBSInvitePlayer {
	private int distance; 
	private PlayerBase playerBase;

	public int getDistance() {
		return distance;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}

	public PlayerBase getPlayerBase() {
		return playerBase;
	}

	public void setPlayerBase(PlayerBase playerBase) {
		this.playerBase = playerBase;
	}
}

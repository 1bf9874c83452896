/*
 * Read-only monthly rank row: the month as text, the player's PlayerBase and a star count.
 */
package com.zaltatro.dto.sing.match;

import com.zaltatro.dto.sing.scommon.PlayerBase;

public class HistoryRankInfo {
	private String month;
	private PlayerBase playerBase;
	private int starNum;

	public String getMonth() {
		return month;
	}

	public PlayerBase getPlayerBase() {
		return playerBase;
	}

	public int getStarNum() {
		return starNum;
	}
}

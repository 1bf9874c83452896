/*
 * Read-only rank row that pairs a PlayerBase with a song name string.
 */
package com.zaltatro.dto.sing.match;

import com.zaltatro.dto.sing.scommon.PlayerBase;

public class MatchRankInfo {
	private PlayerBase playerBase;
	private String songName;

	public PlayerBase getPlayerBase() {
		return playerBase;
	}

	public String getSongName() {
		return songName;
	}
}

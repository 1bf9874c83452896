/*
 * Pairs a hash string with an int rank type, both read-only.
 */
package com.zaltatro.dto.sing.song.songs;

public class RespSongRank {
	private String hash;
	private int rankType;

	public String getHash() {
		return hash;
	}

	public int getRankType() {
		return rankType;
	}
}

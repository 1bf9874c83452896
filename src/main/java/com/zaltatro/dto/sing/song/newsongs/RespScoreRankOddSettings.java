/*
 * Pairs a float lowScore with a rank string, both read-only.
 */
package com.zaltatro.dto.sing.song.newsongs;

public class RespScoreRankOddSettings {
	private float lowScore;
	private String rank;

	public float getLowScore() {
		return lowScore;
	}

	public String getRank() {
		return rank;
	}
}

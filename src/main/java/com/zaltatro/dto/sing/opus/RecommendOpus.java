/*
 * Ties an OpusBaseInfo to a scid and a rank for one recommended entry; all three are stored and
 * returned as set, with no checks.
 */
package com.zaltatro.dto.sing.opus;

public class RecommendOpus {

	private int scid;
	private OpusBaseInfo opusBaseInfoV2;
	private int rank;
	
	public int getScid() {
		return scid;
	}

	public void setScid(int scid) {
		this.scid = scid;
	}

	public OpusBaseInfo getOpusBaseInfoV2() {
		return opusBaseInfoV2;
	}

	public void setOpusBaseInfoV2(OpusBaseInfo opusBaseInfoV2) {
		this.opusBaseInfoV2 = opusBaseInfoV2;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}
	
	public int getRank() {
		return rank;
	}
	
}

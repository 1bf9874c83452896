/*
 * Describes one row of a judge daily ranking: its rank position, the player's base data, a growth
 * value, a judge level id and image, and an update time. Every value is stored as given, and
 * updateTime is kept as a String that is neither parsed nor checked here.
 */
package com.zaltatro.dto.sing.match;

import com.zaltatro.dto.sing.scommon.PlayerBase;

public class JudgeDayRank {

	/**
	 * Rank is a plain int with no range check, and 0 is also what an unset row reports.
	 */
	private int rank;
	/**
	 * Shared reference to the player's data. getPlayerBase returns it without copying.
	 */
	private PlayerBase playerBase;
	private int growth;
	private int judgeLevelId;
	private String judgeLevelImg;
	private String updateTime;
	public int getRank() {
		return rank;
	}
	public void setRank(int rank) {
		this.rank = rank;
	}
	public PlayerBase getPlayerBase() {
		return playerBase;
	}
	public void setPlayerBase(PlayerBase playerBase) {
		this.playerBase = playerBase;
	}
	public int getGrowth() {
		return growth;
	}
	public void setGrowth(int growth) {
		this.growth = growth;
	}
	public int getJudgeLevelId() {
		return judgeLevelId;
	}
	public void setJudgeLevelId(int judgeLevelId) {
		this.judgeLevelId = judgeLevelId;
	}
	public String getJudgeLevelImg() {
		return judgeLevelImg;
	}
	public void setJudgeLevelImg(String judgeLevelImg) {
		this.judgeLevelImg = judgeLevelImg;
	}
	public String getUpdateTime() {
		return updateTime;
	}
	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

}

/*
 * Holds one player's standing in an organization's competition together with their best work and
 * player details. Every field is a plain value read and written through paired accessors, with no
 * logic tying the fields together.
 */
package com.zaltatro.dto.sing.audition;

/**
 * 获取用户最佳作品列表
 *
 */
public class MyCompetitionBestOpus {

	private int organizationId;
	private int opusNum;
	private int playerRank;
	/**
	 * Starts at -1 rather than 0, so a caller can tell a value never set from an explicit 0 or 1
	 * passed to setCanMatch.
	 */
	private int canMatch = -1;
	private CompetitionOpusInfo bestOpus;
	private AuditionPlayer playerInfo;

	public int getOrganizationId() {
		return organizationId;
	}

	public void setOrganizationId(int organizationId) {
		this.organizationId = organizationId;
	}

	public int getOpusNum() {
		return opusNum;
	}

	public void setOpusNum(int opusNum) {
		this.opusNum = opusNum;
	}

	public int getPlayerRank() {
		return playerRank;
	}

	public void setPlayerRank(int playerRank) {
		this.playerRank = playerRank;
	}

	public int getCanMatch() {
		return canMatch;
	}

	public void setCanMatch(int canMatch) {
		this.canMatch = canMatch;
	}

	public CompetitionOpusInfo getBestOpus() {
		return bestOpus;
	}

	public void setBestOpus(CompetitionOpusInfo bestOpus) {
		this.bestOpus = bestOpus;
	}

	public AuditionPlayer getPlayerInfo() {
		return playerInfo;
	}

	public void setPlayerInfo(AuditionPlayer playerInfo) {
		this.playerInfo = playerInfo;
	}

}

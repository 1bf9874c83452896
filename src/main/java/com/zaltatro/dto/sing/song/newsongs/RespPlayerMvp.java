/*
 * Describes an MVP player as a PlayerBase plus a star count, a win rate and a pk count. All are
 * plain fields with getters and setters, and none is derived from another.
 */
package com.zaltatro.dto.sing.song.newsongs;

import com.zaltatro.dto.sing.scommon.PlayerBase;

/**
 * MVP对象
 */
public class RespPlayerMvp {

	/** MVP的个人信息 */
	private PlayerBase playerBase;

	/** 星星数量 */
	private int starNum;

	/** 胜率 */
	private int winRate;

	private int pkNum;

	/**
	 * May return null, since nothing here sets a default, so check it before reading the player's
	 * details.
	 */
	public PlayerBase getPlayerBase() {
		return playerBase;
	}

	public void setPlayerBase(PlayerBase playerBase) {
		this.playerBase = playerBase;
	}

	public int getStarNum() {
		return starNum;
	}

	public void setStarNum(int starNum) {
		this.starNum = starNum;
	}

	public int getWinRate() {
		return winRate;
	}

	public void setWinRate(int winRate) {
		this.winRate = winRate;
	}

	public int getPkNum() {
		return pkNum;
	}

	public void setPkNum(int pkNum) {
		this.pkNum = pkNum;
	}
}

/*
 * Holds one judge's vote on a contest pairing: the authors of the two entries, how many times each
 * entry was chosen, the two 0/1 markers described on their fields, a state code and the vote time
 * in milliseconds. It is a plain bean with no logic. It is the element type of the detail lists in
 * JudgeDaySummary, JudgeDaySummaryList and JudgeVoteDetailList.
 */
package com.zaltatro.dto.sing.song.newsongs;

import com.zaltatro.dto.sing.scommon.PlayerBase;

/**
 * 作品和评委专栏实体
 */
public class JudgeVoteDetail {
	/** 参赛作品制作的id */
	private int playerId;

	/** 参赛作品的名称 */
	private String songName;

	/** 参赛作品的状态 */
	private int state;

	/** 参赛作品1的作者信息 */
	private PlayerBase playerBase1;

	/** 参赛作品2的作者信息 */
	private PlayerBase playerBase2;
	
	/**参赛作品1选中次数 */
	private int p1SelectNum;
	
	/**参赛作品2选中次数 */
	private int p2SelectNum;
	
	/** 是否破100（1为破 0为未破100 */
	private int isBreak;
	
	/** 是否破前100 （1为前100 0为后100 */
	private int isBreakTopBottom;

	/**
	 * 评委投票时间(毫秒级)
	 */
	private long judgeTime;

	/**
	 * playerBase1 and playerBase2 pair with p1SelectNum and p2SelectNum by their digit, so keep
	 * that pairing when setting or reading values.
	 */
	public PlayerBase getPlayerBase1() {
		return playerBase1;
	}

	public void setPlayerBase1(PlayerBase playerBase1) {
		this.playerBase1 = playerBase1;
	}

	public PlayerBase getPlayerBase2() {
		return playerBase2;
	}

	public void setPlayerBase2(PlayerBase playerBase2) {
		this.playerBase2 = playerBase2;
	}

	/**
	 * This id is stored separately from the ids inside the two PlayerBase objects, and nothing
	 * here keeps them consistent.
	 */
	public int getPlayerId() {
		return playerId;
	}

	public void setPlayerId(int playerId) {
		this.playerId = playerId;
	}

	public long getJudgeTime() {
		return judgeTime;
	}

	public void setJudgeTime(long judgeTime) {
		this.judgeTime = judgeTime;
	}

	public String getSongName() {
		return songName;
	}

	public void setSongName(String songName) {
		this.songName = songName;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getP1SelectNum() {
		return p1SelectNum;
	}

	public void setP1SelectNum(int p1SelectNum) {
		this.p1SelectNum = p1SelectNum;
	}

	public int getP2SelectNum() {
		return p2SelectNum;
	}

	public void setP2SelectNum(int p2SelectNum) {
		this.p2SelectNum = p2SelectNum;
	}

	public int getIsBreak() {
		return isBreak;
	}

	public void setIsBreak(int isBreak) {
		this.isBreak = isBreak;
	}

	public int getIsBreakTopBottom() {
		return isBreakTopBottom;
	}

	public void setIsBreakTopBottom(int isBreakTopBottom) {
		this.isBreakTopBottom = isBreakTopBottom;
	}
}

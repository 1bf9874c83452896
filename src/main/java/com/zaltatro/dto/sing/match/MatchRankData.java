/*
 * Groups five ranking lists of MatchRankInfo with a long time value and three image strings, all
 * set and read through accessors. getInfosBy picks one of three of those lists by an int type.
 */
package com.zaltatro.dto.sing.match;

import java.util.ArrayList;

public class MatchRankData {
	private ArrayList<MatchRankInfo> judgeDayMvpList;
	private ArrayList<MatchRankInfo> playerMonthMvpList;
	private ArrayList<MatchRankInfo> winningStreakList;
	private ArrayList<MatchRankInfo> historyMvpList;
	private ArrayList<MatchRankInfo> judgeLevelList;
	private long currentTime;
	private String seasonKingImg;
	private String judgeRankImg;
	private String hallOfFameImg;

	public ArrayList<MatchRankInfo> getJudgeDayMvpList() {
		return judgeDayMvpList;
	}

	public void setJudgeDayMvpList(ArrayList<MatchRankInfo> judgeDayMvpList) {
		this.judgeDayMvpList = judgeDayMvpList;
	}

	public ArrayList<MatchRankInfo> getPlayerMonthMvpList() {
		return playerMonthMvpList;
	}

	public void setPlayerMonthMvpList(
			ArrayList<MatchRankInfo> playerMonthMvpList) {
		this.playerMonthMvpList = playerMonthMvpList;
	}

	public ArrayList<MatchRankInfo> getWinningStreakList() {
		return winningStreakList;
	}

	public void setWinningStreakList(
			ArrayList<MatchRankInfo> winningStreakList) {
		this.winningStreakList = winningStreakList;
	}

	public ArrayList<MatchRankInfo> getHistoryMvpList() {
		return historyMvpList;
	}

	public void setHistoryMvpList(ArrayList<MatchRankInfo> historyMvpList) {
		this.historyMvpList = historyMvpList;
	}

	public ArrayList<MatchRankInfo> getJudgeLevelList() {
		return judgeLevelList;
	}

	public void setJudgeLevelList(ArrayList<MatchRankInfo> judgeLevelList) {
		this.judgeLevelList = judgeLevelList;
	}

	public long getCurrentTime() {
		return currentTime;
	}

	public void setCurrentTime(long currentTime) {
		this.currentTime = currentTime;
	}

	/**
	 * Maps type 0 to playerMonthMvpList, 1 to judgeLevelList, and every other value to
	 * historyMvpList, so 2, -1 or 99 all give historyMvpList. judgeDayMvpList and
	 * winningStreakList are never returned here, only through their own getters. The result is the
	 * stored reference and is null if the matching setter was never called.
	 */
	public ArrayList<MatchRankInfo> getInfosBy(int type) {
		if (type == 0) {
			return playerMonthMvpList;
		} else if (type == 1) {
			return judgeLevelList;
		} else {
			return historyMvpList;
		}
	}

	public String getSeasonKingImg() {
		return seasonKingImg;
	}

	public void setSeasonKingImg(String seasonKingImg) {
		this.seasonKingImg = seasonKingImg;
	}

	public String getJudgeRankImg() {
		return judgeRankImg;
	}

	public void setJudgeRankImg(String judgeRankImg) {
		this.judgeRankImg = judgeRankImg;
	}

	public String getHallOfFameImg() {
		return hallOfFameImg;
	}

	public void setHallOfFameImg(String hallOfFameImg) {
		this.hallOfFameImg = hallOfFameImg;
	}

}

/*
 * Carries one day's judging summary: result counts, a win rate, a medal, a reward gift with its
 * amount, the judge's level and vote weight, and the vote details behind them. Every field is a
 * plain value set through its setter. The setter stores the list reference and the getter returns
 * that same list, so changes made to it show up in this object. An unset int field reads as 0.
 */
package com.zaltatro.dto.sing.song.newsongs;

import java.util.List;

public class JudgeDaySummary {

	/**
	 * An int flag rather than a boolean, so callers compare it against a number.
	 */
	private int hasResult;

	private int groupIndex;

	private int totalNum;

	private int winRate;

	private int winNum;

	/**
	 * Uses the same element type as the detail lists in JudgeDaySummaryList and
	 * JudgeVoteDetailList, so details can move between these classes without conversion.
	 */
	private List<JudgeVoteDetail> judgeVoteDetailList;

	private int medal;

	/**
	 * The day is kept as text rather than as a time value, so sorting or comparing days depends on
	 * the format of the string.
	 */
	private String dateStr;

	private int giftId;

	private int giftNum;

	/**
	 * The id and name of the judge level are stored side by side, and the same pair also appears
	 * in JudgeLevel and JudgeLevelKeyNote.
	 */
	private int judgeLevelId;

	private String judgeLevelName;
	
	private int voteWeight;

	public int getHasResult() {
		return hasResult;
	}

	public void setHasResult(int hasResult) {
		this.hasResult = hasResult;
	}

	public int getGroupIndex() {
		return groupIndex;
	}

	public void setGroupIndex(int groupIndex) {
		this.groupIndex = groupIndex;
	}

	public int getTotalNum() {
		return totalNum;
	}

	public void setTotalNum(int totalNum) {
		this.totalNum = totalNum;
	}

	public int getWinRate() {
		return winRate;
	}

	public void setWinRate(int winRate) {
		this.winRate = winRate;
	}

	public int getWinNum() {
		return winNum;
	}

	public void setWinNum(int winNum) {
		this.winNum = winNum;
	}

	public List<JudgeVoteDetail> getJudgeVoteDetailList() {
		return judgeVoteDetailList;
	}

	public void setJudgeVoteDetailList(List<JudgeVoteDetail> judgeVoteDetailList) {
		this.judgeVoteDetailList = judgeVoteDetailList;
	}

	public int getMedal() {
		return medal;
	}

	public void setMedal(int medal) {
		this.medal = medal;
	}

	public String getDateStr() {
		return dateStr;
	}

	public void setDateStr(String dateStr) {
		this.dateStr = dateStr;
	}

	public int getGiftId() {
		return giftId;
	}

	public void setGiftId(int giftId) {
		this.giftId = giftId;
	}

	public int getGiftNum() {
		return giftNum;
	}

	public void setGiftNum(int giftNum) {
		this.giftNum = giftNum;
	}

	public int getJudgeLevelId() {
		return judgeLevelId;
	}

	public void setJudgeLevelId(int judgeLevelId) {
		this.judgeLevelId = judgeLevelId;
	}

	public String getJudgeLevelName() {
		return judgeLevelName;
	}

	public void setJudgeLevelName(String judgeLevelName) {
		this.judgeLevelName = judgeLevelName;
	}

	public int getVoteWeight() {
		return voteWeight;
	}

	public void setVoteWeight(int voteWeight) {
		this.voteWeight = voteWeight;
	}
}

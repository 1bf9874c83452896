/*
 * Groups judging results for one response: a list of per-day summaries, a list of vote details
 * labelled with a single date string, and a currentTime value. Nothing in the code links the
 * detail list to the summaries, and each JudgeDaySummary also carries its own detail list.
 */
package com.zaltatro.dto.sing.song.newsongs;

import java.util.List;

public class JudgeDaySummaryList {

	private String judgeVoteDetailDate;

	private List<JudgeVoteDetail> judgeVoteDetailList;

	private List<JudgeDaySummary> judgeDaySummaryList;

	/**
	 * Declared long, the same type JudgeVoteDetail uses for its millisecond vote time.
	 */
	private long currentTime;

	public List<JudgeDaySummary> getJudgeDaySummaryList() {
		return judgeDaySummaryList;
	}

	public void setJudgeDaySummaryList(
			List<JudgeDaySummary> judgeDaySummaryList) {
		this.judgeDaySummaryList = judgeDaySummaryList;
	}

	public String getJudgeVoteDetailDate() {
		return judgeVoteDetailDate;
	}

	public void setJudgeVoteDetailDate(String judgeVoteDetailDate) {
		this.judgeVoteDetailDate = judgeVoteDetailDate;
	}

	public List<JudgeVoteDetail> getJudgeVoteDetailList() {
		return judgeVoteDetailList;
	}

	public void setJudgeVoteDetailList(
			List<JudgeVoteDetail> judgeVoteDetailList) {
		this.judgeVoteDetailList = judgeVoteDetailList;
	}

	public long getCurrentTime() {
		return currentTime;
	}

	public void setCurrentTime(long currentTime) {
		this.currentTime = currentTime;
	}
}

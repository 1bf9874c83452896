/*
 * Wraps a standalone list of vote details; the setter stores the reference as given, and the list
 * stays null until it is set.
 */
package com.zaltatro.dto.sing.song.newsongs;

import java.util.List;

public class JudgeVoteDetailList {

	private List<JudgeVoteDetail> judgeVoteDetailList;

	public List<JudgeVoteDetail> getJudgeVoteDetailList() {
		return judgeVoteDetailList;
	}

	public void setJudgeVoteDetailList(
			List<JudgeVoteDetail> judgeVoteDetailList) {
		this.judgeVoteDetailList = judgeVoteDetailList;
	}
}

/*
 * Wraps the list of judge history entries; the list is null until setJudgeList is called.
 */
package com.zaltatro.dto.sing.song.newsongs;

import java.util.List;

public class RespJudgesCourseList {
	private List<RespJudgesCourse> judgeList;

	public List<RespJudgesCourse> getJudgeList() {
		return judgeList;
	}

	public void setJudgeList(List<RespJudgesCourse> judgeList) {
		this.judgeList = judgeList;
	}
}

/*
 * Collects JudgeDayRank rows together with a total count and an isAccumulated flag.
 */
package com.zaltatro.dto.sing.match;

import java.util.List;

public class JudgeDayRankList {

	private List<JudgeDayRank> judgeList;
	/**
	 * Starts at 0 explicitly, which is the same value the int would get by default.
	 */
	private int isAccumulated=0;
	/**
	 * total is set on its own and is not derived from judgeList's size, so the two can differ. For
	 * example, a total of 100 can sit beside a list of 20 rows.
	 */
	private int total;
	public List<JudgeDayRank> getJudgeList() {
		return judgeList;
	}
	public void setJudgeList(List<JudgeDayRank> judgeList) {
		this.judgeList = judgeList;
	}
	public int getTotal() {
		return total;
	}
	public void setTotal(int total) {
		this.total = total;
	}

	public int getIsAccumulated() {
		return isAccumulated;
	}

	public void setIsAccumulated(int isAccumulated) {
		this.isAccumulated = isAccumulated;
	}
}

/*
 * Pairs a JudgeMission definition with progress on it: a completion count and a total growth. Both
 * are plain ints, set independently of the mission's own limits.
 */
package com.zaltatro.dto.sing.match;

public class JudgeMissionDetail {

	/**
	 * Held by reference. The getter returns the same JudgeMission that was set, or null if none
	 * was set.
	 */
	private JudgeMission judgeMission;
	private int completionNum;// 已完成次数
	private int totalGrowth;// 总过有效成长值
	public JudgeMission getJudgeMission() {
		return judgeMission;
	}
	public void setJudgeMission(JudgeMission judgeMission) {
		this.judgeMission = judgeMission;
	}
	public int getCompletionNum() {
		return completionNum;
	}
	public void setCompletionNum(int completionNum) {
		this.completionNum = completionNum;
	}
	public int getTotalGrowth() {
		return totalGrowth;
	}
	public void setTotalGrowth(int totalGrowth) {
		this.totalGrowth = totalGrowth;
	}
	
}

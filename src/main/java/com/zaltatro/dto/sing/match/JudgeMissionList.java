/*
 * Groups a list of JudgeMissionDetail entries with a judge level id and a date string. All three
 * are stored and returned as set, and the list is not copied and stays null until set.
 */
package com.zaltatro.dto.sing.match;

import java.util.List;

public class JudgeMissionList {

	private int judgeLevelId;
	/**
	 * The date is plain text, and no format is enforced here.
	 */
	private String date;
	private List<JudgeMissionDetail> list;
	public int getJudgeLevelId() {
		return judgeLevelId;
	}
	public void setJudgeLevelId(int judgeLevelId) {
		this.judgeLevelId = judgeLevelId;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public List<JudgeMissionDetail> getList() {
		return list;
	}
	public void setList(List<JudgeMissionDetail> list) {
		this.list = list;
	}
	
}

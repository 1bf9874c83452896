/*
 * Wraps the list of works awaiting review; the list is null until setOpusList is called.
 */
package com.zaltatro.dto.sing.audition;

import java.util.List;

/**
 * 广播剧
 * 
 * 待评审列表
 *
 */
public class RadioToJudgeList {

	private List<RadioToJudge> opusList;

	public List<RadioToJudge> getOpusList() {
		return opusList;
	}

	public void setOpusList(List<RadioToJudge> opusList) {
		this.opusList = opusList;
	}
	
}

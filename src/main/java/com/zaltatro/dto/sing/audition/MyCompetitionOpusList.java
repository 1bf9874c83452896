/*
 * Wraps a single list of competition works. The getter hands back the stored list itself, so edits
 * to it change this holder.
 */
package com.zaltatro.dto.sing.audition;

import java.util.ArrayList;

/**
 * 获取我的作品列表
 *
 */
public class MyCompetitionOpusList {

	private ArrayList<CompetitionOpusInfo> opusList;

	public ArrayList<CompetitionOpusInfo> getOpusList() {
		return opusList;
	}

	public void setOpusList(ArrayList<CompetitionOpusInfo> opusList) {
		this.opusList = opusList;
	}

}

/*
 * Wraps the history rank entries in a concrete ArrayList, so a caller must pass an ArrayList
 * rather than any List. The reference is stored and returned as is.
 */
package com.zaltatro.dto.sing.match;

import java.util.ArrayList;

public class HistoryRankList {

	private ArrayList<HistoryRankInfo> historyList;

	public ArrayList<HistoryRankInfo> getHistoryList() {
		return historyList;
	}

	public void setHistoryList(ArrayList<HistoryRankInfo> historyList) {
		this.historyList = historyList;
	}
	
}

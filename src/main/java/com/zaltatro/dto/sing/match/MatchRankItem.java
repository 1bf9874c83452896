/*
 * Mutable group of MatchRankInfo rows under an int type; the getter returns the same ArrayList the
 * setter stored, without copying it.
 */
package com.zaltatro.dto.sing.match;

import java.util.ArrayList;

public class MatchRankItem {
	private ArrayList<MatchRankInfo> itemRankList;
	private int type;

	public ArrayList<MatchRankInfo> getItemRankList() {
		return itemRankList;
	}

	public void setItemRankList(ArrayList<MatchRankInfo> itemRankList) {
		this.itemRankList = itemRankList;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}

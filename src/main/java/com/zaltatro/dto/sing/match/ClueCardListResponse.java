/*
 * Wraps a list of ClueCardList entries. The getter returns the same list reference that was set,
 * and it is null until set.
 */
package com.zaltatro.dto.sing.match;

import java.util.List;

public class ClueCardListResponse {

	private List<ClueCardList> clueCardList;

	public List<ClueCardList> getClueCardList() {
		return clueCardList;
	}

	public void setClueCardList(List<ClueCardList> clueCardList) {
		this.clueCardList = clueCardList;
	}
	
}

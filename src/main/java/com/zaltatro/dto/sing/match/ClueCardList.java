/*
 * Holds one clue-card entry: two int codes, a numeric id and a list of SubClueCard parts, each
 * with a plain getter and setter. The list getter and setter pass the same reference through
 * without copying, so a change made through one side is seen by the other.
 */
package com.zaltatro.dto.sing.match;

import java.util.List;

public class ClueCardList {

	/**
	 * Both flags are plain ints, not booleans, and no range is checked. An unset field reads as 0.
	 */
	private int isWholeCard;
	private int clueCardType;
	private List<SubClueCard> subClueCardList;
	private int composeClueCardId;
	public int getIsWholeCard() {
		return isWholeCard;
	}
	public void setIsWholeCard(int isWholeCard) {
		this.isWholeCard = isWholeCard;
	}
	public int getClueCardType() {
		return clueCardType;
	}
	public void setClueCardType(int clueCardType) {
		this.clueCardType = clueCardType;
	}
	public List<SubClueCard> getSubClueCardList() {
		return subClueCardList;
	}
	public void setSubClueCardList(List<SubClueCard> subClueCardList) {
		this.subClueCardList = subClueCardList;
	}

	public int getComposeClueCardId() {
		return composeClueCardId;
	}

	public void setComposeClueCardId(int composeClueCardId) {
		this.composeClueCardId = composeClueCardId;
	}
}

/*
 * Holds two int flags, isCompetitioning and isFull, set and read as raw ints; the class gives
 * their values no meaning and no checks.
 */
package com.zaltatro.dto.sing.match;

public class MatchState {

	private int isCompetitioning;
	private int isFull;

	public int getIsCompetitioning() {
		return isCompetitioning;
	}

	public void setIsCompetitioning(int isCompetitioning) {
		this.isCompetitioning = isCompetitioning;
	}

	public int getIsFull() {
		return isFull;
	}

	public void setIsFull(int isFull) {
		this.isFull = isFull;
	}

}

/*
 * Holds a list of recommended players plus an int isNext code, both exposed only through getters.
 */
package com.zaltatro.dto.sing.event;

import java.util.List;

public class DynamicRecommendList {
	private int isNext;
	private List<DynamicRecommendPlayer> playerBaseList;

	public int getIsNext() {
		return isNext;
	}

	public List<DynamicRecommendPlayer> getPlayerBaseList() {
		return playerBaseList;
	}
}

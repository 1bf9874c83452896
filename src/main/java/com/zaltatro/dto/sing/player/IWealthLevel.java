package com.zaltatro.dto.sing.player;

public class IWealthLevel {
	private int wealthLevelId;

	public int getWealthLevelId() {
		return wealthLevelId;
	}
}

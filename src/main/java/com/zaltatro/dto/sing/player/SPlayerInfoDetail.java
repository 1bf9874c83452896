package com.zaltatro.dto.sing.player;

public class SPlayerInfoDetail {
	private int showDist;
	private int who;

	public int getShowDist() {
		return showDist;
	}

	public int getWho() {
		return who;
	}
}

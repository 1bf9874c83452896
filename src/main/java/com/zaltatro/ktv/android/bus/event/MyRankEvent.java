/*
 * Holds a rank number together with the type of ranking it belongs to.
 */
package com.zaltatro.ktv.android.bus.event;

public class MyRankEvent {
	public int myRank;
	public String rankType;

	public MyRankEvent() {
	}

	public MyRankEvent(int myRank, String rankType) {
		this.myRank = myRank;
		this.rankType = rankType;
	}
}

package com.zaltatro.ktv.android.bus.event;

public class TabChangeEvent {
	public long playerId;
	public int type;

	public TabChangeEvent() {
	}

	public TabChangeEvent(long playerId, int type) {
		this.playerId = playerId;
		this.type = type;
	}
}

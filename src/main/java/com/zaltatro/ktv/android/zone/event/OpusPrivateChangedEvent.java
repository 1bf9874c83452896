package com.zaltatro.ktv.android.zone.event;

public class OpusPrivateChangedEvent {
	public int position;
	public int flag;

	public OpusPrivateChangedEvent() {
	}

	public OpusPrivateChangedEvent(int position, int flag) {
		this.position = position;
		this.flag = flag;
	}
}

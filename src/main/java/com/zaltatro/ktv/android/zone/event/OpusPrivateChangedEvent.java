/*
 * Carries a position held as a long and an int flag, both zero when built empty.
 */
package com.zaltatro.ktv.android.zone.event;

public class OpusPrivateChangedEvent {
	public long position;
	public int flag;

	public OpusPrivateChangedEvent() {
	}

	public OpusPrivateChangedEvent(long position, int flag) {
		this.position = position;
		this.flag = flag;
	}
}

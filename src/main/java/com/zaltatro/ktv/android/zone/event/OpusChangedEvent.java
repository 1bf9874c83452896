/*
 * Pairs an int type with a long opus id, both zero by default.
 */
package com.zaltatro.ktv.android.zone.event;

public class OpusChangedEvent {
	public int type;
	public long opusId;

	public OpusChangedEvent() {
	}

	public OpusChangedEvent(int type, long opusId) {
		this.type = type;
		this.opusId = opusId;
	}
}

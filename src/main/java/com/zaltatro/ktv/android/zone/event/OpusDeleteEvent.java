/*
 * Holds an opus id and a type; the constructor takes the id first.
 */
package com.zaltatro.ktv.android.zone.event;

public class OpusDeleteEvent {
	public long opusId;
	public int type;

	public OpusDeleteEvent() {
	}

	public OpusDeleteEvent(long opusId, int type) {
		this.opusId = opusId;
		this.type = type;
	}
}

/*
 * Holds an opus id and type; fromType is set by neither constructor and stays 0 unless assigned.
 */
package com.zaltatro.ktv.android.zone.event;

public class OpusDeletedEvent {
	public long opusId;
	public int type;
	public int fromType;

	public OpusDeletedEvent() {
	}

	public OpusDeletedEvent(long opusId, int type) {
		this.opusId = opusId;
		this.type = type;
	}
}

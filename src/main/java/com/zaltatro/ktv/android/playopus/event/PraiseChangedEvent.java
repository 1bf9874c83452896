package com.zaltatro.ktv.android.playopus.event;

/**
 * Praise state of the opus changed.
 */
public class PraiseChangedEvent {
	public boolean praised;
	public long opusId;

	public PraiseChangedEvent(boolean praised) {
		this.praised = praised;
	}

	public PraiseChangedEvent(long opusId, boolean praised) {
		this.opusId = opusId;
		this.praised = praised;
	}
}

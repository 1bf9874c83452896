package com.zaltatro.ktv.android.playopus.event;

/**
 * An opus was deleted.
 */
public class OpusDeletedEvent {
	public long opusId;

	public OpusDeletedEvent(long opusId) {
		this.opusId = opusId;
	}
}

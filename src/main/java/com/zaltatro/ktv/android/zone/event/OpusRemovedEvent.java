/*
 * Carries only the id of an opus, zero if built empty.
 */
package com.zaltatro.ktv.android.zone.event;

public class OpusRemovedEvent {
	public long opusId;

	public OpusRemovedEvent() {
	}

	public OpusRemovedEvent(long opusId) {
		this.opusId = opusId;
	}
}

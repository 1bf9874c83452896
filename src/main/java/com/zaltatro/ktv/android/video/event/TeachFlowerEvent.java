package com.zaltatro.ktv.android.video.event;

/**
 * A flower was sent to a teaching video.
 */
public class TeachFlowerEvent {
	public int opusId;

	public TeachFlowerEvent(int opusId) {
		this.opusId = opusId;
	}
}

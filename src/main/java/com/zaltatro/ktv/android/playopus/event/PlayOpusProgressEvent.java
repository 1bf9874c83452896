package com.zaltatro.ktv.android.playopus.event;

/**
 * Play progress of the opus at index.
 */
public class PlayOpusProgressEvent {
	public int index;
	public int progress;

	public PlayOpusProgressEvent() {
	}

	public PlayOpusProgressEvent(int index, int progress) {
		this.index = index;
		this.progress = progress;
	}
}

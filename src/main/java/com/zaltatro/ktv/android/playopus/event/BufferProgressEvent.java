package com.zaltatro.ktv.android.playopus.event;

/**
 * Buffer progress of the opus at index.
 */
public class BufferProgressEvent {
	public int index;
	public int progress;

	public BufferProgressEvent() {
	}

	public BufferProgressEvent(int index, int progress) {
		this.index = index;
		this.progress = progress;
	}
}

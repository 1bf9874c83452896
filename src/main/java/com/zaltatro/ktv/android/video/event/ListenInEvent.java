/*
 * Event value object; the empty constructor leaves videoId at 0.
 */
package com.zaltatro.ktv.android.video.event;

/**
 * Listen-in of a video.
 */
public class ListenInEvent {
	public long videoId;

	public ListenInEvent() {
	}

	public ListenInEvent(long videoId) {
		this.videoId = videoId;
	}
}

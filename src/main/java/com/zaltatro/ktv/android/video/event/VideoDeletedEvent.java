/*
 * Event value object; the empty constructor leaves videoId at its default 0.
 */
package com.zaltatro.ktv.android.video.event;

/**
 * A video was deleted.
 */
public class VideoDeletedEvent {
	public long videoId;

	public VideoDeletedEvent() {
	}

	public VideoDeletedEvent(long videoId) {
		this.videoId = videoId;
	}
}

/*
 * Event value object; the one-argument constructor leaves appType and parentCommentId at 0, and
 * the three-argument one sets all fields at once.
 */
package com.zaltatro.ktv.android.video.event;

/**
 * Opens the comments of a video (291).
 */
public class VideoCommentEvent {
	public int event;
	public int appType;
	public long parentCommentId;

	public VideoCommentEvent(int event) {
		this.event = event;
	}

	public VideoCommentEvent(int event, int appType, long parentCommentId) {
		this.event = event;
		this.appType = appType;
		this.parentCommentId = parentCommentId;
	}
}

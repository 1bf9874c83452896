/*
 * Event value object filled by chaining: the code goes to the constructor, setVideoId and
 * setContainerId each return this, and unset ids remain 0.
 */
package com.zaltatro.ktv.android.video.event;

/**
 * Status of a video (16 private, 17 public, 18 deleted).
 */
public class VideoStatusEvent {
	public int event;
	public int videoId;
	public int containerId;

	public VideoStatusEvent(int event) {
		this.event = event;
	}

	public VideoStatusEvent setVideoId(int videoId) {
		this.videoId = videoId;
		return this;
	}

	public VideoStatusEvent setContainerId(int containerId) {
		this.containerId = containerId;
		return this;
	}
}

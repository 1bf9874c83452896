/*
 * Event value object built by chaining: the constructor takes the event code and each setter
 * returns this, so any id not set stays 0.
 */
package com.zaltatro.ktv.android.video.event;

/**
 * An operation on a video (16 delete asked, 18 deleted, 19 refresh).
 */
public class VideoOperationEvent {
	public int event;
	public int videoId;
	public int containerId;

	public VideoOperationEvent(int event) {
		this.event = event;
	}

	public VideoOperationEvent setVideoId(int videoId) {
		this.videoId = videoId;
		return this;
	}

	public VideoOperationEvent setContainerId(int containerId) {
		this.containerId = containerId;
		return this;
	}
}

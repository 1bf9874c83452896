/*
 * Event value object whose setters return the event itself, so a sender can chain new
 * PlayerStateEvent(code).setVideoId(id).setContainerId(cid); ids not set stay 0.
 */
package com.zaltatro.ktv.android.video.event;

/**
 * Player state of a video (17 private, 18 deleted, 19 closed).
 */
public class PlayerStateEvent {
	public int event;
	public int videoId;
	public int containerId;

	public PlayerStateEvent(int event) {
		this.event = event;
	}

	public PlayerStateEvent setVideoId(int videoId) {
		this.videoId = videoId;
		return this;
	}

	public PlayerStateEvent setContainerId(int containerId) {
		this.containerId = containerId;
		return this;
	}
}

package com.zaltatro.ktv.android.video.event;

/**
 * Life cycle of a video container (291 resumed, 292 paused).
 */
public class VideoContainerLifecycleEvent {
	public int event;
	public int containerId;

	public VideoContainerLifecycleEvent(int event) {
		this.event = event;
	}

	public VideoContainerLifecycleEvent setContainerId(int containerId) {
		this.containerId = containerId;
		return this;
	}
}

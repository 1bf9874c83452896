package com.zaltatro.ktv.android.video.event;

/**
 * An operation on a video of the container (16 private, 17 public).
 */
public class ContainerEvent2 {
	public int event;
	public long videoId;

	public ContainerEvent2(int event) {
		this.event = event;
	}

	public ContainerEvent2 setVideoId(long videoId) {
		this.videoId = videoId;
		return this;
	}
}

package com.zaltatro.ktv.android.video.event;

/**
 * State of the video page (291 play position, 292 input closed, 293 input shown, 294 comment panel closed).
 */
public class VideoStateEvent {
	public int event;
	public long playPositionMs;

	public VideoStateEvent(int event) {
		this.event = event;
	}
}

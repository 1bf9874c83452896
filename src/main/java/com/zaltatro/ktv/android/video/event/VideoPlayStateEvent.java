package com.zaltatro.ktv.android.video.event;

/**
 * Playback state of the video player (16 start, 17 complete, 18 prepared, 19 error, 20 buffering, 21 play, 22 pause).
 */
public class VideoPlayStateEvent {
	public int event;
	public Object[] objs;
	public Object obj;

	public VideoPlayStateEvent(int event) {
		this.event = event;
	}

	public VideoPlayStateEvent(int event, Object[] objs) {
		this.event = event;
		this.objs = objs;
	}

	public VideoPlayStateEvent setObj(Object obj) {
		this.obj = obj;
		return this;
	}
}

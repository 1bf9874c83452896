package com.zaltatro.ktv.android.song;

/**
 * Download state of the KTV app.
 */
public class KtvAppDownloadEvent {
	public int state;

	public KtvAppDownloadEvent(int state) {
		this.state = state;
	}
}

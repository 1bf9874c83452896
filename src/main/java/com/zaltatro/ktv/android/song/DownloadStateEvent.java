package com.zaltatro.ktv.android.song;

/**
 * Download state of the KTV app (action 0 progress, 1 finished, 2 failed).
 */
public class DownloadStateEvent {
	public int state;
	public int action;
	public int code;
	public int installStatus;
	public int downloadState;

	public DownloadStateEvent(int state) {
		this.state = state;
	}

	public DownloadStateEvent(int state, int action) {
		this.state = state;
		this.action = action;
	}

	public DownloadStateEvent(int state, int action, int code) {
		this(state, action);
		this.code = code;
	}
}

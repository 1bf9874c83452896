package com.zaltatro.ktv.android.song;

/**
 * Install or download state of the KTV app.
 */
public class SongEvent {
	public int state;
	public int action;
	public int appState;
	public int downloadState;

	public SongEvent(int state) {
		this.state = state;
	}

	public SongEvent(int state, int action) {
		this.state = state;
		this.action = action;
	}
}

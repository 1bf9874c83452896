package com.zaltatro.ktv.android.song;

/**
 * Install state of the KTV app.
 */
public class SongStateEvent {
	public int appState;
	public int installState;

	public SongStateEvent() {
	}

	public SongStateEvent(int appState, int installState) {
		this.appState = appState;
		this.installState = installState;
	}
}

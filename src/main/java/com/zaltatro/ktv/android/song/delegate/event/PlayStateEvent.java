/*
 * Carries the song id and play state of a preview, plus progress and duration when built with the
 * four-argument constructor; the two-argument constructor leaves both at 0.
 */
package com.zaltatro.ktv.android.song.delegate.event;

/**
 * Play state of a song preview.
 */
public class PlayStateEvent {
	public int songId;
	public int state;
	public int progress;
	public int duration;

	public PlayStateEvent(int songId, int state) {
		this.songId = songId;
		this.state = state;
	}

	public PlayStateEvent(int songId, int state, int progress, int duration) {
		this.songId = songId;
		this.state = state;
		this.progress = progress;
		this.duration = duration;
	}

	public int getSongId() {
		return songId;
	}

	public int getState() {
		return state;
	}

	public int getProgress() {
		return progress;
	}

	public int getDuration() {
		return duration;
	}
}

package com.zaltatro.ktv.android.song.delegates.event;

/**
 * Play state of a song preview.
 */
public class PlaySongEvent {
	public int songId;
	public String songHash;
	public int state;
	public int position;
	public int duration;

	public PlaySongEvent(int songId, String songHash, int state) {
		this.songId = songId;
		this.songHash = songHash;
		this.state = state;
	}

	public PlaySongEvent(int songId, String songHash, int state, int position, int duration) {
		this.songId = songId;
		this.songHash = songHash;
		this.state = state;
		this.position = position;
		this.duration = duration;
	}

	public int getSongId() {
		return songId;
	}

	public String getSongHash() {
		return songHash;
	}

	public int getState() {
		return state;
	}

	public int getPosition() {
		return position;
	}

	public int getDuration() {
		return duration;
	}
}

/*
 * Carries the result of loading a song's info: whether the load succeeded and the song it
 * returned.
 */
package com.zaltatro.ktv.android.playopus.event;

import com.zaltatro.dto.sing.song.songs.Song;

/**
 * Song info of the opus was loaded.
 */
public class SongInfoEvent {
	public boolean success;
	public Song song;

	public SongInfoEvent(boolean success, Song song) {
		this.success = success;
		this.song = song;
	}

	public boolean isSuccess() {
		return success;
	}

	/**
	 * False when loading failed or when it returned no song.
	 */
	public boolean shouldShow() {
		return success && song != null;
	}
}

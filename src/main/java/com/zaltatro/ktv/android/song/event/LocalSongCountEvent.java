package com.zaltatro.ktv.android.song.event;

/**
 * Count of local songs of one kind.
 */
public class LocalSongCountEvent {
	public enum KeysEnum {
		COUNT_SONG, COUNT_RECORD, COUNT_CHORUS
	}

	public KeysEnum key;
	public int count;

	public LocalSongCountEvent(KeysEnum key, int count) {
		this.key = key;
		this.count = count;
	}
}

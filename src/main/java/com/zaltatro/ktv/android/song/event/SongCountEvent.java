package com.zaltatro.ktv.android.song.event;

/**
 * Count of downloaded songs of one kind.
 */
public class SongCountEvent {
	public enum SongCountType {
		COUNT_SONG, COUNT_RECORD, COUNT_CHORUS
	}

	public SongCountType type;
	public int count;

	public SongCountEvent(SongCountType type, int count) {
		this.type = type;
		this.count = count;
	}
}

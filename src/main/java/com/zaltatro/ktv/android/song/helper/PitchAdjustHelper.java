package com.zaltatro.ktv.android.song.helper;

import android.content.Context;

/**
 * The guard of the pitch and volume buttons of the record page, for one song.
 */
public class PitchAdjustHelper extends SongHelper {
	private long songId;

	public PitchAdjustHelper(Context context) {
		super(context);
	}

	public void setSongId(long songId) {
		this.songId = songId;
	}

	public long getSongId() {
		return songId;
	}
}

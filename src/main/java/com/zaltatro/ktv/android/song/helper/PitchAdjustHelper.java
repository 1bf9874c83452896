package com.zaltatro.ktv.android.song.helper;

public class PitchAdjustHelper {
	private long songId;

	public void setSongId(long arg0) {
		this.songId = arg0;
	}
}

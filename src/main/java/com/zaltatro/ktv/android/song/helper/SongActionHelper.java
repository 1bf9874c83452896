package com.zaltatro.ktv.android.song.helper;

public class SongActionHelper {
	public void refresh() {
	}
}

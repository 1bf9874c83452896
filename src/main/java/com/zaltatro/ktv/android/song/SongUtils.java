package com.zaltatro.ktv.android.song;

public class SongUtils {
	public static SongRef getSongRef(String arg0) {
		return null;
	}

	public static int getAuthorId(String arg0) {
		return 0;
	}
}

package com.zaltatro.ktv.android.song;

public class SongFileManager {
	public static boolean deleteSong(String arg0, long arg1) {
		return false;
	}
}

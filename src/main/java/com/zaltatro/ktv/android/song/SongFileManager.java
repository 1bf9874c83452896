package com.zaltatro.ktv.android.song;

public class SongFileManager {
	public static void deleteSong(String arg0, long arg1) {
	}
}

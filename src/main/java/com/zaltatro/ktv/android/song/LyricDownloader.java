package com.zaltatro.ktv.android.song;

public class LyricDownloader {
	public interface Callback {
		void onSuccess(String lyricSryFileName, String newLyricId);
		void onFail(int errorCode);
	}

	public static void buildLyricKey(String arg0, int arg1, String arg2, long arg3) {
	}

	public static Object getLyricDelay(String arg0, String arg1, long arg2) {
		return null;
	}
}

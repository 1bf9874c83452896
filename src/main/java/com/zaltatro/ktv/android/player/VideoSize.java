package com.zaltatro.ktv.android.player;

public class VideoSize {
	public static void getWidth() {
	}

	public static Object getHeight() {
		return null;
	}
}

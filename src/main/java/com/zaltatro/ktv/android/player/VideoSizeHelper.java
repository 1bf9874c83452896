package com.zaltatro.ktv.android.player;

public class VideoSizeHelper {
	public static Object getPosterHeight() {
		return null;
	}

	public static Object getPosterWidth() {
		return null;
	}

	public static void getVideoWidth() {
	}

	public static Object getVideoHeight() {
		return null;
	}

	public static Object getScaledWidth(int arg0, int arg1, Object arg2) {
		return null;
	}
}

// Stand-in for the host app's com.zaltatro.common.player.mv.MVPlaybackUtil (the host app is not part of this project).
package com.zaltatro.common.player.mv;

public class MVPlaybackUtil {
	public static long getMVCurrentPosition() {
		return 0L;
	}

	public static boolean isMVPlaying() {
		return false;
	}

	public static void seekTo(int value) {
	}

	public static void pause() {
	}

	public static boolean isPrepared() {
		return false;
	}

	public static void start() {
	}
}

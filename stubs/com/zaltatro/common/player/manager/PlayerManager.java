// Stand-in for the host app's com.zaltatro.common.player.manager.PlayerManager (the host app is not part of this project).
package com.zaltatro.common.player.manager;

public class PlayerManager {
	public static void stop() {
	}

	/** Plays the MV from position (ms) and hands it back as the one now playing. */
	public static com.zaltatro.android.common.entity.MV playMv(com.zaltatro.android.common.entity.MV mV, int value, boolean flag) {
		return mV;
	}

	public static void release() {
	}

	public static boolean isPlaying() {
		return false;
	}

	public static void pause() {
	}

	public static void play() {
	}
}

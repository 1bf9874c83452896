// Stand-in for the host app's com.zaltatro.common.player.manager.PlayerManager (the host app is not part of this project).
package com.zaltatro.common.player.manager;

public class PlayerManager {
	public static void stop() {
	}

	public static void playMv(com.zaltatro.android.common.entity.MV mV, int value, boolean flag) {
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

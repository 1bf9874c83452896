// Stand-in for the host app's com.zaltatro.common.player.manager.KtvPlayerManager (the host app is not part of this project).
package com.zaltatro.common.player.manager;

public class KtvPlayerManager {
	public static boolean isPlaying() {
		return false;
	}

	public static void setVolume(float value) {
	}
}

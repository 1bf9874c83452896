// Stand-in for the host app's com.zaltatro.common.player.core.PlayerState (the host app is not part of this project).
package com.zaltatro.common.player.core;

public class PlayerState {
	public static void setKtvRecording(boolean flag) {
	}
}

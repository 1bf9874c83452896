// Stand-in for the host app's com.zaltatro.common.player.core.PlayerConfig (the host app is not part of this project).
package com.zaltatro.common.player.core;

public class PlayerConfig {
	public static void setKtvMode(boolean flag) {
	}
}

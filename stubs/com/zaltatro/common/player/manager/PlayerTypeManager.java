// Stand-in for the host app's com.zaltatro.common.player.manager.PlayerTypeManager (the host app is not part of this project).
package com.zaltatro.common.player.manager;

public class PlayerTypeManager {
	public PlayerTypeManager() {
	}

	public static com.zaltatro.common.player.manager.PlayerTypeManager getInstance() {
		return INSTANCE;
	}

	public int getPlayerType() {
		return 0;
	}

	private static final PlayerTypeManager INSTANCE = new PlayerTypeManager();

	/** Kinds of video output; the stand-in player draws to a plain surface (0). */
	public static class PlayerType {
		public static final int GL_SURFACE = 1;
	}
}

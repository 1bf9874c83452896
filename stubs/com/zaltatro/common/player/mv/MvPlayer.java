// Stand-in for the host app's com.zaltatro.common.player.mv.MvPlayer (the host app is not part of this project).
package com.zaltatro.common.player.mv;

public class MvPlayer {
	public static class PlayerType {
		public static final int NATIVE = 0;
		public static final int OPENGL = 1;
	}
}

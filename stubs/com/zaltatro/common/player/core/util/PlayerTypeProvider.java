// Stand-in for the host app's com.zaltatro.common.player.core.util.PlayerTypeProvider (the host app is not part of this project).
package com.zaltatro.common.player.core.util;

public class PlayerTypeProvider {
	public static int getPlayerType() {
		return 0;
	}
}

// Stand-in for the host app's com.zaltatro.common.player.restore.state.PendingPlayback (the host app is not part of this project).
package com.zaltatro.common.player.restore.state;

public class PendingPlayback {
	public static java.lang.Object pending = null;
}

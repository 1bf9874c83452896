// Stand-in for the host app's com.zaltatro.common.player.restore.state.PendingPlayback (the host app is not part of this project).
package com.zaltatro.common.player.restore.state;

public class PendingPlayback {
	/** A playback to resume once the player's surface is back: what, from where, and whether to start. */
	public static class Pending {
		public java.lang.Object source;
		public int position;
		public boolean startPlay;
	}

	public static Pending pending = null;
}

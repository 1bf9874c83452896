// Stand-in for the host app's com.zaltatro.svplayer.log.PlayerLog (the host app is not part of this project).
package com.zaltatro.svplayer.log;

public class PlayerLog {
	public static void registerLogger(java.lang.Object obj) {
	}
}

// Stand-in for the host app's com.zaltatro.svplayer.SVPlayerEntry (the host app is not part of this project).
package com.zaltatro.svplayer;

public class SVPlayerEntry {
	public static void init(java.lang.Object obj) {
	}
}

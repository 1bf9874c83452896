// Stand-in for the host app's com.zaltatro.common.player.kugouplayer.LibraryManager (the host app is not part of this project).
package com.zaltatro.common.player.kugouplayer;

public class LibraryManager {
	public static boolean loadLibrary() {
		return false;
	}
}

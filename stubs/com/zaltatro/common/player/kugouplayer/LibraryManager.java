// Stand-in for the host app's com.zaltatro.common.player.kugouplayer.LibraryManager (the host app is not part of this project).
package com.zaltatro.common.player.kugouplayer;

/**
 * The stand-in players need no native library, so loading always succeeds.
 */
public class LibraryManager {
	public static boolean loadLibrary() {
		return true;
	}
}

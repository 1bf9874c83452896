// Stand-in for the host app's RecordSoLoader (the host app is not part of this project).
package com.zaltatro.common.utils.audio;

public class RecordSoLoader {

	/** The stand-in recorder needs no native library, so it is always ready. */
	public static boolean isReady() {
		return true;
	}
}

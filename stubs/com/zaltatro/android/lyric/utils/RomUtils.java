// Stand-in for the host app's com.zaltatro.android.lyric.utils.RomUtils (the host app is not part of this project).
package com.zaltatro.android.lyric.utils;

public class RomUtils {
	public static int getRomType() {
		return 0;
	}
}

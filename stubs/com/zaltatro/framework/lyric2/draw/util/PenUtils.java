// Stand-in for the host app's com.zaltatro.framework.lyric2.draw.util.PenUtils (the host app is not part of this project).
package com.zaltatro.framework.lyric2.draw.util;

public class PenUtils {
	public static float getTextHeight(java.lang.Object obj) {
		return 0f;
	}

	public static float getTextAscent(java.lang.Object obj) {
		return 0f;
	}
}

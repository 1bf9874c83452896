// Stand-in for the host app's com.zaltatro.framework.lyric3.mode.StartOffsetMode (the host app is not part of this project).
package com.zaltatro.framework.lyric3.mode;

public class StartOffsetMode {
	public static final int SCORE_PREVIEW = 1;
	public static final int TOP = 2;
	public static final int DEFAULT = 3;
	public static final int CUSTOM = 4;
}

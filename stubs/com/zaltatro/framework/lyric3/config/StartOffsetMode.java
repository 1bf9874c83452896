// Stand-in for the host app's com.zaltatro.framework.lyric3.config.StartOffsetMode (the host app is not part of this project).
package com.zaltatro.framework.lyric3.config;

public class StartOffsetMode {
	public static final int PRACTICE = 1;
	public static final int DIALOG = 2;
	public static final int CUSTOM = 3;
	public static final int FIRST = 4;
}

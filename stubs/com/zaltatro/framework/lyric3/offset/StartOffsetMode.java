// Stand-in for the host app's com.zaltatro.framework.lyric3.offset.StartOffsetMode (the host app is not part of this project).
package com.zaltatro.framework.lyric3.offset;

public class StartOffsetMode {
	public static final int DEFAULT = 1;
}

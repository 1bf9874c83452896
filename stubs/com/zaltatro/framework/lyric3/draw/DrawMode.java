// Stand-in for the host app's com.zaltatro.framework.lyric3.draw.DrawMode (the host app is not part of this project).
package com.zaltatro.framework.lyric3.draw;

public class DrawMode {
	public static final int CUSTOM = 1;
}

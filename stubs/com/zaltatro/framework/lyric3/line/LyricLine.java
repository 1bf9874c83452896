// Stand-in for the host app's com.zaltatro.framework.lyric3.line.LyricLine (the host app is not part of this project).
package com.zaltatro.framework.lyric3.line;

public class LyricLine {
	public int index;
	public java.lang.Object drawMode;

	public int getLineHeight() {
		return 0;
	}
}

// Stand-in for the host app's com.zaltatro.framework.lyric3.core.LyricData (the host app is not part of this project).
package com.zaltatro.framework.lyric3.core;

public class LyricData {
	public java.lang.Object lyricInfo;

	public java.lang.Object getWords() {
		return null;
	}

	public java.lang.String[] getLines() {
		return null;
	}
}

// Stand-in for the host app's com.zaltatro.framework.lyric.LyricResult (the host app is not part of this project).
package com.zaltatro.framework.lyric;

public class LyricResult {
	public boolean failed;
	public java.lang.Object lyricData;
}

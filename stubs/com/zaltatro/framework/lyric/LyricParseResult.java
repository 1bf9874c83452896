// Stand-in for the host app's com.zaltatro.framework.lyric.LyricParseResult (the host app is not part of this project).
package com.zaltatro.framework.lyric;

public class LyricParseResult {
	public com.zaltatro.framework.lyric.LyricData lyricData;
	public boolean hasError;
}

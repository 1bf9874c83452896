// Stand-in for the host app's com.zaltatro.framework.lyric.LyricInfo (the host app is not part of this project).
package com.zaltatro.framework.lyric;

public class LyricInfo {
	public com.zaltatro.framework.lyric.LyricData lyricData;
	public boolean error;
	public boolean invalid;
	public java.lang.Object content;
	public java.lang.Object rawLyric;
}

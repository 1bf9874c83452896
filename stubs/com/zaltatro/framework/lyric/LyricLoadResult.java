// Stand-in for the host app's com.zaltatro.framework.lyric.LyricLoadResult (the host app is not part of this project).
package com.zaltatro.framework.lyric;

public class LyricLoadResult {
	public boolean failed;
	public com.zaltatro.framework.lyric.LyricData lyricData;
	public java.lang.Object errorLine;
	public java.lang.Object errorLineNum;
	public java.lang.Object lyric;
	public boolean hasError;
	public boolean error;
	public com.zaltatro.framework.lyric.LyricData data;
}

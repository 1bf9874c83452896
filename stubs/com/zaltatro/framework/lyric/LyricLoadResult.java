// Stand-in for the host app's result of loading a lyric (the host app is not part of this project).
package com.zaltatro.framework.lyric;

public class LyricLoadResult extends LyricParseResult {
	public LyricData data;
	/** The first line that could not be read, and its number (from 1); null and 0 when none. */
	public String errorLine;
	public int errorLineNum;
	public Object lyric;

	/** A result for parsed data (null when nothing could be read). */
	public static LyricLoadResult of(LyricData d) {
		LyricLoadResult r = new LyricLoadResult();
		r.lyricData = d;
		r.data = d;
		r.lyric = d;
		r.failed = d == null;
		r.hasError = d == null;
		r.error = d == null;
		r.invalid = d == null;
		return r;
	}
}

// Stand-in for the host app's result of loading a lyric (the host app is not part of this project).
package com.zaltatro.framework.lyric;

/**
 * A loaded lyric. The host's loaders answer with {@link LyricLoadResult}, which callers read under any
 * of the names of this chain (LyricInfo, LyricResult, LyricParseResult, LyricLoadResult).
 */
public class LyricInfo {
	public LyricData lyricData;
	public boolean error;
	public boolean invalid;
	public Object content;
	public Object rawLyric;
}

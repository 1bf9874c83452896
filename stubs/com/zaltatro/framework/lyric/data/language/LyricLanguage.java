// Stand-in for the host app's com.zaltatro.framework.lyric.data.language.LyricLanguage (the host app is not part of this project).
package com.zaltatro.framework.lyric.data.language;

public class LyricLanguage {
	public static java.lang.Object DEFAULT = null;
	public static java.lang.Object ORIGIN = null;
}

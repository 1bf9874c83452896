// Stand-in for the host app's com.zaltatro.framework.lyric.render.lang.LyricLanguage (the host app is not part of this project).
package com.zaltatro.framework.lyric.render.lang;

public class LyricLanguage {
	public static final int DEFAULT = 1;
}

// Stand-in for the host app's com.zaltatro.framework.lyric.data.lang.LyricLanguage (the host app is not part of this project).
package com.zaltatro.framework.lyric.data.lang;

public enum LyricLanguage {
	EXTRA,
	ORIGIN;

	LyricLanguage() {
	}
}

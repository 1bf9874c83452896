// Stand-in for the host app's com.zaltatro.framework.lyric.model.lang.LyricLanguage (the host app is not part of this project).
package com.zaltatro.framework.lyric.model.lang;

public enum LyricLanguage {
	ORIGIN,
	TRANSLATION;

	LyricLanguage() {
	}
}

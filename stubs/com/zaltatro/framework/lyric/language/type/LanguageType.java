// Stand-in for the host app's com.zaltatro.framework.lyric.language.type.LanguageType (the host app is not part of this project).
package com.zaltatro.framework.lyric.language.type;

public class LanguageType {
	public static com.zaltatro.framework.lyric.data.lang.LyricLanguage DEFAULT = com.zaltatro.framework.lyric.data.lang.LyricLanguage.ORIGIN;
	public static com.zaltatro.framework.lyric.data.lang.LyricLanguage FULL = com.zaltatro.framework.lyric.data.lang.LyricLanguage.EXTRA;
}

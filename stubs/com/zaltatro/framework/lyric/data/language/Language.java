// Stand-in for the host app's com.zaltatro.framework.lyric.data.language.Language (the host app is not part of this project).
package com.zaltatro.framework.lyric.data.language;

public class Language {
	public static final int DEFAULT = 1;
}

// Stand-in for the host app's com.zaltatro.framework.lyric.display.language.LyricLanguage (the host app is not part of this project).
package com.zaltatro.framework.lyric.display.language;

public class LyricLanguage {
	public static final int DEFAULT = 1;
	public static java.lang.Object TRANSLATION = null;
	public static java.lang.Object ORIGINAL = null;
	public static java.lang.Object ORIGIN = null;
	public static final int SECONDARY = 2;
}

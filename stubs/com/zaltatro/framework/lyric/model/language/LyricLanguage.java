// Stand-in for the host app's com.zaltatro.framework.lyric.model.language.LyricLanguage (the host app is not part of this project).
package com.zaltatro.framework.lyric.model.language;

public class LyricLanguage {
}

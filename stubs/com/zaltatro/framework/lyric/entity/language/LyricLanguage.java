// Stand-in for the host app's com.zaltatro.framework.lyric.entity.language.LyricLanguage (the host app is not part of this project).
package com.zaltatro.framework.lyric.entity.language;

public class LyricLanguage {
}

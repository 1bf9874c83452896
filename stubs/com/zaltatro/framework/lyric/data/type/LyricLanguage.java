// Stand-in for the host app's com.zaltatro.framework.lyric.data.type.LyricLanguage (the host app is not part of this project).
package com.zaltatro.framework.lyric.data.type;

public class LyricLanguage {
}

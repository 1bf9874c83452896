// Stand-in for the host app's com.zaltatro.framework.lyric.LyricListener (the host app is not part of this project).
package com.zaltatro.framework.lyric;

public interface LyricListener {
}

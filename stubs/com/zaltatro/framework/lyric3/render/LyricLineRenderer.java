// Stand-in for the host app's com.zaltatro.framework.lyric3.render.LyricLineRenderer (the host app is not part of this project).
package com.zaltatro.framework.lyric3.render;

public interface LyricLineRenderer {
	void draw(android.graphics.Canvas canvas, float value, float value2, boolean flag, int value3, com.zaltatro.framework.lyric3.core.LyricData lyricData, android.graphics.Paint paint, com.zaltatro.framework.lyric3.BaseLyricView baseLyricView, com.zaltatro.framework.lyric3.core.LyricLineLayout lyricLineLayout);
}

// Stand-in for the host app's com.zaltatro.framework.lyric3.core.ExtraLyricLine (the host app is not part of this project).
package com.zaltatro.framework.lyric3.core;

public class ExtraLyricLine {
	public ExtraLyricLine() {
	}

	public void drawText(android.graphics.Canvas canvas, float value, com.zaltatro.framework.lyric3.BaseLyricView baseLyricView) {
	}

	public void setHeight(int value) {
	}
}

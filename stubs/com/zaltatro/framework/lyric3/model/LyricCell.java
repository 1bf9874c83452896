// Stand-in for the host app's com.zaltatro.framework.lyric3.model.LyricCell (the host app is not part of this project).
package com.zaltatro.framework.lyric3.model;

public class LyricCell extends com.zaltatro.framework.lyric3.cell.LyricCell {
	public float getLineHeight() {
		return 0f;
	}

	public float getBaseline() {
		return 0f;
	}
}

// Stand-in for the host app's com.zaltatro.framework.lyric3.model.LyricCell (the host app is not part of this project).
package com.zaltatro.framework.lyric3.model;

public class LyricCell {
	public float getLineHeight() {
		return 0f;
	}

	public float getBaseline() {
		return 0f;
	}

	public long getStartTime() {
		return 0L;
	}

	public long getEndTime() {
		return 0L;
	}

	public long getBeginTime() {
		return 0L;
	}
}

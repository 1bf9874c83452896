// Stand-in for the host app's com.zaltatro.framework.lyric3.core.LyricLineLayout (the host app is not part of this project).
package com.zaltatro.framework.lyric3.core;

public class LyricLineLayout extends android.widget.LinearLayout {
	public LyricLineLayout(android.content.Context context) {
		super(context);
	}

	public LyricLineLayout(android.content.Context context, android.util.AttributeSet attributeSet) {
		super(context, attributeSet);
	}

	public LyricLineLayout(android.content.Context context, android.util.AttributeSet attributeSet, int value) {
		super(context, attributeSet, value);
	}

	public float getLineHeight() {
		return 0f;
	}

	public float getTextOffset() {
		return 0f;
	}

	public boolean isHighlightEnabled() {
		return false;
	}
}

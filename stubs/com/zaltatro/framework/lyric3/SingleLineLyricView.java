// Stand-in for the host app's com.zaltatro.framework.lyric3.SingleLineLyricView (the host app is not part of this project).
package com.zaltatro.framework.lyric3;

public class SingleLineLyricView extends com.zaltatro.framework.lyric3.EventLyricView {
	public SingleLineLyricView(android.content.Context context) {
		super(context);
	}

	public SingleLineLyricView(android.content.Context context, android.util.AttributeSet attributeSet) {
		super(context, attributeSet);
	}

	public SingleLineLyricView(android.content.Context context, android.util.AttributeSet attributeSet, int value) {
		super(context, attributeSet, value);
	}

	public void setNeedRender(boolean flag) {
	}

	public void setGravity(int value) {
	}
}

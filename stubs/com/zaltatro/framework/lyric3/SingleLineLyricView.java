// Stand-in for the host app's com.zaltatro.framework.lyric3.SingleLineLyricView (the host app is not part of this project).
package com.zaltatro.framework.lyric3;

public class SingleLineLyricView extends com.zaltatro.framework.lyric3.BaseLyricView {
	public SingleLineLyricView(android.content.Context context) {
		super(context);
	}

	public SingleLineLyricView(android.content.Context context, android.util.AttributeSet attributeSet) {
		super(context, attributeSet);
	}

	public SingleLineLyricView(android.content.Context context, android.util.AttributeSet attributeSet, int value) {
		super(context, attributeSet, value);
	}

	public void setRowMargin(java.lang.Object obj) {
	}

	public void setTextSize(java.lang.Object obj) {
	}

	public void setPlayFrontColor(java.lang.Object obj) {
	}

	public void setNotPlayColor(int value) {
	}

	public void setDefaultMsg(java.lang.Object obj) {
	}

	public void setLyricData(java.lang.Object obj) {
	}

	public com.zaltatro.framework.lyric.LyricData getLyricData() {
		return null;
	}

	public void setPlayFrontColor(int value) {
	}

	public void setMaxCellLine(int value) {
	}

	public void setTextSize(int value) {
	}

	public void setCellMargin(int value) {
	}

	public void setRowMargin(int value) {
	}

	public void setCanTouch(boolean flag) {
	}

	public void setNeedRender(boolean flag) {
	}

	public void setGravity(int value) {
	}
}

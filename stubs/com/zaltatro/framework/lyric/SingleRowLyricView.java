// Stand-in for the host app's com.zaltatro.framework.lyric.SingleRowLyricView (the host app is not part of this project).
package com.zaltatro.framework.lyric;

public class SingleRowLyricView extends android.view.View {
	public SingleRowLyricView(android.content.Context context) {
		super(context);
	}

	public SingleRowLyricView(android.content.Context context, android.util.AttributeSet attributeSet) {
		super(context, attributeSet);
	}

	public SingleRowLyricView(android.content.Context context, android.util.AttributeSet attributeSet, int value) {
		super(context, attributeSet, value);
	}

	public void setIsRealTimeDisplay(boolean flag) {
	}

	public void setFrontColor(int value) {
	}

	public void setHightLight(boolean flag) {
	}

	public void setIsNoOneWordDisplay(boolean flag) {
	}

	public void setRowMargin(java.lang.Object obj) {
	}

	public void setTextSize(java.lang.Object obj) {
	}

	public void setRowMargin(int value) {
	}

	public void setTextSize(int value) {
	}
}

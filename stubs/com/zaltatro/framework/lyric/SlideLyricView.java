// Stand-in for the host app's com.zaltatro.framework.lyric.SlideLyricView (the host app is not part of this project).
package com.zaltatro.framework.lyric;

public class SlideLyricView extends android.view.View {
	public SlideLyricView(android.content.Context context) {
		super(context);
	}

	public SlideLyricView(android.content.Context context, android.util.AttributeSet attributeSet) {
		super(context, attributeSet);
	}

	public SlideLyricView(android.content.Context context, android.util.AttributeSet attributeSet, int value) {
		super(context, attributeSet, value);
	}

	public void setSlidingListener(java.lang.Object obj) {
	}

	public void setFrontColor(java.lang.Object obj) {
	}

	public void setLyricData(java.lang.Object obj) {
	}

	public void setRowMargin(java.lang.Object obj) {
	}

	public void setTextSize(java.lang.Object obj) {
	}

	public void setShowMiddleLine(boolean flag) {
	}

	public void setshowTime(boolean flag) {
	}

	public void setDefaultMsg(java.lang.String text) {
	}

	public void setFrontColor(int value) {
	}

	public void setRowMargin(int value) {
	}

	public void setTextSize(int value) {
	}

	public interface SlidingListener {
		default long getMaxTime() {
			return 0L;
		}

		default long getCurrentTime() {
			return 0L;
		}

		default void onSlideStart() {
		}

		default void onSlideEnd(long value) {
		}
	}
}

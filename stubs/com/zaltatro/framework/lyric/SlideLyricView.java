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

	private java.lang.Object slidingListener;
	private LyricData lyricData;
	private int textSize;
	private int rowMargin;
	private float downY;
	private boolean sliding;

	public void setSlidingListener(java.lang.Object obj) {
		slidingListener = obj;
	}

	/** A vertical drag: the listener hears its start, and at its end the time of the row under the finger
	 * (the rows stacked with the listener's current row at the middle, one a text size and margin high; at most its max time). */
	@Override
	public boolean onTouchEvent(android.view.MotionEvent event) {
		if (!(slidingListener instanceof SlidingListener) || lyricData == null || lyricData.getRowBeginTimes().length == 0) {
			return super.onTouchEvent(event);
		}
		SlidingListener listener = (SlidingListener) slidingListener;
		switch (event.getActionMasked()) {
		case android.view.MotionEvent.ACTION_DOWN:
			downY = event.getY();
			sliding = false;
			return true;
		case android.view.MotionEvent.ACTION_MOVE:
			if (!sliding && Math.abs(event.getY() - downY) > android.view.ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
				sliding = true;
				listener.onSlideStart();
			}
			return true;
		case android.view.MotionEvent.ACTION_UP:
		case android.view.MotionEvent.ACTION_CANCEL:
			if (sliding) {
				sliding = false;
				long[] starts = lyricData.getRowBeginTimes();
				int i = java.util.Arrays.binarySearch(starts, listener.getCurrentTime());
				int current = i >= 0 ? i : Math.max(0, -i - 2);
				float rowHeight = Math.max(1, textSize + rowMargin);
				int row = current + (int) Math.floor((event.getY() - getHeight() / 2f) / rowHeight + 0.5f);
				row = Math.max(0, Math.min(starts.length - 1, row));
				long time = starts[row];
				if (listener.getMaxTime() > 0 && time > listener.getMaxTime()) {
					time = listener.getMaxTime();
				}
				listener.onSlideEnd(time);
			}
			return true;
		}
		return super.onTouchEvent(event);
	}

	public void setFrontColor(java.lang.Object obj) {
	}

	public void setLyricData(java.lang.Object obj) {
		lyricData = obj instanceof LyricData ? (LyricData) obj : null;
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
		rowMargin = value;
	}

	public void setTextSize(int value) {
		textSize = value;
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

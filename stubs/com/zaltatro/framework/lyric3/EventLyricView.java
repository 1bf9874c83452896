// Stand-in for the host app's com.zaltatro.framework.lyric3.EventLyricView (the host app is not part of this project).
package com.zaltatro.framework.lyric3;

public class EventLyricView extends com.zaltatro.framework.lyric3.BaseLyricView {
	public EventLyricView(android.content.Context context) {
		super(context);
	}

	public EventLyricView(android.content.Context context, android.util.AttributeSet attributeSet) {
		super(context, attributeSet);
	}

	public EventLyricView(android.content.Context context, android.util.AttributeSet attributeSet, int value) {
		super(context, attributeSet, value);
	}

	public void setPlayCellBig(boolean flag) {
	}

	/** The colours the view paints its lyric in: not yet sung, the sung part, the current row. */
	protected int notPlayColor = 0xffffffff;
	protected int playFrontColor = 0xffffffff;
	protected int highLightPlayColor = 0xffffffff;

	/** The view's lyric cells, one a row, in the order of their times (none until the view is given a lyric). */
	public java.util.List lyricCells;

	private com.zaltatro.framework.lyric.LyricData lyricData;

	/** Keeps the lyric and lays it out in cells, one a row, each from its row's begin to its end. */
	public void setLyricData(java.lang.Object obj) {
		this.lyricData = (com.zaltatro.framework.lyric.LyricData) obj;
		lyricCells = new java.util.ArrayList();
		long[] begins = lyricData == null ? new long[0] : lyricData.getRowBeginTimes();
		for (int i = 0; i < begins.length; i++) {
			com.zaltatro.framework.lyric3.model.LyricCell cell = new com.zaltatro.framework.lyric3.model.LyricCell();
			cell.index = i;
			cell.beginTime = begins[i];
			cell.endTime = begins[i] + (i < lyricData.getRowDurations().length ? lyricData.getRowDurations()[i] : 0);
			lyricCells.add(cell);
		}
	}

	public com.zaltatro.framework.lyric.LyricData getLyricData() {
		return lyricData;
	}

	/** The play time the view shows, in ms, as its lyric manager last set it. */
	protected long currentTime;

	/** Keeps the play time and draws the row it falls in. */
	public void setCurrentTime(long value) {
		currentTime = value;
		invalidate();
	}

	public void setPlayFrontColor(int value) {
		playFrontColor = value;
	}

	public void setMaxCellLine(int value) {
	}

	public void setTextSize(java.lang.Object obj) {
	}

	public void setNotPlayColor(int value) {
		notPlayColor = value;
	}

	public void setShowHighLightPlayColor(boolean flag) {
	}

	public void setHighLightPlayColor(int value) {
		highLightPlayColor = value;
	}

	public void setStartOffsetMode(java.lang.Object obj) {
	}

	public void setCellMargin(java.lang.Object obj) {
	}

	public void setRowMargin(java.lang.Object obj) {
	}

	public void setScrollToCellLine(boolean flag) {
	}

	public void setFadeMode(boolean flag) {
	}

	public void setCanTouch(boolean flag) {
	}

	public void setBreakLine(boolean flag) {
	}

	public void reset() {
	}

	/** The cell being sung at the time: the one of the view's cells with start <= time < end, or null. */
	public com.zaltatro.framework.lyric3.model.LyricCell getCellByTime(long value) {
		for (int i = 0; lyricCells != null && i < lyricCells.size(); i++) {
			Object cell = lyricCells.get(i);
			if (cell instanceof com.zaltatro.framework.lyric3.model.LyricCell
					&& ((com.zaltatro.framework.lyric3.model.LyricCell) cell).getStartTime() <= value
					&& value < ((com.zaltatro.framework.lyric3.model.LyricCell) cell).getEndTime()) {
				return (com.zaltatro.framework.lyric3.model.LyricCell) cell;
			}
		}
		return null;
	}

	public void setDefaultMsg(java.lang.String text) {
	}

	/** The lyric's text size and the margin between its cells, in px, as the page sets them (0 until set). */
	protected int textSize;
	protected int cellMargin;

	public void setTextSize(int value) {
		textSize = value;
	}

	public void setStartOffsetMode(int value) {
	}

	public void setCellMargin(int value) {
		cellMargin = value;
	}

	public void setRowMargin(int value) {
	}

	public interface OnKtvLyricClickListener {
		default void onLyricClick(int value) {
		}

		default void onLyricLongClick(int value) {
		}
	}
	public interface OnKtvLyricSlidingListener {
		default void onSliding(long value) {
		}

		default void onSlideEnd(long value, boolean flag) {
		}

		default void onSlideStart() {
		}

		default void onSlidingStop(long value, boolean flag) {
		}

		default void onSlidingStart() {
		}
	}
	public interface OnLyricClickListener {
		default void onLyricClick(int value) {
		}

		default void onLyricLongClick(int value) {
		}

		default void initViews(android.view.View view) {
		}

		default void onSeekRangeChanged(int value, int value2) {
		}

		default void onPlaybackCompleted() {
		}

		default void onPlayerPrepared() {
		}

		default void onLyricCellClicked(int value) {
		}

		default void onTrimReset() {
		}

		default void onMergeCompleted(int value) {
		}

		default void onMergeProgress(int value) {
		}

		default void onPlayerIdle() {
		}

		default void onPlayerProgress(int value, int value2) {
		}

		default void onLyricCellChanged(int value) {
		}

		default void onLyricRowChanged(int value) {
		}
	}
	public interface OnLyricSlidingListener {
		default void onSlidingEnd(long value, boolean flag) {
		}

		default void onSliding(long value) {
		}

		default void onSlidingStart() {
		}

		default void onSlidingStop(long value, boolean flag) {
		}
	}
	public interface OnNewLyricSlidingListener {
		default void onSlidingStart() {
		}

		default void onSliding(long value) {
		}

		default void onSlidingStop(long value, boolean flag) {
		}
	}
	public interface OnOutLyricClickListener {
	}
}

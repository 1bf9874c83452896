// Stand-in for the host app's com.zaltatro.framework.lyric3.KtvBaseLyricView (the host app is not part of this project).
package com.zaltatro.framework.lyric3;

public class KtvBaseLyricView extends com.zaltatro.framework.lyric3.EventLyricView {
	public java.lang.Object resultDrawer;
	public java.lang.Object g;
	public int cutStartIndex;
	public int cutEndIndex;
	public java.lang.Object trimDrawer;
	public java.lang.Object outClickListener;
	public java.lang.Object practiceDrawer;
	public java.lang.Object initialCellRectTop;
	public int anchorY;
	public int scrollOffset;
	public int currentLineIndex;
	public java.lang.Object selectAllOnLoad;
	public java.lang.Object useDefaultCheck;

	public KtvBaseLyricView(android.content.Context context) {
		super(context);
	}

	public KtvBaseLyricView(android.content.Context context, android.util.AttributeSet attributeSet) {
		super(context, attributeSet);
	}

	public KtvBaseLyricView(android.content.Context context, android.util.AttributeSet attributeSet, int value) {
		super(context, attributeSet, value);
	}

	/** The row at the time: the last row of the view's lyric that begins at or before it (0 before the first). */
	public int getRowIndex(long value) {
		long[] starts = getLyricData() == null ? new long[0] : getLyricData().getRowBeginTimes();
		int i = java.util.Arrays.binarySearch(starts, value);
		return Math.max(0, i >= 0 ? i : -i - 2);
	}

	public void setShowRowRange(int value, int value2) {
	}

	public void scrollToTime(long value) {
	}

	public void refreshView() {
	}

	public void setClimaxRange(int value, int value2) {
	}

	public void setPlayedColor(java.lang.Object obj) {
	}

	public void setLanguage(java.lang.Object obj) {
	}

	public void setLanguage(com.zaltatro.framework.lyric.entity.language.LyricLanguage language) {
	}

	public void setRowPadding(int value, int value2) {
	}

	public void setNeedRenderInTouch(boolean flag) {
	}

	public void setIsShowDynamicLyricFirstRow(boolean flag) {
	}

	protected void initLyricView() {
	}

	protected int getLineColor(com.zaltatro.framework.lyric3.line.LyricLine lyricLine) {
		return notPlayColor;
	}

	public int getLyricColor(com.zaltatro.framework.lyric3.model.LyricCell lyricCell) {
		return notPlayColor;
	}

	private final android.graphics.Paint pen = new android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG);

	/** The paint the lyric's text is drawn with, at the view's text size. */
	public android.graphics.Paint getPen() {
		pen.setTextSize(textSize);
		return pen;
	}

	public boolean needSetEventCell() {
		return false;
	}

	protected void assembleCell(com.zaltatro.framework.lyric3.cell.LyricCell lyricCell) {
	}

	public void setDrawer(java.lang.Object obj) {
	}

	protected void relayout() {
	}

	public boolean isFontScaleEnabled() {
		return false;
	}

	public float getFontScale() {
		return 0f;
	}

	public void setLyricOffset(float value) {
	}

	protected void onLayout(boolean flag, int value, int value2, int value3, int value4) {
	}

	protected void onMeasure(int value, int value2) {
		super.onMeasure(value, value2);
	}

	public void setCellHeight(int value) {
	}

	protected void prepareLine(com.zaltatro.framework.lyric3.line.LyricLine lyricLine) {
	}

	public void onLyricClick(int value) {
	}

	public void onLyricLongClick(int value) {
	}

	protected void onLyricLoaded() {
	}

	private java.lang.Object lyricClickListener;

	/** The listener hears a tap on the lyric (onLyricClick with the current row). */
	public void setOnKtvLyricClickListener(java.lang.Object obj) {
		lyricClickListener = obj;
	}

	@Override
	public boolean performClick() {
		boolean handled = super.performClick();
		if (lyricClickListener instanceof EventLyricView.OnLyricClickListener) {
			((EventLyricView.OnLyricClickListener) lyricClickListener).onLyricClick(getCurrentIndex());
			return true;
		}
		if (lyricClickListener instanceof EventLyricView.OnKtvLyricClickListener) {
			((EventLyricView.OnKtvLyricClickListener) lyricClickListener).onLyricClick(getCurrentIndex());
			return true;
		}
		return handled;
	}

	/** The row of the time the view was last set to. */
	public int getCurrentIndex() {
		return currentLineIndex;
	}

	public float getCellMargin() {
		return 0f;
	}

	/** Draws the rows it holds as lines of text, each centred in the view where the rows stack (the current row at the anchor), the current one in the highlight colour, the others in the not-yet-sung colour. */
	protected void onDraw(android.graphics.Canvas canvas) {
		com.zaltatro.framework.lyric.LyricData data = getLyricData();
		if (data == null || data.getWords() == null) {
			return;
		}
		android.graphics.Paint paint = getPen();
		paint.setTextAlign(android.graphics.Paint.Align.CENTER);
		for (int i = 0; i < getCellViewCount() && i < data.getWords().length; i++) {
			float top = anchorY - scrollOffset + i * getRowHeight();
			if (top + getRowHeight() < 0 || top > getHeight() || data.getWords()[i] == null) {
				continue;
			}
			paint.setColor(i == currentLineIndex ? highLightPlayColor : notPlayColor);
			canvas.drawText(String.join("", data.getWords()[i]), getWidth() / 2f, top - paint.ascent(), paint);
		}
	}

	protected boolean showNonPracticeLyric() {
		return false;
	}

	protected int getCellColor(com.zaltatro.framework.lyric3.cell.LyricCell lyricCell) {
		return notPlayColor;
	}

	protected int getCellHighlightColor(com.zaltatro.framework.lyric3.cell.LyricCell lyricCell) {
		return playFrontColor;
	}

	protected int getCellSecondaryColor(com.zaltatro.framework.lyric3.cell.LyricCell lyricCell) {
		return playedColor;
	}

	protected void onAfterCellMeasure() {
	}

	protected void onLyricScrolled(float value) {
	}

	public void onSlidingStop(long value, boolean flag) {
	}

	public void onSectionChanged(long value) {
	}

	protected boolean isCustomScrollEnabled() {
		return false;
	}

	protected boolean isScrollFrozen() {
		return false;
	}

	/** Keeps the time; the row it falls in becomes the current row, scrolled to the anchor. */
	public void setCurrentTime(long value) {
		super.setCurrentTime(value);
		currentLineIndex = getRowIndex(value);
		scrollOffset = (int) (currentLineIndex * getRowHeight());
	}

	/** The one of the view's cells with start <= time < end, or null. */
	public com.zaltatro.framework.lyric3.cell.LyricCell findCellByTime(long value) {
		for (int i = 0; lyricCells != null && i < lyricCells.size(); i++) {
			com.zaltatro.framework.lyric3.cell.LyricCell cell = (com.zaltatro.framework.lyric3.cell.LyricCell) lyricCells.get(i);
			if (cell != null && cell.getStartTime() <= value && value < cell.getEndTime()) {
				return cell;
			}
		}
		return null;
	}

	protected int getTopOffset(int value) {
		return 0;
	}

	protected int getBottomOffset(int value) {
		return 0;
	}

	private java.lang.Object slidingListener;

	public void setOnKtvLyricSlidingListener(java.lang.Object obj) {
		slidingListener = obj;
	}

	/** Whether a drag slides the lyric (on until the page turns it off). */
	private boolean canSlide = true;
	private float downY;
	private boolean sliding;

	/** A vertical drag slides the lyric: the listener hears its start, the time of the row under the finger while it moves, and that time at its stop; a drag is no tap. */
	@Override
	public boolean onTouchEvent(android.view.MotionEvent event) {
		switch (event.getActionMasked()) {
		case android.view.MotionEvent.ACTION_DOWN:
			downY = event.getY();
			sliding = false;
			break;
		case android.view.MotionEvent.ACTION_MOVE:
			if (!sliding && canSlide && getCellViewCount() > 0
					&& Math.abs(event.getY() - downY) > android.view.ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
				sliding = true;
				cancelLongPress();
				setPressed(false);
				if (slidingListener instanceof OnKtvLyricSlidingListener) {
					((OnKtvLyricSlidingListener) slidingListener).onSlidingStart();
					((OnKtvLyricSlidingListener) slidingListener).onSlideStart();
				} else if (slidingListener instanceof OnNewLyricSlidingListener) {
					((OnNewLyricSlidingListener) slidingListener).onSlidingStart();
				}
			}
			if (sliding) {
				long time = getCell(getCellIndexAt(event.getX(), event.getY())).getStartTime();
				if (slidingListener instanceof OnKtvLyricSlidingListener) {
					((OnKtvLyricSlidingListener) slidingListener).onSliding(time);
				} else if (slidingListener instanceof OnNewLyricSlidingListener) {
					((OnNewLyricSlidingListener) slidingListener).onSliding(time);
				}
				return true;
			}
			break;
		case android.view.MotionEvent.ACTION_UP:
		case android.view.MotionEvent.ACTION_CANCEL:
			if (sliding) {
				sliding = false;
				long time = getCell(getCellIndexAt(event.getX(), event.getY())).getStartTime();
				if (slidingListener instanceof OnKtvLyricSlidingListener) {
					((OnKtvLyricSlidingListener) slidingListener).onSlidingStop(time, false);
					((OnKtvLyricSlidingListener) slidingListener).onSlideEnd(time, false);
				} else if (slidingListener instanceof OnNewLyricSlidingListener) {
					((OnNewLyricSlidingListener) slidingListener).onSlidingStop(time, false);
				}
				return true;
			}
			break;
		}
		return super.onTouchEvent(event);
	}

	/** The anchor, where the current row sits: the middle of the view; the rows laid out in it, the cells are measured. */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		anchorY = h / 2;
		if (getCellViewCount() > 0) {
			onAfterCellMeasure();
		}
	}

	/** The view's cell at the index, or null out of range. */
	public com.zaltatro.framework.lyric3.cell.LyricCell getCell(int value) {
		return lyricCells != null && value >= 0 && value < lyricCells.size()
				? (com.zaltatro.framework.lyric3.cell.LyricCell) lyricCells.get(value) : null;
	}

	/** The height of a row: the stand-in lays each cell out as one row of text, with the cell margin below it. */
	private float getRowHeight() {
		return textSize + cellMargin;
	}

	/** Where the current cell's rect is in the view: the top of the row at the anchor (the rows stack from the lyric's top, anchorY less the scroll). */
	public java.lang.Object getCellRectLocationInView() {
		return (int) (anchorY - scrollOffset + getCellIndexAt(0f, anchorY) * getRowHeight());
	}

	public float getCellRectHeight() {
		return getRowHeight();
	}

	/** The height of the cells from the first index to the second, both included. */
	public float getCellsHeight(int value, int value2) {
		return (value2 - value + 1) * getRowHeight();
	}

	public int getCellViewCount() {
		return lyricCells == null ? 0 : lyricCells.size();
	}

	public void redrawLyric() {
	}

	public void setShadeRange(java.lang.Object obj, java.lang.Object obj2, int value) {
	}

	public boolean isCellMeasured() {
		return false;
	}

	/** Whether the view's y (a number) falls in the row of the cell at the index. */
	public boolean isPositionInCell(java.lang.Object obj, int value) {
		return getCellIndexAt(0f, ((Number) obj).floatValue()) == value;
	}

	public boolean isTouching() {
		return false;
	}

	public boolean isFlinging() {
		return false;
	}

	public void clearShadeRange() {
	}

	public boolean isSliding() {
		return sliding;
	}

	public void postResetDelayed(long value) {
	}

	/** The index of the row at the view's y (the x plays no part): above the first row the first, past the last the last. */
	public int getCellIndexAt(float value, float value2) {
		int row = (int) Math.floor((value2 - anchorY + scrollOffset) / getRowHeight());
		return Math.max(0, Math.min(getCellViewCount() - 1, row));
	}

	public void setCanFling(boolean flag) {
	}

	public void setCanSlide(boolean flag) {
		canSlide = flag;
	}

	public void resetLyric() {
	}

	public void setShowPlayedColor(boolean flag) {
	}

	/** The colour of the rows already sung (the not-yet-sung colour until set). */
	private int playedColor = notPlayColor;

	public void setPlayedColor(int value) {
		playedColor = value;
	}

	public void setScrollPosition(int value, int value2) {
	}

	public void setLyricOffset(int value, int value2) {
	}

	public void setScrollOffset(int value, int value2) {
	}

	public void setPlayRange(int value, int value2) {
	}

	public void setOffset(int value, int value2) {
	}

	public void setRecordRange(int value, int value2) {
	}

	public void setCellRowMargin(java.lang.Object obj) {
	}

	public void setMaxRow(int value) {
	}

	public void setSegment(int value, int value2) {
	}

	public void setDrawOffset(int value, int value2) {
	}

	public void setPartRange(int value, int value2) {
	}

	public void resetCellSize() {
	}

	public void updateTextSize(java.lang.Object obj, boolean flag) {
	}

	public void setCellRowMargin(int value) {
	}

	public void setNeedRender(boolean flag) {
	}

	public void setFastScroll(boolean flag) {
	}

	public void setLyricRange(int value, int value2) {
	}

	public void setTextOffset(int value, int value2) {
	}

	public boolean isScrolling() {
		return false;
	}

	public void stopScroll() {
	}

	public boolean isDragging() {
		return false;
	}

	public void resetSectionView() {
	}

	public <T> T getDefaultSection() {
		return null;
	}

	/** The language kinds (translation, transliteration …) the loaded lyric offers besides the original: none here. */
	public java.util.List<java.lang.Object> getCanUseType() {
		return new java.util.ArrayList<>();
	}

	public void setCustomStartOffset(float value) {
	}

	public void resetCellLayout() {
	}

	public void setCustomStartOffset(java.lang.Object obj) {
	}

	public float getNormalCellHeight() {
		return 0f;
	}

	public void setGravity(int value) {
	}

	public void setTrimRange(int value, int value2) {
	}

	public float getLineHeight() {
		return 0f;
	}

	public void resetPractice() {
	}

	public boolean isBeforeStart() {
		return false;
	}

	public boolean isShowingFollowHint() {
		return false;
	}

	public void setRangeChecked(boolean flag) {
	}

	public void setNeedScrollAnimation(boolean flag) {
	}

	public void setLyricTimeRange(int value, int value2) {
	}

	public void updateCellHeight() {
	}

	public void refreshPracticeMarks() {
	}

	public void setDefaultMsgColor(int value) {
	}

	public void setCellHeader(java.lang.Object obj) {
	}

	public void setScrollToHead(boolean flag) {
	}

	public void setOutLyricClickListener(java.lang.Object obj) {
	}

	public void setLanguage(int value) {
	}

	public void resetLayout() {
	}

	public void showRange(int value, int value2) {
	}

	/** The rows' text size in px, as the record page's lyric size sets it. */
	public void setCellPosition(java.lang.Object obj, boolean flag) {
		setTextSize(((java.lang.Number) obj).intValue());
		invalidate();
	}

}

/*
 * Lyric view that can split its height evenly into a set number of line cells, applied each time
 * the view relays out.
 */
package com.zaltatro.ktv.android.common.lyric;

import android.content.Context;
import android.util.AttributeSet;

import com.zaltatro.framework.lyric3.KtvBaseLyricView;

public class KtvNewLyricView3 extends KtvBaseLyricView {
	/**
	 * -1 until setLine is called; any value of zero or below leaves the base class cell height
	 * unchanged.
	 */
	private int lineCount;
	public KtvNewLyricView3(Context context, AttributeSet attrs) {
		super(context, attrs);
		initFields();
	}

	public KtvNewLyricView3(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initFields();
		
		
	}
	
	private void initFields() {
		lineCount = -1;
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void relayout() {
		super.relayout();
		// Split the view height evenly across the configured number of lines
		if(lineCount > 0){
			// Integer division, e.g. height 300 with 3 lines gives 100 px cells; a leftover
			// remainder is not assigned to any line.
			int cellHeight = getHeight()/lineCount;
			setCellHeight(cellHeight);
		}
	}

	/**
	 * Takes effect on the next relayout, not immediately.
	 */
	public void setLine(int lineCount) {
		this.lineCount = lineCount;
	}

}

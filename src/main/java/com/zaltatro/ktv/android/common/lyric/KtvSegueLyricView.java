/*
 * Lyric view that colors lines before a follow-start index differently; all other lines keep the
 * base color.
 */
package com.zaltatro.ktv.android.common.lyric;

import android.content.Context;
import android.util.AttributeSet;

import com.zaltatro.framework.lyric3.KtvBaseLyricView;
import com.zaltatro.framework.lyric3.line.LyricLine;
import com.zaltatro.ktv.AppResources;

public class KtvSegueLyricView extends KtvBaseLyricView {

	public KtvSegueLyricView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public KtvSegueLyricView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void initLyricView() {
		super.initLyricView();
		followStartIndex = -1;
	}

	protected boolean isSegueEnabled() {
		return true;
	}

	@Override
	protected int getLineColor(LyricLine item) {
		if( item.index < followStartIndex && followStartIndex > 0 ){
			return getContext().getResources().getColor(AppResources.color.ktv_segue_lyric_before_follow);
		}
		return super.getLineColor(item);
	}
	
	public void setFollowStartIndex(int index)
	{
		// This setter does not redraw, so the new index shows on the next draw.
		this.followStartIndex = index;
	}
	
	private int followStartIndex;
}

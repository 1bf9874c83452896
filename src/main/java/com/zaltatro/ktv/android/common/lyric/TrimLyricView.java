/*
 * Lyric view for choosing lines to keep: each line is drawn by one shared TrimDrawer with a
 * checked or unchecked icon beside it, and taps toggle the line's index in a set that callers read
 * through getCheckIndex. On the first lyric load the cut start to cut end range is checked and a
 * RecordEvent is posted. canEdit only dims the icons, while canSelectable gates both toggling and
 * the automatic selection. Clicks and long clicks are forwarded to an optional outer listener
 * after local handling.
 */
package com.zaltatro.ktv.android.common.lyric;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.framework.lyric3.EventLyricView;
import com.zaltatro.framework.lyric3.KtvBaseLyricView;
import com.zaltatro.framework.lyric3.draw.DrawMode;
import com.zaltatro.framework.lyric3.line.LyricLine;
import com.zaltatro.ktv.AppResources;
import com.zaltatro.ktv.android.common.lyric.drawer.TrimDrawer;
import com.zaltatro.ktv.android.record.event.RecordEvent;

import de.greenrobot.event.EventBus;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TrimLyricView extends KtvBaseLyricView implements EventLyricView.OnKtvLyricClickListener {

	public TrimLyricView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TrimLyricView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setCanEdit(boolean canEdit) {
		this.canEdit = canEdit;
		refreshView();
	}

	public void setNeedPartColor(boolean needPartColor) {
		trimDrawer.needPartColor = needPartColor;
		refreshView();
	}

	public int getTrimCutStartIndex() {
		return this.cutStartIndex;
	}

	public int getTrimCutEndIndex() {
		return this.cutEndIndex;
	}

	public void setCanSelectable(boolean canSelectable) {
		this.canSelectable = canSelectable;
	}

	@Override
	protected void initLyricView() {
		super.initLyricView();
		trimDrawer = new TrimDrawer();
		trimDrawer.partColor = Color.parseColor("#25d2ac");
		checkedIndexes = new HashSet<Integer>();
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		checkedBitmap = BitmapFactory.decodeResource(getResources(),
				AppResources.drawable.ktv_trim_lyric_checked);
		uncheckedBitmap = BitmapFactory.decodeResource(getResources(),
				AppResources.drawable.ktv_trim_lyric_unchecked);
		cutBitmap = BitmapFactory.decodeResource(getResources(),
				AppResources.drawable.ktv_trim_lyric_cut);
		// The checked icon's height is used to center both icons.
		bitmapHeight = checkedBitmap.getHeight();
		iconMarginX = DisplayUtils.dip2px(KGCommonApplication.getContext(), 8);
		setOnKtvLyricClickListener(this);
		// Defaults: select the cut range on first load, draw icons at full opacity, and let clicks
		// toggle selection.
		selectAllOnEnter = true;
		canEdit = true;
		canSelectable = true;
		initialTrimPending = true;
	}

	@Override
	protected void prepareLine(LyricLine item) {
		setDrawer(trimDrawer);
		item.drawMode = DrawMode.CUSTOM;
		// The drawer is shared by every line, so trimIndexes must be reset to null for lines
		// without an entry, or the previous line's indexes would carry over.
		if (trimMap != null && trimMap.get(item.index) != null) {
			trimDrawer.trimIndexes = this.trimMap.get(item.index);
		} else {
			trimDrawer.trimIndexes = null;
		}
		trimDrawer.lineIndex = item.index;
		trimDrawer.currentIndex = getCurrentIndex();
	}

	public void drawLineExtra(Canvas canvas, LyricLine item, float y) {
		if (item != null) {
			final int idx = item.index;
			// Centers the icon in the line: for y 100, cell margin 20, line height 60 and icon
			// height 40, top is 100 + 10 + 10 = 120.
			float top = y + getCellMargin() / 2f
					+ (item.getLineHeight() - bitmapHeight) / 2f;
			// When editing is off the icons are drawn at alpha 127 of 255, but lines still toggle
			// if selection is allowed.
			if (canEdit) {
				paint.setAlpha(255);
			} else {
				paint.setAlpha(127);
			}
			if (checkedIndexes.contains(idx)) {
				canvas.drawBitmap(checkedBitmap, iconMarginX, top, paint);
			} else {
				canvas.drawBitmap(uncheckedBitmap, iconMarginX, top, paint);
			}
		}
	}

	@Override
	public void onLyricClick(int position) {
		if (canSelectable) {
			// Toggles membership; the outer listener is only told when selection is allowed.
			if (checkedIndexes.contains(position)) {
				checkedIndexes.remove(position);
			} else {
				checkedIndexes.add(position);
			}
			this.refreshView();
			if (outClickListener != null) {
				outClickListener.onLyricClick(position);
			}
		}

	}

	@Override
	public void onLyricLongClick(int position) {
		if (outClickListener != null) {
			outClickListener.onLyricLongClick(position);
		}
	}

	public void setAllChecked(boolean ifAllChecked) {
		if (ifAllChecked) {
			selectTrimRange();
		} else {
			checkedIndexes.clear();
		}
		this.refreshView();
	}

	public Set<Integer> getCheckIndex() {
		// Returns the live set, so changes made by callers alter what is drawn on the next
		// refresh.
		return checkedIndexes;
	}

	public boolean onLyricTouch(float f, LyricLine item) {
		return false;
	}

	public void setOutLyricClickListener(EventLyricView.OnKtvLyricClickListener outClickListener) {
		this.outClickListener = outClickListener;
	}

	@Override
	protected void onLyricLoaded() {
		super.onLyricLoaded();
		// Only the first load after initialization selects the range and posts the event; the flag
		// is cleared afterwards so later reloads keep the user's choice.
		if(initialTrimPending){
			if(canSelectable && selectAllOnEnter){
				selectTrimRange();				
			}
			EventBus.getDefault().post(new RecordEvent(19));
			refreshView();			
		}
		initialTrimPending = false;
	}
	
	private void selectTrimRange(){
		// Inclusive range: start 2 and end 5 check 2, 3, 4 and 5, and an end below the start adds
		// nothing. Existing checks outside the range are kept.
		for (int i = this.cutStartIndex; i <= this.cutEndIndex; ++i) {
			checkedIndexes.add(i);
		}		
	}

	public void setTrimMap(Map<Integer, List<Integer>> trimMap) {
		this.trimMap = trimMap;
		refreshView();
	}

	private Map<Integer, List<Integer>> trimMap;

	private TrimDrawer trimDrawer;

	private Set<Integer> checkedIndexes;

	private Paint paint;
	private Bitmap checkedBitmap;
	private Bitmap uncheckedBitmap;
	private Bitmap cutBitmap;
	private int bitmapHeight;
	public boolean selectAllOnEnter;
	private boolean canSelectable;

	private int iconMarginX;
	private EventLyricView.OnKtvLyricClickListener outClickListener;

	private boolean initialTrimPending;
	private boolean canEdit;

}

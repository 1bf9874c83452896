/*
 * Draws lyrics coloured by song section and can draw a per-line score at the left edge. Sections
 * passed to setChorusLyricLst decide a cell's colour from the first tag of the section containing
 * the cell's midpoint. drawScore finds the lyric row containing a time span through
 * getScoreEntity, then draws that row's score and a unit label with the shared pen, restoring the
 * pen's size and colour afterwards.
 */
package com.zaltatro.ktv.android.common.lyric;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.zaltatro.common.utils.NetworkUtils2;
import com.zaltatro.framework.lyric.LyricData;
import com.zaltatro.framework.lyric3.KtvBaseLyricView;
import com.zaltatro.framework.lyric3.model.LyricCell;
import com.zaltatro.ktv.android.protocol.kugou.entity.Section;
import com.zaltatro.ktv.android.record.entity.SongScoreCollectEntity;
import com.zaltatro.ktv.android.record.entity.SongScoreEntity;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;

import java.util.ArrayList;

public class KtvNewLyricView2 extends KtvBaseLyricView {
	private ArrayList<Section> sections;
	private SongScoreCollectEntity scoreCollect;

	private int tag2Color = Color.parseColor("#333333");
	private int tag1Color = Color.parseColor("#999999");
	private int tag0Color = Color.parseColor("#333333");
	
	/**
	 * Pixel sizes converted from dp once at construction.
	 */
	private int scoreTextMargin;
	private int scoreTextSize;
	private int unitTextSize;
	
	/**
	 * Pen text size captured on the first drawScore call and restored after each score is drawn.
	 */
	private float defaultTextSize;
	
	public KtvNewLyricView2(Context context, AttributeSet attrs) {
		super(context, attrs);
		initDimens();
	}

	public KtvNewLyricView2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initDimens();
	}

	private void initDimens() {
		scoreTextMargin = NetworkUtils2.dip2px(getContext(), 10.0f);
		scoreTextSize = NetworkUtils2.dip2px(getContext(), 11.0f);
		unitTextSize = NetworkUtils2.dip2px(getContext(), 9.0f);
	}

	public void setSongScoreCollectEntity(SongScoreCollectEntity scoreCollect){
		this.scoreCollect = scoreCollect;
	}
	
	public void setChorusLyricLst(ArrayList<Section> sections) {
		this.sections = sections;
	}

	protected boolean hasChorusLyric() {
		return !CollectionUtils.isEmpty(sections);
	}

	@Override
	public int getLyricColor(LyricCell cell) {
		long sLong = cell.getStartTime();
		long eLong = cell.getEndTime();
		if(!CollectionUtils.isEmpty(sections)){
			// Matching uses the cell's midpoint, e.g. start 1000 and end 3000 test 2000 against
			// each section's start and end inclusively.
			long curLineTime = (eLong + sLong) / 2;
			for (Section sec : sections) {
				if (sec != null && !CollectionUtils.isEmpty(sec.getTags()) && sec.getStart() <= curLineTime && curLineTime <= sec.getEnd()) {
					if (TextUtils.equals(sec.getTags().get(0), "2")) {
						return tag2Color;
					} else if (TextUtils.equals(sec.getTags().get(0), "1")) {
						return tag1Color;
					} else if (TextUtils.equals(sec.getTags().get(0), "0")) {
						return tag0Color;
					}
				}
			}

			// With sections present, a cell in no tagged section, or with an unknown first tag,
			// gets the tag "1" colour rather than the base colour.
			return tag1Color;

		} else {
			return super.getLyricColor(cell);
		}
	}

	public void drawScore(Canvas canvas, long sLong, long pos, long eLong, float flags, float height, int lineIndex){
		Paint pen = getPen();
		int oriColor = pen.getColor();
		// Zero means not yet captured; the pen's size at the first call is treated as the default
		// from then on.
		if(defaultTextSize == 0){
			defaultTextSize = pen.getTextSize();
		}
		
		pen.setTextSize(scoreTextSize);
		SongScoreEntity scoreEntity = getScoreEntity(sLong, eLong);
		int score = 0;
		if(scoreEntity != null){
			score = scoreEntity.getScore();
		}
		// Scores below 60 are drawn red and others grey; with no entry or a negative score nothing
		// is drawn and the pen is only restored.
		if(score >= 0 && scoreEntity != null){
			if (score < 60) {
				pen.setColor(Color.parseColor("#ff4c4c"));
			} else {
				pen.setColor(Color.parseColor("#888888"));
			}
			Paint.FontMetrics metrics = pen.getFontMetrics();
			float left = scoreTextMargin;
			// Vertically centres the text on height / 2 + flags, e.g. height 100, flags 0, top -12
			// and bottom 3 give a baseline of 54.5.
			float bottom = height / 2 + flags - (metrics.top + metrics.bottom) / 2;
			canvas.drawText(String.valueOf(score), left, bottom, pen);
			float numeric = pen.measureText(String.valueOf(score));
			pen.setTextSize(unitTextSize);
			// The unit follows the number at the smaller unit size, starting at the margin plus
			// the number's measured width.
			canvas.drawText(" 分", numeric + scoreTextMargin, bottom, pen);
			pen.setTextSize(defaultTextSize);
			pen.setColor(oriColor);
		}else{
			pen.setTextSize(defaultTextSize);
			pen.setColor(oriColor);
		}
	}

	/**
	 * Returns the score of the first row whose span [start, start + duration] fully contains
	 * [sLong, eLong] and has an entry in the score map, keyed by row index. For example, starts
	 * {0, 4000} and durations {3500, 3000} map 4200 to 6800 to row 1. Rows that match but have no
	 * entry are passed over.
	 */
	public SongScoreEntity getScoreEntity(long sLong, long eLong) {
		LyricData lyricData = getLyricData();
		if (lyricData != null && scoreCollect != null) {
			long[] starts = lyricData.getRowStartTimes();
			long[] durations = lyricData.getRowDurations();
			for (int i = 0; i < starts.length; i++) {
				if (sLong >= starts[i] && eLong <= (starts[i] + durations[i])) {
					SongScoreEntity entity = scoreCollect.getScoreMap().get(new Integer(i));
					if(entity != null){
						return scoreCollect.getScoreMap().get(new Integer(i));
					}
				}
			}
		}
		return null;
	}

}

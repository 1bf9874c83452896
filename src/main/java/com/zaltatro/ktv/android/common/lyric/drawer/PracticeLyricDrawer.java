package com.zaltatro.ktv.android.common.lyric.drawer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.zaltatro.framework.lyric3.cell.LyricCell;
import com.zaltatro.ktv.android.record.entity.PracticeScoreRound;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws the lines of the practice range: each line takes the colour of the score its practice
 * round got. One drawer serves every cell, so the view sets the cell index before each draw.
 */
public class PracticeLyricDrawer {
	static final int COLOR_GOOD = Color.parseColor("#25d2ac");
	static final int COLOR_FAIR = Color.parseColor("#ffb400");
	static final int COLOR_POOR = Color.parseColor("#ff5a5a");
	static final int COLOR_NONE = Color.WHITE;

	private final Context context;
	private final List<PracticeScoreRound> practiceWords = new ArrayList<>();
	private int cellIndex;

	public PracticeLyricDrawer(Context context) {
		this.context = context;
	}

	public void setPracticeWordList(List<PracticeScoreRound> list) {
		practiceWords.clear();
		if (list != null) {
			practiceWords.addAll(list);
		}
	}

	public void clearPracticeWords() {
		practiceWords.clear();
	}

	public void setCellIndex(int index) {
		cellIndex = index;
	}

	public int getCellIndex() {
		return cellIndex;
	}

	/**
	 * The colour of a line: that of the last practice round overlapping it, white when none does.
	 */
	public int getCellColor(LyricCell cell) {
		return colorOf(findRound(practiceWords, cell));
	}

	public void draw(Canvas canvas, LyricCell cell, String text, float x, float y, Paint pen) {
		int old = pen.getColor();
		pen.setColor(getCellColor(cell));
		canvas.drawText(text, x, y, pen);
		pen.setColor(old);
	}

	static PracticeScoreRound findRound(List<PracticeScoreRound> rounds, LyricCell cell) {
		PracticeScoreRound found = null;
		for (PracticeScoreRound round : rounds) {
			if (round.getStartTime() < cell.getLineEndTime() && round.getEndTime() > cell.getStartTime()) {
				found = round;
			}
		}
		return found;
	}

	static int colorOf(PracticeScoreRound round) {
		if (round == null) {
			return COLOR_NONE;
		}
		if (round.getScore() >= 80) {
			return COLOR_GOOD;
		}
		return round.getScore() >= 60 ? COLOR_FAIR : COLOR_POOR;
	}
}

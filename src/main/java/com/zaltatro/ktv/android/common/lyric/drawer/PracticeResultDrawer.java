/*
 * Draws a finished practice's lyric lines, each in its round's score colour with the score after
 * it. setPracticeWordList copies the rounds, and each line is matched by PracticeLyricDrawer's
 * shared rules.
 */
package com.zaltatro.ktv.android.common.lyric.drawer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.zaltatro.framework.lyric3.cell.LyricCell;
import com.zaltatro.ktv.android.record.entity.PracticeScoreRound;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws the lyric of a finished practice: every line in the colour of its round's score, with
 * the score after the line.
 */
public class PracticeResultDrawer {
	private final Context context;
	private final List<PracticeScoreRound> practiceWords = new ArrayList<>();

	public PracticeResultDrawer(Context context) {
		this.context = context;
	}

	public void setPracticeWordList(List<PracticeScoreRound> list) {
		practiceWords.clear();
		if (list != null) {
			practiceWords.addAll(list);
		}
	}

	public void draw(Canvas canvas, LyricCell cell, String text, float x, float y, Paint pen) {
		// The last round that overlaps the line wins. A score of 85 gives the good colour, 70 fair
		// and 50 poor.
		PracticeScoreRound round = PracticeLyricDrawer.findRound(practiceWords, cell);
		int old = pen.getColor();
		pen.setColor(PracticeLyricDrawer.colorOf(round));
		canvas.drawText(text, x, y, pen);
		if (round != null) {
			// The score starts where the measured line text ends and uses the same colour.
			canvas.drawText(" " + round.getScore(), x + pen.measureText(text), y, pen);
		}
		pen.setColor(old);
	}
}

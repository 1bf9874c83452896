package com.zaltatro.ktv.android.common.lyric.drawer;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.List;

/**
 * Draws a line of the trim lyric: the words whose indexes are in trimIndexes take partColor
 * when needPartColor is set. The view sets the line's values before each line.
 */
public class TrimDrawer {
	public boolean needPartColor;
	public int partColor;
	public List<Integer> trimIndexes;
	public int lineIndex;
	public int currentIndex;

	/**
	 * Draws the words of a line one after another from x.
	 */
	public void draw(Canvas canvas, String[] words, float x, float y, Paint pen) {
		if (words == null) {
			return;
		}
		int old = pen.getColor();
		float left = x;
		for (int i = 0; i < words.length; i++) {
			boolean part = needPartColor && trimIndexes != null && trimIndexes.contains(i);
			pen.setColor(part ? partColor : old);
			canvas.drawText(words[i], left, y, pen);
			left += pen.measureText(words[i]);
		}
		pen.setColor(old);
	}
}

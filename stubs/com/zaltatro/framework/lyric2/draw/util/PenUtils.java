// Stand-in for the host app's com.zaltatro.framework.lyric2.draw.util.PenUtils (the host app is not part of this project).
package com.zaltatro.framework.lyric2.draw.util;

public class PenUtils {
	/** The height of a line of the paint's text, from its font metrics (0 without a paint). */
	public static float getTextHeight(java.lang.Object obj) {
		if (!(obj instanceof android.graphics.Paint)) {
			return 0f;
		}
		android.graphics.Paint.FontMetrics metrics = ((android.graphics.Paint) obj).getFontMetrics();
		return metrics.descent - metrics.ascent;
	}

	/** The paint's ascent (negative: above the baseline), from its font metrics (0 without a paint). */
	public static float getTextAscent(java.lang.Object obj) {
		return obj instanceof android.graphics.Paint ? ((android.graphics.Paint) obj).getFontMetrics().ascent : 0f;
	}
}

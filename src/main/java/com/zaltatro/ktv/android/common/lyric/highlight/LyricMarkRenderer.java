/*
 * Draws one lyric line as a practice-marking view. Two dashed guide lines bracket the line's full
 * width, then each word is drawn on its own, shifted up or down from the baseline according to the
 * mark state of the practice word that starts at the same time. A word's absolute start time is
 * the line's begin time plus the word's offset, and it is matched against the list given to
 * setEntries. The caller's Paint is changed in place and is left with the last word's color.
 */
package com.zaltatro.ktv.android.common.lyric.highlight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;

import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.framework.lyric3.BaseLyricView;
import com.zaltatro.framework.lyric3.core.LyricData;
import com.zaltatro.framework.lyric3.core.LyricLineLayout;
import com.zaltatro.framework.lyric3.render.LyricLineRenderer;
import com.zaltatro.ktv.android.record.entity.PracticeWord;
import com.zaltatro.ktv.android.record.helper2.PracticeSectionUtil;

import java.util.List;

/**
 * 歌词规则线Renderer
 */
public class LyricMarkRenderer implements LyricLineRenderer {

    private int unsungColor = Color.parseColor("#CCFFFFFF");
    private int markedColor = Color.parseColor("#D24747");

    /**
     * Faint white for the dashed guide lines, which are drawn before any text.
     */
    private int lineColor = Color.parseColor("#4DFFFFFF");

    private List<PracticeWord> entries;

    /**
     * Vertical shift in pixels that moves marked words off the shared baseline; it is 5 dp,
     * converted once at construction.
     */
    private int markOffset;
    private int topLineOffset, bottomLineOffset;
    private PathEffect dashEffect;

    public void setEntries(List<PracticeWord> entries) {
        this.entries = entries;
    }

    public LyricMarkRenderer(Context context) {
        super();
        markOffset = DisplayUtils.dipToPx(context, 5.0F);
        topLineOffset = DisplayUtils.dipToPx(context, 4.0F);
        bottomLineOffset = DisplayUtils.dipToPx(context, 3.0F);
        // Dashes and gaps are both 6 dp long, with a phase of 1 pixel.
        dashEffect = new DashPathEffect(new float[]{
                DisplayUtils.dipToPx(context, 6.0F), DisplayUtils.dipToPx(context, 6.0F)}, 1);
    }

    @Override
    public void draw(Canvas canvas, float linePosX, float linePosY,
                     boolean sungRegion, int line, LyricData lyricViews, Paint paint,
                     BaseLyricView baseLyricView, LyricLineLayout lyricLayout) {

        float[] widths = lyricViews.lyricInfo.getWordWidths()[line];
        String[] chars = lyricViews.getWords()[line];

        long[] keyTimes = lyricViews.lyricInfo.getWordBeginTimes()[line];
        long[] lineTimes = lyricViews.lyricInfo.getLineBeginTimes();
        // Total line width is the sum of every word width, so both guide lines span exactly the
        // drawn text.
        float lineWidth = 0;
        for (int i = 0; i < widths.length; i++) {
            lineWidth += widths[i];
        }
        /*绘制规则线*/
        paint.setColor(lineColor);
        paint.setPathEffect(dashEffect);
        float topY = linePosY + topLineOffset;
        canvas.drawLine(linePosX, topY, linePosX + lineWidth, topY, paint);
        float bottomY =
                linePosY + lyricLayout.getLineHeight() - bottomLineOffset;
        canvas.drawLine(linePosX, bottomY, linePosX + lineWidth, bottomY, paint);
        paint.setPathEffect(null);//重置path对于后面绘制文字的影响

        // Each word is drawn at the running x position, then x advances by that word's width;
        // chars, widths and keyTimes are read with the same index, so they must have equal length.
        // Example: a line starting at 12000 ms with a word offset of 350 looks up the practice
        // word starting at 12350.
        for (int i = 0; i < chars.length; i++) {
            if (isMarkedOk(lineTimes[line] + keyTimes[i])) {
                // Mark state 1 lifts the word by markOffset, since a smaller y puts the baseline
                // higher; state -1 below lowers it by the same amount, and both use the red marked
                // color.
                paint.setColor(markedColor);
                canvas.drawText(chars[i], linePosX, linePosY - lyricLayout.getTextOffset() - markOffset, paint);
            } else if (isMarkedBad(lineTimes[line] + keyTimes[i])) {
                paint.setColor(markedColor);
                canvas.drawText(chars[i], linePosX, linePosY - lyricLayout.getTextOffset() + markOffset, paint);
            } else {
                paint.setColor(unsungColor);
                canvas.drawText(chars[i], linePosX, linePosY - lyricLayout.getTextOffset(), paint);
            }

            linePosX += widths[i];
        }
    }

    /**
     * True only when a practice word is found for the given start time and has mark state 1;
     * isMarkedBad does the same lookup for state -1.
     */
    private boolean isMarkedOk(long time) {
        PracticeWord word = PracticeSectionUtil.findWordByStart(entries, time);
        return word != null && word.getMarkState() == 1;
    }

    private boolean isMarkedBad(long time) {
        PracticeWord word = PracticeSectionUtil.findWordByStart(entries, time);
        return word != null && word.getMarkState() == -1;
    }

}

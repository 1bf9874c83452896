/*
 * Draws a lyric line with rounded red backgrounds behind runs of words that have a mark state,
 * then draws the line text in white on top. Each draw first rebuilds the span list from the
 * practice entries, matching words by absolute start time (line begin time plus word offset). It
 * then turns each span's word indices into x coordinates by summing word widths. When the layout
 * reports highlighting disabled, nothing is drawn at all, text included.
 */
package com.zaltatro.ktv.android.common.lyric.highlight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.framework.lyric3.BaseLyricView;
import com.zaltatro.framework.lyric3.core.LyricData;
import com.zaltatro.framework.lyric3.core.LyricLineLayout;
import com.zaltatro.framework.lyric3.render.LyricLineRenderer;
import com.zaltatro.ktv.android.record.entity.PracticeWord;
import com.zaltatro.ktv.android.record.helper2.PracticeSectionUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 圆角背景style
 */
public class SentenceBackgroundRenderer implements LyricLineRenderer {

    private List<PracticeWord> entries;
    private int markedIndex = -1;
    private RectF rect = new RectF();
    private int highlightBgColor = Color.parseColor("#B3ff6161");
    private int textColor = Color.parseColor("#ffffff");
    /**
     * Reused across draws and cleared at the start of buildSpans; it holds inclusive word-index
     * ranges for the current line only.
     */
    private List<LineSpan> spans = new ArrayList<LineSpan>();

    private int cornerRadius;
    /**
     * Inset in pixels from the top and bottom of the line slot, set to 1 dp.
     */
    private float verticalPadding;

    private int activeIndex;

    public SentenceBackgroundRenderer(Context context) {
        cornerRadius = DisplayUtils.dipToPx(context, 3.0F);
        verticalPadding = DisplayUtils.dipToPx(context, 1.0F);
    }

    public void setEntries(List<PracticeWord> entries) {
        this.entries = entries;
    }

    public void setActiveIndex(int activeIndex) {
        this.activeIndex = activeIndex;
    }

    public void reset() {
        markedIndex = -1;
    }

    @Override
    public void draw(Canvas canvas, float linePosX, float linePosY,
                     boolean sungRegion, int line, LyricData lyricViews, Paint paint,
                     BaseLyricView baseLyricView, LyricLineLayout lyricLayout) {
        if (!lyricLayout.isHighlightEnabled()) {
            return;
        }

        float[] widths = lyricViews.lyricInfo.getWordWidths()[line];
        long[] lineTimes = lyricViews.lyricInfo.getLineBeginTimes();
        String str = lyricViews.getLines()[line];
        buildSpans(lineTimes[line], lyricViews.lyricInfo.getWordBeginTimes()[line],
                lyricViews.lyricInfo.getWordDurations()[line]);
        markedIndex = activeIndex;
        /*首先绘制背景*/
        if (spans.size() > 0) {
            paint.setColor(highlightBgColor);
            for (LineSpan ps : spans) {
                // The left edge is the sum of widths before the first word and the right edge the
                // sum through the last word. Example: widths {20, 30, 25} and span (1, 2) give a
                // box from 20 to 75 past linePosX.
                float x1 = linePosX + sumWidthBefore(ps.start, widths);
                float x2 = linePosX + sumWidthThrough(ps.end, widths);
                rect.set(x1, linePosY + verticalPadding, x2,
                        linePosY + lyricLayout.getLineHeight() - verticalPadding);
                canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
            }
        }

        /*绘制文字*/
        int srcColor = paint.getColor();
        paint.setColor(textColor);
        canvas.drawText(str, linePosX, linePosY - lyricLayout.getTextOffset(),
                paint);
        paint.setColor(srcColor);
    }

    /**
     * Groups consecutive words whose practice entry is found and has a nonzero mark state into
     * spans; a missing entry or state 0 closes the open span. Example: states 0, 1, -1, 0, 1 over
     * five words give spans (1, 2) and (4, 4). With null or empty entries the list stays empty.
     */
    private void buildSpans(long lineStartTime, long[] keytimes,
                            long[] durations) {
        spans.clear();
        if (null == entries || entries.size() <= 0) {
            return;
        }

        int start = -1, end = -1;

        for (int i = 0; i < keytimes.length; i++) {
            PracticeWord word =
                    PracticeSectionUtil.findWordByStart(entries, keytimes[i] + lineStartTime);
            if (word == null || word.getMarkState() == 0) {
                if (start >= 0) {
                    LineSpan span = new LineSpan(start, end);
                    spans.add(span);
                    // 重置
                    start = end = -1;
                }
            } else {
                // end is -1 only when no span is open, so this word starts a new one.
                if (end == -1) {
                    start = i;
                }
                end = i;
            }

            // A span still open at the last word would be lost when the loop ends, so it is closed
            // here.
            if (end == keytimes.length-1 && start >= 0) {
                LineSpan span = new LineSpan(start, end);
                spans.add(span);
                // 重置
                start = end = -1;
            }
        }
    }

    /**
     * Returns 0 for any index at or past the width count, because the guard breaks on the first
     * pass.
     */
    private float sumWidthBefore(int index, float[] widths) {
        float result = 0;
        for (int i = 0; i < index; i++) {
            if (index >= widths.length) {
                break;
            }
            result += widths[i];
        }
        return result;
    }

    /**
     * Works like sumWidthBefore but includes the word at index, giving that word's right edge.
     */
    private float sumWidthThrough(int index, float[] widths) {
        float result = 0;
        for (int i = 0; i <= index; i++) {
            if (index >= widths.length) {
                break;
            }
            result += widths[i];
        }
        return result;
    }

    /**
     * Inner non-static class; start and end are both inclusive word indices.
     */
    public class LineSpan {
        int start, end;

        public LineSpan(int start, int end) {
            this.start = start;
            this.end = end;
        }
    }

}

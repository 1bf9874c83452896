/*
 * Draws a lyric line whole, then redraws chosen character ranges over it in highlightColor. Ranges
 * in segments are inclusive start and end pairs of character indices counted across all lines
 * joined together, so each range is clipped to the current line before drawing. When selectedStart
 * differs from selectedEnd, the base text is dimmed to 60% alpha and the highlights keep that
 * alpha; draw sets alpha back to full at the end.
 */
package com.zaltatro.ktv.android.common.lyric.highlight;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.zaltatro.framework.lyric3.BaseLyricView;
import com.zaltatro.framework.lyric3.core.LyricData;
import com.zaltatro.framework.lyric3.core.LyricLineLayout;
import com.zaltatro.framework.lyric3.render.LyricLineRenderer;

import java.util.List;

/**
 * 每句歌词分段高亮
 */
public class SegmentColorRenderer implements LyricLineRenderer {

    /**
     * 将每一句的关键词区域设置为高亮状态; 其值为 start1,end1,start2,end2..
     */
    public List<Integer> segments;
    public int highlightColor;

    public int selectedStart = -1;
    public int selectedEnd = -1;
    public boolean enabled = true;

    @Override
    public void draw(Canvas canvas, float linePosX, float linePosY,
                     boolean sungRegion, int line, LyricData lyricViews, Paint paint,
                     BaseLyricView baseLyricView, LyricLineLayout lyricLayout) {
        String lineStr = lyricViews.getLines()[line];
        if (selectedStart != selectedEnd) {
            // 0xFF * 0.6 truncates to 153.
            paint.setAlpha((int) (0xFF * 0.6f));
        }
        canvas.drawText(lineStr, linePosX, linePosY - lyricLayout.getTextOffset(), paint);

        drawSegments(canvas, linePosX, linePosY, line, lyricViews, paint,
                lyricLayout);
        paint.setAlpha(0xFF);
    }

    private void drawSegments(Canvas canvas, float linePosX, float linePosY,
                              int line, LyricData lyricViews, Paint paint, LyricLineLayout lyricLayout) {
        if (segments == null)
            return;

        int srcColor = paint.getColor();
        int srcAlpha = paint.getAlpha();
        // setColor also replaces alpha with the color's own, so the dimmed alpha has to be applied
        // again after it.
        paint.setColor(highlightColor);
        paint.setAlpha(srcAlpha);
        String lineStr = lyricViews.getLines()[line];
        int lineIndex = countCharsBefore(lyricViews, line);
        int lineIndexEnd = lineStr.length() + lineIndex - 1;
        for (int i = 0; i < segments.size() - 1; i += 2) {
            int segStart = segments.get(i);
            int segEnd = segments.get(i + 1);
            if (segStart < lineIndex && segEnd >= lineIndex) {
                segStart = lineIndex;
            }
            if (segEnd > lineIndexEnd && segStart <= lineIndexEnd) {
                segEnd = lineIndexEnd;
            }
            if (segStart >= lineIndex && segEnd <= lineIndexEnd) {
                int segLineStart = segStart - lineIndex;
                int segLineEnd = segEnd - lineIndex;
                String str;
                // The end index is inclusive, so one is added when it is passed to substring.
                if (segLineEnd == lineStr.length() - 1) {
                    str = lineStr.substring(segLineStart);
                } else {
                    str = lineStr.substring(segLineStart, segLineEnd + 1);
                }
                String substring = lineStr.substring(0, segLineStart);
                // The width of the text before the range, measured with the same paint, puts the
                // overlay exactly over the characters drawn by the full-line pass.
                float width = paint.measureText(substring);
                canvas.drawText(str, linePosX + width, linePosY
                        - lyricLayout.getTextOffset(), paint);
            }
        }

        paint.setColor(srcColor);
    }

    /**
     * Sums the lengths of all earlier lines, walking every previous line on each call.
     */
    private int countCharsBefore(LyricData lyricViews, int line) {
        int r = 0;
        for (int i = 0; i < line; i++) {
            String[] lines = lyricViews.getLines();
            r += lines[i].length();
        }
        return r;
    }
}

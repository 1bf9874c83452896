/*
 * Draws one lyric line with rounded highlight boxes behind runs of words whose scoring round has a
 * nonzero score, then draws the line text on top. draw looks up each word's start time,
 * computeSpans groups consecutive scored words into Span ranges, and widthBefore and widthThrough
 * turn those word ranges into pixel edges from the per-word widths. Spans are cached between
 * frames, keyed by currentIndex and line number, so after setRounds a caller needs reset or a new
 * setCurrentIndex for the next draw to rebuild them.
 */
package com.zaltatro.ktv.android.common.lyric.renderer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.zaltatro.common.utils.NetworkUtils2;
import com.zaltatro.framework.lyric3.BaseLyricView;
import com.zaltatro.framework.lyric3.model.LyricCell;
import com.zaltatro.framework.lyric3.model.LyricData;
import com.zaltatro.framework.lyric3.render.LyricRenderer;
import com.zaltatro.ktv.android.record.entity.PracticeScoreRound;
import com.zaltatro.ktv.android.record.helper.SectionCalculator;

import java.util.ArrayList;
import java.util.List;

public class HighlightRenderer implements LyricRenderer {
    
    /**
     * Reused for every box, so draw allocates no rectangle per span.
     */
    private RectF rect;
    private int radius;
    
    private int highlightColor = Color.parseColor("#B3ff6161");
    private int textColor = Color.parseColor("#ffffff");
    
    /**
     * Rebuilt in place by computeSpans; each Span is an inclusive word range start..end on the
     * last computed line.
     */
    private List<Span> spans = new ArrayList<Span>();
    private List<PracticeScoreRound> rounds;
    /**
     * Cache keys for the spans; lastLineNo starting at -1 never matches a real line, so the first
     * draw always computes spans.
     */
    private int lastIndex = -1;
    private int lastLineNo = -1;
    /**
     * Only compared with lastIndex; it does not enter the span computation itself.
     */
    private int currentIndex;
    
    public HighlightRenderer(Context context) {
        rect = new RectF();
        radius = NetworkUtils2.dip2px(context, 3.0F);
    }

    public void setRounds(List<PracticeScoreRound> rounds) {
        this.rounds = rounds;
    }
    
    
    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }


    /**
     * Setting lastIndex to -1 makes the next draw recompute spans, as long as currentIndex is not
     * -1 itself.
     */
    public void reset() {
        this.lastIndex = -1;
    }


    @Override
    public void draw(Canvas canvas, float x, float y, boolean fromTop, int lineNo, LyricData info, Paint paint,
            BaseLyricView view, LyricCell cell) {
        // The widths, word offsets and word ends are all indexed by word position within lineNo.
        final float[] widths = info.wordInfo.getWordWidths()[lineNo];
        long[] starts = info.wordInfo.getLineStartTimes();
        String line = info.getLines()[lineNo];

        // Spans are only recomputed when the current index or the drawn line changes
        if (currentIndex != lastIndex || lineNo != lastLineNo) {
            // Word times are offsets from starts[lineNo], so computeSpans adds the line start to
            // each one.
            computeSpans(starts[lineNo],
                    info.wordInfo.getWordOffsets()[lineNo], 
                    info.wordInfo.getWordEnds()[lineNo]);
        }
        lastIndex = currentIndex;
        lastLineNo = lineNo;
        
        if (spans.size() > 0) {
            paint.setColor(highlightColor);
            for(Span span : spans) {
                // left is the summed width of the words before span.start and right includes
                // span.end; with widths {10,20,30} and span 1..2 the box runs from x+10 to x+60.
                float left = x + widthBefore(span.start, widths);
                float right = x + widthThrough(span.end, widths);
                rect.set(left, y, right, y + cell.getLineHeight());
                canvas.drawRoundRect(rect, radius, radius, paint);
            }
        }
        
        int originColor = paint.getColor();
        paint.setColor(textColor);
        canvas.drawText(line, x, y - cell.getBaseline(), paint);
        paint.setColor(originColor);
    }
    
    /**
     * Walks the words once: a scored word opens a run (start is set only when end is -1) or
     * extends it, an unscored word closes an open run, and reaching the last word closes a run
     * still open. Scores {0,1,1,0,1} give spans 1..2 and 4..4. With rounds null or empty the list
     * stays empty and no box is drawn.
     */
    private void computeSpans(long lineStart,long[] wordStarts, long[] wordEnds) {
        spans.clear();
        if (rounds != null && rounds.size() > 0) {
            int start = -1;
            int end = -1;
            for(int i = 0; i < wordStarts.length; i++) {
                // A null round, meaning no section covers this time, counts the same as a zero
                // score.
                PracticeScoreRound round = SectionCalculator.findSection(rounds, lineStart + wordStarts[i]);
                if (round != null && round.getScore() != 0) {
                    if (end == -1) {
                        start = i;
                    }
                    end = i;
                } else if (start >= 0) {
                    Span span = new Span(start, end);
                    spans.add(span);
                    start = -1;
                    end = -1;
                }
                
                // A run that reaches the final word has no unscored word after it to close it, so
                // it is added here.
                if (end == wordStarts.length - 1 && start >= 0) {
                    Span span = new Span(start, end);
                    spans.add(span);
                    start = -1;
                    end = -1;
                }
            }
        }
    }
    
    /**
     * Sums widths[0..index-1]; index 0 gives 0, and if index is not below widths.length the loop
     * breaks at once and the result is also 0.
     */
    private float widthBefore(int index, float[] widths) {
        float width = 0;
        for (int i = 0; i < index; i++) {
            if (index < widths.length) {
                width += widths[i];
            } else {
                break;
            }
        }
        return width;
    }
    
    /**
     * Like widthBefore but also includes widths[index]; index 0 gives widths[0], and an index past
     * the array gives 0.
     */
    private float widthThrough(int index, float[] widths) {
        float width = 0;
        for (int i = 0; i <= index; i++) {
            if (index < widths.length) {
                width += widths[i];
            } else {
                break;
            }
        }
        return width;
    }
    
    /**
     * Inclusive range of word indices within one line.
     */
    public class Span {
        int start;
        int end;
        
        public Span(int start, int end) {
            this.start = start;
            this.end = end;
        }
    }

}

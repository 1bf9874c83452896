/*
 * Draws one lyric line word by word, marking each word by the score of the round that covers its
 * start time, between two dashed guide lines as wide as the line. Words whose round scores 1 are
 * drawn in highlightColor raised by textOffset, words scoring -1 in the same color lowered by
 * textOffset, and all others in normalColor on the baseline. Each word's time is the line start
 * plus its offset, looked up through SectionCalculator.findSection against the rounds given to
 * setRounds.
 */
package com.zaltatro.ktv.android.common.lyric.renderer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;

import com.zaltatro.common.utils.NetworkUtils2;
import com.zaltatro.framework.lyric3.BaseLyricView;
import com.zaltatro.framework.lyric3.model.LyricCell;
import com.zaltatro.framework.lyric3.model.LyricData;
import com.zaltatro.framework.lyric3.render.LyricRenderer;
import com.zaltatro.ktv.android.record.entity.PracticeScoreRound;
import com.zaltatro.ktv.android.record.helper.SectionCalculator;

import java.util.List;

public class ScoreLyricRenderer implements LyricRenderer {
    
    private int normalColor = Color.parseColor("#CCFFFFFF");
    private int highlightColor = Color.parseColor("#D24747");
    private int dashColor = Color.parseColor("#4DFFFFFF");
    
    /**
     * textOffset is the vertical shift for scored words; the two insets place the dashed lines
     * inside the cell's top and bottom edges.
     */
    private int textOffset;
    private int topInset;
    private int bottomInset;
    private PathEffect dashEffect;
    
    private List<PracticeScoreRound> rounds;
    
    public ScoreLyricRenderer(Context context) {
        textOffset = NetworkUtils2.dip2px(context, 5.0F);
        topInset = NetworkUtils2.dip2px(context, 4.0F);
        bottomInset = NetworkUtils2.dip2px(context, 3.0F);
        // Dashes and gaps of 6 dp each, with a phase of 1 pixel.
        dashEffect = new DashPathEffect(new float[] {
                NetworkUtils2.dip2px(context, 6.0F),
                NetworkUtils2.dip2px(context, 6.0F),
        }, 1.0f);
    }
    
    
    public void setRounds(List<PracticeScoreRound> rounds) {
        this.rounds = rounds;
    }

    @Override
    public void draw(Canvas canvas, float x, float y, boolean fromTop, int lineNo, LyricData info, Paint paint,
            BaseLyricView view, LyricCell cell) {
        final float[] widths = info.wordInfo.getWordWidths()[lineNo];
        final String[] texts = info.getWords()[lineNo];
        final long[] words = info.wordInfo.getWordOffsets()[lineNo];
        long[] starts = info.wordInfo.getLineStartTimes();
        
        float originX = x;
        
        // Sum of all word widths, so both dashed lines end where the last word ends.
        float dashLength = 0;
        for (float width : widths) {
            dashLength += width;
        }
        
        paint.setColor(dashColor);
        paint.setPathEffect(dashEffect);
        canvas.drawLine(x, y + topInset, x + dashLength, y + topInset, paint);
        canvas.drawLine(x, y + cell.getLineHeight() - bottomInset, 
                x + dashLength, y + cell.getLineHeight() - bottomInset, paint);
        // Cleared so the drawText calls below, and later users of this shared Paint, do not
        // inherit the dash effect.
        paint.setPathEffect(null);
        
        // texts, words and widths must hold at least texts.length entries for this line; originX
        // advances by each word's width, so widths {40,30} put the second word at x+40.
        for (int i = 0; i < texts.length; i++) {
            // Score 1 is checked first, so such a word never reaches the -1 branch; subtracting
            // textOffset moves the text up on the canvas.
            if (isActive(starts[lineNo] + words[i])) {
                paint.setColor(highlightColor);
                canvas.drawText(texts[i], originX, y - cell.getBaseline() - textOffset, paint);
            } else if (isMissed(starts[lineNo] + words[i])) {
                paint.setColor(highlightColor);
                canvas.drawText(texts[i], originX, y - cell.getBaseline() + textOffset, paint);
            } else {
                paint.setColor(normalColor);
                canvas.drawText(texts[i], originX, y - cell.getBaseline(), paint);
            }
            originX += widths[i];
        }
    }
    

    /**
     * False when no round covers pos; isActive and isMissed each search rounds separately.
     */
    private boolean isActive(long pos) {
        PracticeScoreRound round = SectionCalculator.findSection(rounds, pos);
        return round != null ? round.getScore() == 1 : false;
    }
    
    private boolean isMissed(long pos) {
        PracticeScoreRound round = SectionCalculator.findSection(rounds, pos);
        return round != null ? round.getScore() == -1 : false;
    }

}

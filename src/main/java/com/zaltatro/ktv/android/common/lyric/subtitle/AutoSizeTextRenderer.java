/*
 * Draws one extra centered line of text at 1.16 times a base size, shrinking it when the text is
 * wider than the view's content width. setBaseTextSize fixes the line's height from the unshrunk
 * size. setLyricText restores that size for each new text, because a shrink made for an earlier
 * text would otherwise carry over.
 */
package com.zaltatro.ktv.android.common.lyric.subtitle;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;

import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.framework.lyric3.BaseLyricView;
import com.zaltatro.framework.lyric3.core.ExtraLyricLine;

public class AutoSizeTextRenderer extends ExtraLyricLine {

    private String text;
    private Paint paint;
    private float baseline;
    private float padding;
    private float baseTextSize;

    public AutoSizeTextRenderer(Context context) {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(0xFFFFFFFF);
        padding = DisplayUtils.dipToPx(context, 5.0F);
    }

    public void setBaseTextSize(float baseTextSize) {
        this.baseTextSize = baseTextSize;
        //按基础字号的1.16倍绘制
        paint.setTextSize(baseTextSize * 1.16f);
        Paint.FontMetrics fm = paint.getFontMetrics();
        // fm.top is negative, so this is the distance from the slot top to the baseline plus half
        // the padding, which leaves the other half below fm.bottom.
        baseline = -fm.top + padding / 2;
        setHeight((int) (padding + fm.bottom - fm.top));
    }

    public void setLyricText(String text) {
        this.text = text;
        // Without a base size, the paint keeps whatever size it already has.
        if (baseTextSize > 0) {
            paint.setTextSize(baseTextSize * 1.16f);
            baseline = -paint.getFontMetrics().top + padding / 2;
        }
    }

    @Override
    public void drawText(Canvas canvas, float linePosY,
                         BaseLyricView baseLyricView) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        int width = baseLyricView.getWidth();
        // Available width excludes the view's left and right padding; x is width / 2 because the
        // paint aligns text on its center.
        fitTextToWidth(width - baseLyricView.getPaddingLeft()
                - baseLyricView.getPaddingRight());
        Paint.FontMetrics fm = paint.getFontMetrics();
        float height = fm.bottom - fm.top + padding;
        if (height + linePosY > 0) {//文字完全在顶部之外时不绘制
            canvas.drawText(text, width / 2, linePosY + baseline, paint);
        }
    }

    private void fitTextToWidth(float maxWidth) {
        float measureWidth = paint.measureText(text);
        float textSize = paint.getTextSize();
        if (measureWidth > maxWidth) {
            // Scales the size by the overflow ratio and truncates it to a whole number. Example:
            // size 40, text 500 px wide and 400 px available give 32.
            paint.setTextSize((int) (textSize * maxWidth / measureWidth));
            baseline = -paint.getFontMetrics().top + padding / 2;
        }
    }

}

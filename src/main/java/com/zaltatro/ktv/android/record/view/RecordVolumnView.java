/*
 * Draws a vertical meter of eight rounded bars. The bottom currentLevel bars use the theme color
 * and the rest a fixed grey. Each bar sits one bar height plus one gap below the one above it and
 * is barRadius pixels narrower, so the top bar is the widest. onMeasure keeps the width from the
 * parent and sets the height to fit exactly the bars and the gaps between them.
 */
package com.zaltatro.ktv.android.record.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.ktv.android.record.helper.ThemeColors;

public class RecordVolumnView extends View {

    public RecordVolumnView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private final int barCount = 8;
    private int barHeight, barWidth, barGap, barRadius;
    private int activeColor, inactiveColor;
    private RectF barRect;
    private int currentLevel = 0;
    private Paint barPaint;

    public RecordVolumnView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initDimens();
    }

    private void initDimens() {
        barHeight = DisplayUtils.dip2px(KGCommonApplication.getContext(), 2f);
        barWidth = DisplayUtils.dip2px(KGCommonApplication.getContext(), 10f);
        barGap = DisplayUtils.dip2px(KGCommonApplication.getContext(), 2f);
        barRadius = DisplayUtils.dip2px(KGCommonApplication.getContext(), 1f);
        inactiveColor = Color.parseColor("#FFD8D8D8");
        activeColor = ThemeColors.getColor();
        barRect = new RectF();
        barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    public void setCurrentLevel(int level) {
        // The comparison happens before clamping; the stored level is then held in 0–8, so -3
        // becomes 0 and 12 becomes 8.
        if (level != currentLevel) {
            if (level < 0)
                level = 0;
            currentLevel = (level > barCount) ? barCount : level;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // i runs from 8 down to 1 and offset = 8 - i, so i = 8 is the top bar. A bar is active
        // when i is at most currentLevel, so level 3 lights i = 1 to 3, which are the three bottom
        // bars at offsets 7, 6 and 5.
        for (int i = barCount; i > 0; i--) {
            if (i > currentLevel) {
                barPaint.setColor(inactiveColor);
            } else {
                barPaint.setColor(activeColor);
            }
            int offset = barCount - i;
            // The width shrinks by offset * barRadius, so the bottom bar at offset 7 is 7 radius
            // steps narrower than the top one.
            barRect.set(0, offset * (barHeight + barGap), barWidth - offset * barRadius,
                    barHeight + offset * (barHeight + barGap));
            canvas.drawRoundRect(barRect, barRadius, barRadius, barPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The height covers 8 bars and 7 gaps, which with the dp sizes used here is about 30 dp.
        setMeasuredDimension(getMeasuredWidth(), barHeight * barCount + barGap * (barCount - 1));
    }
}

/*
 * Draws one centred stage marker whose look depends on stageState. Both -1 and 0 fill a 6dp circle
 * in the semi-transparent highlight color, 0 adds a solid 2dp highlight dot in the middle, and 1
 * fills the circle in the dimmed secondary color. Any other value draws nothing. Colors and radii
 * are read once, when the view is built.
 */
package com.zaltatro.ktv.android.audition.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.zaltatro.common.skinpro.type.SkinColorKeys;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.ktv.android.common.util.ColorUtils;

public class RoundStageView extends View {
    private Paint dimPaint;
    private Paint highlightPaint;
    private Paint centerPaint;

    private int outerRadius;
    private int innerRadius;

    /**
     * Starts at 0, so a new view shows the current-stage look until setStageState is called.
     */
    private int stageState = 0;


    public RoundStageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public RoundStageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    private void  initPaints() {
        int dimColor = ColorUtils.withAlpha(SkinManager.getInstance().getColor(SkinColorKeys.SECONDARY),51);
        int highlightColor = ColorUtils.withAlpha(SkinManager.getInstance().getColor(SkinColorKeys.HIGHLIGHT),102);
        int centerColor =  SkinManager.getInstance().getColor(SkinColorKeys.HIGHLIGHT);

        dimPaint = new Paint();
        dimPaint.setStyle(Paint.Style.FILL);
        dimPaint.setAntiAlias(true);
        dimPaint.setColor(dimColor);

        highlightPaint = new Paint();
        highlightPaint.setStyle(Paint.Style.FILL);
        highlightPaint.setAntiAlias(true);
        highlightPaint.setColor(highlightColor);

        centerPaint = new Paint();
        centerPaint.setStyle(Paint.Style.FILL);
        centerPaint.setAntiAlias(true);
        centerPaint.setColor(centerColor);

        outerRadius = DisplayUtils.dipToPx(getContext(),6);
        innerRadius = DisplayUtils.dipToPx(getContext(),2);
    }

    public void setStageState(int state) {
        this.stageState = state;
        // invalidate queues a redraw, so the new state shows without waiting for another layout.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int width = getWidth();
        int height = getHeight();

        // 位置处于当前阶段前，画填充的大圆
        if (stageState == -1) {
            // The centre uses integer halves of the size; a 25×25 view draws its circles at (12,
            // 12).
            canvas.drawCircle(width / 2, height / 2, outerRadius, highlightPaint);
        } else if (stageState == 0) {
            // 位置处于当前阶段，画大圆和实心的小圆
            canvas.drawCircle(width / 2, height / 2, outerRadius, highlightPaint);
            canvas.drawCircle(width / 2, height / 2, innerRadius, centerPaint);
        } else if (stageState == 1) {
            // 位置处于当前阶段后，画填充的大圆
            canvas.drawCircle(width / 2, height / 2, outerRadius, dimPaint);
        }

    }
}

/*
 * Clips all of its drawing, background and children included, to a rectangle with 4 dp rounded
 * corners. onLayout keeps the bounds equal to the view size. draw opens a layer and paints an
 * opaque white rounded mask into it. It then opens a SRC_IN layer for the parent's drawing and
 * restores both layers to composite the result.
 */
package com.zaltatro.ktv.android.discover.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.FrameLayout;

import com.zaltatro.common.utils.DebugLog;

public class RoundFrameLayout extends FrameLayout {
    // Canvas.ALL_SAVE_FLAG
    private static final int LAYER_FLAGS = 31;

    private final RectF bounds = new RectF();
    private final Paint xfermodePaint = new Paint();
    private final Paint maskPaint = new Paint();
    /**
     * Pixels from 4 dp, truncated by the int cast, e.g. density 2.625 gives 10.5, stored as 10.
     */
    private int cornerRadius = 0;

    public RoundFrameLayout(Context context,
            AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RoundFrameLayout(Context context, AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private float dipToPx(Context context, int dipValue) {
        float result = 0f;
        final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // With null metrics the radius becomes 0 px, giving square corners.
        if (metrics != null) {
            result = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, metrics);
        }
        return result;
    }

    private void init() {
        cornerRadius = (int) dipToPx(getContext(), 4);

        // 混合模型
        xfermodePaint.setAntiAlias(true);
        xfermodePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        maskPaint.setAntiAlias(true);
        // 设置Paint的颜色为白色，完全不透明
        maskPaint.setColor(Color.WHITE);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        final int width = getWidth();
        final int height = getHeight();
        // Both layers and the mask use this rect, which stays empty until the first layout.
        bounds.set(0, 0, width, height);
    }

    @Override
    public void draw(Canvas canvas) {
        try {
            canvas.saveLayer(bounds, maskPaint, LAYER_FLAGS);
            // 绘制圆角遮罩
            canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, maskPaint);

            // On restore, SRC_IN keeps this layer's pixels only where the mask beneath is opaque.
            canvas.saveLayer(bounds, xfermodePaint, LAYER_FLAGS);

            // 父类的绘制，包括children、装饰以及背景，都在
            // 融合模式下被绘制
            super.draw(canvas);

            // 恢复之前的canvas绘图状态
            canvas.restore();
            // Two restores match the two saveLayer calls: the inner one merges onto the mask, the
            // outer one onto the view's canvas.
            canvas.restore();
        } catch (Exception e) {
            // An exception ends drawing, and the trace prints only with debug logging on.
            if (DebugLog.isEnabled()) {
                e.printStackTrace();
            }
        }
    }
}

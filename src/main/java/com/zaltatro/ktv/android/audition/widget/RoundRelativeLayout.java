/*
 * Clips its children to a rounded rectangle with a 5dp corner radius. onLayout keeps roundRect
 * equal to the view bounds. draw paints a white rounded mask into one offscreen layer, then draws
 * the children into a second layer whose SRC_IN paint keeps only the pixels where the mask is
 * opaque when the layers are restored.
 */
package com.zaltatro.ktv.android.audition.widget;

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
import android.widget.RelativeLayout;

import com.zaltatro.common.utils.DebugLog;

public class RoundRelativeLayout extends RelativeLayout {
    private final RectF roundRect = new RectF();
    private int cornerRadius;

    private final Paint clipPaint;
    private final Paint maskPaint;

    public RoundRelativeLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        clipPaint = new Paint();
        maskPaint = new Paint();
        initPaints();
    }

    public RoundRelativeLayout(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        clipPaint = new Paint();
        maskPaint = new Paint();
        initPaints();
    }

    private float dipToPx(final Context c, int dip) {
        final DisplayMetrics metrics = c.getResources().getDisplayMetrics();
        // Yields 0 when no display metrics are available, which gives square corners.
        return metrics == null ? 0 : TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, metrics);
    }

    private void initPaints() {
        cornerRadius = (int)dipToPx(getContext(), 5);
        clipPaint.setAntiAlias(true);
        clipPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        maskPaint.setAntiAlias(true);
        maskPaint.setColor(Color.WHITE);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        super.onLayout(changed, left, top, right, bottom);
        final int width = getWidth();
        final int height = getHeight();
        // Updated on every layout so the mask follows size changes; draw relies on it having been
        // set first.
        roundRect.set(0, 0, width, height);
    }

    @Override
    public void draw(final Canvas canvas)
    {
        try {
            // Order matters: the mask layer must exist before the clip layer, so that restoring
            // the clip layer blends the children against the mask with SRC_IN.
            canvas.saveLayer(roundRect, maskPaint, Canvas.ALL_SAVE_FLAG);
            canvas.drawRoundRect(roundRect, cornerRadius, cornerRadius, maskPaint);
            canvas.saveLayer(roundRect, clipPaint, Canvas.ALL_SAVE_FLAG);
            super.draw(canvas);
            // Both layers are restored so the save stack returns to its state before drawing.
            canvas.restore();
            canvas.restore();
        } catch (Exception e) {
            if (DebugLog.isDebugEnabled())
                e.printStackTrace();
        }
    }
}

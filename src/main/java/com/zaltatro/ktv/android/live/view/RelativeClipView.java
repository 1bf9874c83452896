/*
 * A RelativeLayout that draws its children only within a left part of its width set by clipRatio,
 * where 1 shows everything. resetClip stops any running animator and restores the full width, and
 * it also runs on detach.
 */
package com.zaltatro.ktv.android.live.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class RelativeClipView extends RelativeLayout {

    private Rect clipRect;
    private float clipRatio = 1.0f;
    private ValueAnimator animator;

    public RelativeClipView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initClipRect();
    }

    public RelativeClipView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initClipRect() {
        clipRect = new Rect();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        canvas.save();
        // Example: width 333 with clipRatio 0.5 clips at (int) 166.5 = 166 px. The layout's own
        // background is drawn before dispatchDraw and is not clipped; restore lifts the clip for
        // later drawing.
        clipRect.set(0, 0, (int) (getWidth() * clipRatio), getHeight());
        canvas.clipRect(clipRect);
        super.dispatchDraw(canvas);
        canvas.restore();
    }

    public void resetClip() {
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
        clipRatio = 1;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        resetClip();
    }
}

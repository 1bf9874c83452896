/*
 * Draws a two-state switch: a fully rounded track filled with offColor, and over it a thumb of the
 * same height and half the width filled with onColor. The thumb is drawn shifted right by thumbX,
 * which is 0 at the left resting place and half the bounds width at the right. animateToLeft and
 * animateToRight slide thumbX with a ValueAnimator and redraw on every frame, while onBoundsChange
 * snaps it to the resting place that atLeft records. Call setColors before the first draw; until
 * then both colours are 0, which is fully transparent.
 */
package com.zaltatro.ktv.android.record.drawable;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public class SwitchThumbDrawable extends Drawable {

    /**
     * Slide length in milliseconds when a move is animated; a non-animated move runs with duration
     * 0.
     */
    private final int animDuration = 300;

    private int offColor;
    private int onColor;
    /**
     * Horizontal shift of the thumb in pixels, from 0 up to half the bounds width.
     */
    private float thumbX = 0;
    /**
     * Reused by every draw call, which resets it from the bounds before drawing the track and then
     * narrows it for the thumb.
     */
    private RectF trackRect;
    /**
     * The side the thumb is at or heading to; it is updated even when a move call returns without
     * animating.
     */
    private boolean atLeft = true;
    /**
     * Set when a slide starts and cleared near its end; while it is set, further move calls only
     * update atLeft.
     */
    private boolean animating = false;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SwitchThumbDrawable() {
        trackRect = new RectF();
    }

    public void setColors(int offColor, int onColor) {
        this.offColor = offColor;
        this.onColor = onColor;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);

        // Places the thumb at once, with no animation. With a width of 120 and atLeft false,
        // thumbX becomes 60.
        if (atLeft) {
            thumbX = 0;
        } else {
            thumbX = bounds.width() / 2f;
        }
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // Must be reset from the bounds on every draw, because the previous draw narrowed the
        // right edge for the thumb.
        trackRect.set(bounds);
        paint.setColor(offColor);
        // A radius of half the height gives fully round ends; for a height of 40, the radius is
        // 20.
        canvas.drawRoundRect(trackRect, trackRect.height() / 2, trackRect.height() / 2, paint);

        paint.setColor(onColor);
        // The thumb is the left half of the bounds. With bounds 0..100 it spans 0..50, and
        // translating by half the width (50) moves it to 50..100.
        trackRect.right = trackRect.centerX();

        // save and restore keep the translation from leaking into anything drawn after this
        // drawable on the same canvas.
        canvas.save();
        canvas.translate(thumbX, 0);
        canvas.drawRoundRect(trackRect, trackRect.height() / 2, trackRect
                .height() / 2, paint);
        canvas.restore();
    }

    public void animateToLeft(boolean animated, final ValueAnimator.AnimatorUpdateListener listener) {
        // With empty bounds, a running slide, or the thumb already on the left, only the flag
        // changes. A call made before layout therefore just records the side, and onBoundsChange
        // places the thumb later.
        if (getBounds() == null || getBounds().isEmpty() || animating || atLeft == true) {
            atLeft = true;
            return;
        }

        atLeft = true;
        animating = true;
        // Starts from the current thumbX rather than from the right end.
        ValueAnimator animator = ValueAnimator.ofFloat(thumbX, 0);
        animator.setDuration(animated ? animDuration : 0);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                float currentValue = (Float) animator.getAnimatedValue();
                // The flag clears once 95% of the slide is done, about the last 15 ms of 300. With
                // duration 0 it clears on the first update.
                if (animator.getAnimatedFraction() >= 0.95f) {
                    animating = false;
                }
                thumbX = currentValue;
                invalidateSelf();

                // The caller's listener runs after thumbX is updated and a redraw is requested, on
                // every frame.
                if (listener != null) {
                    listener.onAnimationUpdate(animator);
                }
            }
        });
        animator.start();
    }

    public void animateToRight(boolean animated, final ValueAnimator.AnimatorUpdateListener listener) {
        // Mirror of the guard in animateToLeft: only the flag changes when the thumb cannot or
        // need not move.
        if (getBounds() == null || getBounds().isEmpty() || animating || atLeft == false) {
            atLeft = false;
            return;
        }

        atLeft = false;
        animating = true;
        // The target is half the width, so bounds 200 wide slide the thumb to 100.
        ValueAnimator animator = ValueAnimator.ofFloat(thumbX, getBounds().width() / 2f);
        animator.setDuration(animated ? animDuration : 0);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                float currentValue = (Float) animator.getAnimatedValue();
                if (animator.getAnimatedFraction() >= 0.95f) {
                    animating = false;
                }
                thumbX = currentValue;
                invalidateSelf();

                if (listener != null) {
                    listener.onAnimationUpdate(animator);
                }
            }
        });
        animator.start();
    }

    @Override
    public void setAlpha(int alpha) {
        // nothing to do
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        // nothing to do
    }

    @Override
    public int getOpacity() {
        // Reported as translucent because the rounded ends leave transparent pixels.
        return PixelFormat.TRANSLUCENT;
    }
}

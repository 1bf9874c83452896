/*
 * Draws a one-shot notice animation: two stacked strip bitmaps slide in from the left, then an
 * icon crosses near the top and a second copy crosses near the bottom. startAnimation drives a
 * single progress value from 0 to 1, each update calls invalidate, and onDraw works out every
 * layer's position from progress. stopAnimation, which also runs on detach, cancels the animator
 * and puts progress back to 0. running follows the animator's start, end and cancel callbacks, and
 * isAnimating reports it.
 */
package com.zaltatro.ktv.android.live.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.ktv.AppResources;

/**
 * 公告的动画view
 */

public class NoticeAnimateView extends View {

    /**
     * Scratch rect shared by the three draw steps; each one sets it before drawing, so the value
     * left by onMeasure is never drawn with.
     */
    private RectF bounds;
    private Bitmap frontBitmap;
    private Bitmap backBitmap;
    private Bitmap iconBitmap;
    private Paint paint;

    private ValueAnimator animator;
    /**
     * Animation position from 0 to 1; it is 0 at rest and after stopAnimation.
     */
    private float progress;
    private boolean running;
    /**
     * 3 dp in pixels, kept clear above and below the sliding strips and used to offset both icons.
     */
    private int padding = DisplayUtils.dip2px(KGCommonApplication.getContext(), 3.0f);

    public NoticeAnimateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initResources();
    }

    private void initResources() {
        frontBitmap = BitmapFactory.decodeResource(getResources(), AppResources.drawable.notice_animate_front);
        backBitmap = BitmapFactory.decodeResource(getResources(), AppResources.drawable.notice_animate_back);
        iconBitmap = BitmapFactory.decodeResource(getResources(), AppResources.drawable.notice_animate_icon);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        running = false;
        progress = 0f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bounds == null) {
            bounds = new RectF();
        }
        drawSlidingBitmaps(canvas);
        drawMiddleIcon(canvas);
        drawBottomIcon(canvas);
    }

    /**
     * 绘制叠加的两张横向滑入的bitmap
     *
     * @param canvas
     */
    private void drawSlidingBitmaps(Canvas canvas) {
        // The strips move during the first third of the animation. Example: progress 0.1 gives p =
        // 0.3; at width 300 the shift is 0.3*300*2/3 - 200 = -140 px.
        float p = progress * 3;
        if (p < 0) {
            p = 0;
        }
        // 超过1.2后不再绘制
        if (p > 1.2f) {
            // p above 1.2 means progress above 0.4, after which the strips are no longer drawn;
            // between progress 1/3 and 0.4 they are held fully in place.
            return;
        }
        if (p > 1) {
            p = 1;
        }
        canvas.save();
        bounds.set(0, padding, getWidth(), getHeight() - padding);
        // At p = 0 the shift is two thirds of the width to the left, so the right third of the
        // strips shows even at rest; at p = 1 the shift is 0.
        canvas.translate((p * getWidth() * 2 / 3 - getWidth() * 2 / 3), 0);
        // back is drawn first so front lies over it; both are scaled into bounds.
        canvas.drawBitmap(backBitmap, null, bounds, paint);
        canvas.drawBitmap(frontBitmap, null, bounds, paint);
        canvas.restore();
    }

    /**
     * 绘制上方横向滑动的图标。
     *
     * @param canvas
     */
    private void drawMiddleIcon(Canvas canvas) {
        // The top icon starts at progress 1/3 and moves until progress 1, going from x = 0 to x =
        // width, where it has left the view.
        float p = progress * 1.5f - 0.5f;
        if (p < 0) {
            return;
        }
        if (p > 1) {
            p = 1;
        }
        bounds.set(0, padding,
                iconBitmap.getWidth(), padding + iconBitmap.getHeight());
        canvas.save();
        // The upward shift of a third of the icon height (int division) puts the icon's top at
        // padding minus that third.
        canvas.translate(p * getWidth(), -iconBitmap.getHeight() / 3);
        canvas.drawBitmap(iconBitmap, null, bounds, paint);
        canvas.restore();
    }

    /**
     * 绘制下方横向滑动的图标。
     *
     * @param canvas
     */
    private void drawBottomIcon(Canvas canvas) {
        // The bottom icon starts at progress 0.5 and then covers the full width in the remaining
        // half, twice as fast as progress.
        float p = progress * 2 - 1;
        if (p < 0) {
            return;
        }
        if (p > 1) {
            p = 1;
        }
        bounds.set(0, 0, iconBitmap.getWidth(), iconBitmap.getHeight());
        canvas.save();
        // This y offset puts the icon's bottom edge a third of its height below height - padding.
        canvas.translate(p * getWidth(),
                getHeight() - padding - iconBitmap.getHeight() + iconBitmap.getHeight() / 3);
        canvas.drawBitmap(iconBitmap, null, bounds, paint);
        canvas.restore();
    }

    public void stopAnimation() {
        // Canceling fires the cancel listener, which also clears running; the explicit reset below
        // covers the case where nothing is running.
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
        // With progress 0 and a redraw, the idle frame shows the strips at their start offset and
        // no icons.
        progress = 0;
        running = false;
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stopping here keeps the update listener from invalidating a view that is no longer
        // attached.
        stopAnimation();
    }

    /**
     * Each call cancels the previous animator before building a new one. The animation runs
     * progress from 0 to 1 over 1200ms with ease in and out.
     */
    public void startAnimation() {
        if (animator != null) {
            // Canceling the old animator first lets its cancel callback clear running before the
            // new animator's start callback sets it again.
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(1200);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // An ofFloat animator yields a boxed Float; with the ease in and out curve,
                // progress changes slowly near 0 and near 1.
                float k = (Float) animation.getAnimatedValue();
                progress = k;
                invalidate();
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                running = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                running = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                running = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Replaced on every measure; onDraw only creates one when none exists yet.
        bounds = new RectF(0, 0, getWidth(), getHeight());
    }

    public boolean isAnimating() {
        // Reflects the listener callbacks, so it is true from the animator's start until it ends
        // or is cancelled.
        return running;
    }
}

/*
 * Draws one icon in a square box of side twice radius, centred in the view. While volumnOn is true
 * it shows the volume icon, or the Bluetooth icon when Bluetooth is on, and while volumnOn is
 * false it shows the ear icon. At rest, earbackOn picks between theme tinting at full opacity and
 * plain drawing at 3/5 opacity for the volumnOn icon; the ear icon is drawn plain at 3/5.
 * startAnimation runs a value from 0 to 100 over 450 ms, and during that run onDraw crossfades
 * from the current icon to the other one under a ripple circle. When the run ends, the listener
 * flips volumnOn so the resting state matches the icon that faded in.
 */
package com.zaltatro.ktv.android.record.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.ktv.AppResources;
import com.zaltatro.ktv.android.record.helper.ThemeColors;

/**
 * 耳返开关图标
 */
public class RecordEarVolumnView extends View {

    public RecordEarVolumnView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * animating selects the animated branch of onDraw, and animValue holds the animator's current
     * 0–100 value, which the three draw helpers read.
     */
    private boolean animating = false;
    private int animValue = 0;
    private boolean volumnOn = false;
    private boolean earbackOn = false;
    private boolean bluetoothOn = false;
    private float radius;
    private RectF drawRect;
    private Paint bitmapPaint;
    private Paint circlePaint;
    private ColorFilter tintFilter = null;

    /**
     * Sets both flags directly and redraws with no animation, so the icon changes at once.
     */
    public void updateState(boolean volumn, boolean ear) {
        volumnOn = volumn;
        earbackOn = ear;
        invalidate();
    }

    ValueAnimator.AnimatorUpdateListener updateListener = new ValueAnimator.AnimatorUpdateListener() {
        public void onAnimationUpdate(ValueAnimator animation) {
            // Each animation frame stores the animator's int value and redraws; drawIcon,
            // drawFadeIcon and drawRipple derive rotation, alpha and size from it.
            animValue = (Integer) animation.getAnimatedValue();
            invalidate();
        }
    };


    Animator.AnimatorListener animatorListener = new Animator.AnimatorListener() {

        @Override
        public void onAnimationStart(Animator animation) {
            animating = true;
            animValue = 0;
        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // Flipping volumnOn here commits the switch. During the run volumnOn still names the
            // outgoing icon, which onDraw passes to drawIcon, and the other icon goes to
            // drawFadeIcon.
            animating = false;
            animValue = 100;
            volumnOn = !volumnOn;
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            // A cancel that reaches this listener leaves volumnOn unflipped, so the view settles
            // back on its previous icon.
            animating = false;
            animValue = 0;
        }
    };
    private ValueAnimator animator;

    public RecordEarVolumnView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        int color = ThemeColors.getColor();
        // The icon box is 24 dp across, because radius is 12 dp converted to pixels.
        radius = DisplayUtils.dip2px(KGCommonApplication.getContext(), 12f);
        // SRC_ATOP paints the theme color only where the icon has pixels, so the tinted icon keeps
        // its shape.
        tintFilter = new PorterDuffColorFilter(color,
                PorterDuff.Mode.SRC_ATOP);
        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        circlePaint = new Paint();
        circlePaint.setColor(color);
        drawRect = new RectF();
    }

    /**
     * Field initializers run after the View super constructor returns, so getResources() is usable
     * here.
     */
    private Bitmap volumnIcon = BitmapFactory.decodeResource(getResources(), AppResources.drawable.ktv_record_volumn_icon);

    private Bitmap earIcon = BitmapFactory.decodeResource(getResources(), AppResources.drawable.ktv_record_ear_icon);
    private Bitmap bluetoothIcon = BitmapFactory.decodeResource(getResources(), AppResources.drawable.ktv_record_bluetooth_icon);

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The box is recomputed on every draw so it stays centred after the view is resized.
        drawRect.set(getWidth() / 2 - radius, getHeight() / 2 - radius,
                getWidth() / 2 + radius, getHeight() / 2 + radius);
        // The paint is shared between all draws, so the tint is cleared first in case an earlier
        // draw left it on.
        bitmapPaint.setColorFilter(null);
        if (!animating) {
            if (volumnOn) {
                if (earbackOn) {
                    bitmapPaint.setColorFilter(tintFilter);
                    bitmapPaint.setAlpha(255);
                } else {
                    bitmapPaint.setAlpha(255 * 3 / 5);
                }
                canvas.drawBitmap(bluetoothOn ? bluetoothIcon : volumnIcon, null, drawRect, bitmapPaint);
            } else {
                bitmapPaint.setAlpha(255 * 3 / 5);
                canvas.drawBitmap(earIcon, null, drawRect, bitmapPaint);
            }
        } else {
            if (volumnOn) {
                drawIcon(canvas, bluetoothOn ? bluetoothIcon : volumnIcon);
                drawFadeIcon(canvas, earIcon);
            } else {
                drawIcon(canvas, earIcon);
                drawFadeIcon(canvas, bluetoothOn ? bluetoothIcon : volumnIcon);
            }
            drawRipple(canvas);
        }
    }

    private void drawIcon(Canvas canvas, Bitmap bitmap) {
        // The outgoing icon turns from 0 to 180 degrees as animValue goes from 0 to 60, and it
        // fades out between 35 and 60; above 60 it is not drawn. At 45 the rotation is 45*180/60 =
        // 135 degrees and the alpha is 255 - 10*255/25 = 153.
        if (animValue <= 60) {
            // During the run only the volume bitmap is tinted, so the Bluetooth icon is drawn
            // untinted.
            if (earbackOn && bitmap == volumnIcon)
                bitmapPaint.setColorFilter(tintFilter);
            bitmapPaint.setAlpha(255);
            canvas.save();
            canvas.rotate(animValue * 180 / 60, getWidth() / 2, getHeight() / 2);
            if (animValue < 35) {
                canvas.drawBitmap(bitmap, null, drawRect, bitmapPaint);
            } else if (animValue >= 35 && animValue <= 60) {
                bitmapPaint.setAlpha(255 - (animValue - 35) * 255 / 25);
                canvas.drawBitmap(bitmap, null, drawRect, bitmapPaint);
            }
            canvas.restore();
            // Resets the shared paint so the tint does not carry over to the next bitmap.
            bitmapPaint.setColorFilter(null);
        }
    }

    private void drawRipple(Canvas canvas) {
        // The circle fades in up to 60, then from 60 to 100 grows toward 1.4 times the radius
        // while fading out. At 80, r is 0.5, the alpha is 127 and the radius is 1.2 times the
        // base.
        circlePaint.setAlpha(255);
        if (animValue < 60) {
            circlePaint.setAlpha(animValue * 255 / 60);
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius, circlePaint);

        } else if (animValue >= 60 && animValue <= 100) {
            float r = (animValue - 60f) / 40;
            circlePaint.setAlpha((int) (255 * (1 - r)));
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius * (1 + 0.4f * r), circlePaint);
        }
    }

    private void drawFadeIcon(Canvas canvas, Bitmap bitmap) {
        // Nothing is drawn before 30. From 35 to 59 the alpha rises as (animValue-35)*255/25, so
        // at 45 it is 102 against the outgoing icon's 153. From 60 on the icon is drawn opaque.
        if (animValue >= 30) {
            if (earbackOn && bitmap == volumnIcon)
                bitmapPaint.setColorFilter(tintFilter);
            bitmapPaint.setAlpha(255);
            if (animValue >= 35 && animValue < 60) {
                bitmapPaint.setAlpha((animValue - 35) * 255 / 25);
                canvas.drawBitmap(bitmap, null, drawRect, bitmapPaint);
            } else {
                canvas.drawBitmap(bitmap, null, drawRect, bitmapPaint);
            }
            bitmapPaint.setColorFilter(null);
        }
    }

    public void startAnimation() {
        // The running animator loses its listeners before the cancel, so its onAnimationCancel
        // never fires and its end flip of volumnOn is dropped. The new run then restarts from 0.
        if (animator != null && animator.isRunning()) {
            animator.removeAllListeners();
            animator.cancel();
        }
        animator = ValueAnimator.ofInt(0, 100);
        animator.addListener(animatorListener);
        animator.addUpdateListener(updateListener);
        // With the decelerating curve, most of the 0–100 change happens early in the 450 ms.
        animator.setInterpolator(new DecelerateInterpolator());
        animator.setDuration(450);
        animator.start();
    }

    public void setEarbackIcon(boolean volumnOn) {
        // Acts only while volumnOn is false. Passing true keeps it false and animates, and the end
        // flip turns it true. Passing false sets it true at once with no animation.
        if (!isVolumnOn()) {
            if (volumnOn) {
                this.volumnOn = false;
                startAnimation();
            } else {
                this.volumnOn = true;
                invalidate();
            }
        }
    }

    public void setVolumnIcon(boolean volumnOn) {
        // Acts only while volumnOn is true. Passing true animates, and the end flip leaves it
        // false. Passing false sets it false at once with no animation.
        if (isVolumnOn()) {
            if (volumnOn) {
                this.volumnOn = true;
                startAnimation();
            } else {
                this.volumnOn = false;
                invalidate();
            }
        }
    }

    public boolean isVolumnOn() {
        return volumnOn;
    }

    public boolean isEarbackOn() {
        return earbackOn;
    }

    public void setEarback(boolean on) {
        this.earbackOn = on;
        invalidate();
    }

    public void setBluetooth(boolean on) {
        // Redraws only when the value actually changes.
        if (bluetoothOn != on) {
            bluetoothOn = on;
            invalidate();
        }
    }
}

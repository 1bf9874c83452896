/*
 * A vertical seek bar: a rounded track with a white round thumb, where progress 0 puts the thumb
 * at the bottom and max puts it at the top. The thumb's y position is the shared state.
 * setProgress clamps the value, moves the thumb and notifies the listener with fromUser false.
 * Touches clamp the thumb to the track, derive progress from it and notify with fromUser true.
 * onSizeChanged must run before the thumb position is meaningful, because it sets the track
 * length.
 */
package com.zaltatro.ktv.android.record.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.utils.DisplayUtils;

public class BalanceSeekBar extends View {

    /**
     * Track thickness in pixels (5 dp). barHeight is the track length and is recomputed on each
     * size change.
     */
    private int barWidth;
    private int barHeight;
    private int thumbRadius;
    private int backColor;
    private int frontColor;
    private int max = 100;
    private int progress = 0;
    private boolean dragging = false;
    private RectF trackRect;
    private RectF progressRect;
    private Paint paint;
    /**
     * Pixel y of the thumb centre. Drawing reads it, and touch progress is derived from it.
     */
    private int thumbY;
    private float touchX;
    private float touchY;
    private OnChangeListener listener;

    public BalanceSeekBar(Context context, AttributeSet attrs) {
        // The attrs are passed to the superclass, so XML view attributes on this constructor
        // path reach View.
        super(context, attrs);
        init();
    }

    public BalanceSeekBar(Context context, AttributeSet attr, int defStyleAttr) {
        super(context, attr, defStyleAttr);
        init();
    }

    private void init() {
        backColor = Color.parseColor("#1B1A1E");
        frontColor = Color.parseColor("#FB5050");
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        barWidth = DisplayUtils.dip2px(KGCommonApplication.getContext(), 5.0f);
        thumbRadius = DisplayUtils.dip2px(KGCommonApplication.getContext(), 8.5f);
        trackRect = new RectF();
        progressRect = new RectF();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(h, w, oldh, oldw);

        // Centres the track horizontally and starts it one thumb radius below the top padding, so
        // a thumb at either end stays inside the view. With height 240, no padding and radius 20,
        // barHeight = 200.
        int x = (getWidth() - barWidth) / 2;
        int y = getPaddingTop() + thumbRadius;
        barHeight = getHeight() - getPaddingTop() - getPaddingBottom() - 2 * thumbRadius;
        trackRect.set(x, y, x + barWidth, y + barHeight);

        // Recomputed because the same progress maps to a new y once barHeight changes.
        updateThumbPosition();
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super measures with the two specs swapped, and the results are swapped back into width
        // and height.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Above the thumb the track is drawn in the back colour, and below it in the front colour,
        // so the filled part grows upward from the bottom.
        progressRect.set(trackRect);
        progressRect.bottom = thumbY;
        paint.setColor(backColor);
        canvas.drawRoundRect(progressRect, barWidth / 2, barWidth / 2, paint);

        paint.setColor(frontColor);
        progressRect.set(trackRect);
        progressRect.top = thumbY;
        canvas.drawRoundRect(progressRect, barWidth / 2, barWidth / 2, paint);

        paint.setColor(Color.WHITE);
        // The thumb is drawn last so it covers the track ends it overlaps.
        canvas.drawCircle(getWidth() / 2, thumbY, thumbRadius, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchX = event.getX();
                touchY = event.getY();
                // hitTest always returns true, so every down starts a drag. Returning true keeps
                // the move events coming to this view.
                if (hitTest(touchX, touchY)) {
                    thumbY = clampY(touchY);
                    updateProgressFromThumb();
                    invalidate();
                    dragging = true;
                    return true;
                }
                break;

            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    touchY = event.getY();
                    thumbY = clampY(touchY);
                    updateProgressFromThumb();
                    invalidate();
                    return true;
                }
                break;

            case MotionEvent.ACTION_UP:
                // Releasing clears the drag flag, so later moves are ignored until the next down.
                dragging = false;
                touchX = 0;
                touchY = 0;
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Keeps y between the track's top and bottom. With height 240, radius 20 and no padding, y = 5
     * becomes 20 and y = 230 becomes 220.
     */
    private int clampY(float y) {
        if (y < getPaddingTop() + 1 * thumbRadius) {
            y = getPaddingTop() + 1 * thumbRadius;
        } else if (y > getHeight() - 1 * thumbRadius - getPaddingBottom()) {
            y = getHeight() - 1 * thumbRadius - getPaddingBottom();
        }

        return (int) y;
    }

    private boolean hitTest(final float x, final float y) {
        return true;
    }

    public void setFrontColor(int frontColor) {
        this.frontColor = frontColor;
        invalidate();
    }

    public void setMax(int max) {
        this.max = max;
        // Re-clamps the current progress to the new max, notifying the listener if clamping
        // changes it.
        setProgress(this.progress);
    }

    public void setProgress(int progress) {
        if (progress < 0) progress = 0;
        if (progress > max) progress = max;

        // The listener is told only on a real change, before the field is updated, with fromUser
        // false.
        if (progress != this.progress && listener != null) {
            listener.onProgressChanged(this, false, progress);
        }

        this.progress = progress;
        updateThumbPosition();
        invalidate();
    }

    private void updateThumbPosition() {
        // Uses top padding as the top offset, matching the track; with no
        // padding, max 100, progress 25 and barHeight 200, thumbY = thumbRadius + 150.
        thumbY = (int) (getPaddingTop() + thumbRadius + (max - progress) * 1.0f / max * barHeight);
    }

    private void updateProgressFromThumb() {
        // Inverse of updateThumbPosition, truncated to int. With thumbY = thumbRadius + 150,
        // barHeight 200 and max 100, progress = 100 × (1 − 0.75) = 25.
        int progress = (int) (max * (1 - ((thumbY - getPaddingTop() - thumbRadius) * 1.0f / barHeight)));
        if (progress < 0) progress = 0;
        if (progress > max) progress = max;

        if (progress != this.progress && listener != null) {
            listener.onProgressChanged(this, true, progress);
        }
        this.progress = progress;
    }

    public void setOnChangeListener(OnChangeListener listener) {
        this.listener = listener;
    }

    /**
     * fromUser is true only for changes that come from touch.
     */
    public interface OnChangeListener {
        void onProgressChanged(BalanceSeekBar seekBar, boolean fromUser, int progress);
    }

    /** The change listener under the name the effect dialogs implement. */
    public interface OnProgressListener extends OnChangeListener {
    }
}

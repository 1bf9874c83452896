/*
 * Draws a circular seek bar: a translucent full disc, a progress arc starting at startAngle, and a
 * thumb bitmap at the arc's end. onMeasure derives the center, ring radius and arc bounds from the
 * measured size. Touches inside the ring band turn the touch angle into a sweep and then into
 * progress out of max, and setProgress goes the other way. The thumb swaps to its pressed image on
 * a press inside the band and back on release or cancel, while an OnSeekListener hears touch
 * start, progress changes and touch end.
 */
package com.zaltatro.ktv.android.video.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zaltatro.common.utils.CacheUtils;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.ktv.AppResources;

/**
 * 自定义seek view
 */
public class CircleSeekBar extends View {
    private Context context;
    // 宽高
    private int width, height;
    private int centerX;
    private int centerY;
    // 外圆
    private int outerRadius;
    // 环形
    private RectF arcRect = new RectF();
    // 圆环
    private Paint arcPaint;
    private Paint bgPaint;
    // 角度
    private int startAngle = 270;
    /**
     * Degrees of arc drawn clockwise from startAngle; Android measures arc angles clockwise from 3
     * o'clock, so the default start of 270 puts zero progress at the top.
     */
    private float sweepAngle = 0;
    // 当前进度
    private long progress = 0;
    // 最大进度
    private long max = 100;
    // 环形半径
    private float ringRadius;
    // 圆环的宽度
    private int strokeWidth;
    /**
     * Divisor applied to the smaller side of the view when sizing the ring; larger values give a
     * smaller ring.
     */
    private float radiusPercent = 2.2f;
    /**
     * Pixels subtracted from the ring radius, 40dp by default.
     */
    private int radiusOffset;
    private Bitmap thumbBitmap;
    private Matrix matrix;
    private float thumbX;
    private float thumbY;
    private int thumbWidth;
    private int thumbHeight;
    private OnSeekListener listener;
    private SweepGradient sweepGradient;

    // 渐变色
    private int[] gradientColors = { Color.parseColor("#ff001E1E"),
            Color.parseColor("#ff002B2B"), Color.parseColor("#ff004444"),
            Color.parseColor("#ff005D5D"), Color.parseColor("#ff00FFFF") };

    /**
     * 构造函数
     */
    public CircleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init(context);
    }

    public CircleSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        strokeWidth = DisplayUtils.dp2px(context, 5);
        radiusOffset = DisplayUtils.dp2px(context, 40);
        initArcPaint();
        initBgPaint();
        setup();
    }

    private void initArcPaint() {
        arcPaint = new Paint();
        arcPaint.setAntiAlias(true);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(strokeWidth);
        arcPaint.setColor(getResources().getColor(AppResources.color.circle_seek_bar_progress));
        matrix = new Matrix();
    }

    private void initBgPaint() {
        bgPaint = new Paint();
        bgPaint.setAntiAlias(true);
        bgPaint.setStyle(Paint.Style.FILL);
        bgPaint.setColor(Color.parseColor("#4d000000"));
    }

    /**
     * 设置一些基本属性
     */
    private void setup() {
        useDefaultThumb();
    }

    /**
     * Decodes the bitmap again on each press and release, then re-places the thumb, since the two
     * images may differ in size.
     */
    private void setThumb(boolean normal) {
        if (normal) {
            thumbBitmap = BitmapFactory.decodeResource(context.getResources(),
                    AppResources.drawable.circle_seek_thumb_normal);
        } else {
            thumbBitmap = BitmapFactory.decodeResource(context.getResources(),
                    AppResources.drawable.circle_seek_thumb_pressed);
        }
        thumbWidth = thumbBitmap.getWidth();
        thumbHeight = thumbBitmap.getHeight();
        updateThumbPosition(sweepAngle);
        invalidate();
    }

    private void onPress(float eventX, float eventY) {
        // Only a press inside the ring band swaps in the pressed image; any release or cancel
        // restores the normal one.
        if (isTouchInRing(eventX, eventY)) {
            setThumb(false);
        }
    }

    public void setmCRadiusPercent(float mCRadiusPercent) {
        this.radiusPercent = mCRadiusPercent;
    }

    public void setAdjustCR(int mAdjustCR) {
        this.radiusOffset = mAdjustCR;
    }

    private void useDefaultThumb() {
        setThumb(true);
    }

    /**
     * 设置控件的宽高
     */
    @SuppressLint("DrawAllocation")
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = getMeasuredWidth();
        height = getMeasuredHeight();
        centerX = width / 2;
        centerY = height / 2;
        outerRadius = width > height ? height : width;
        // On a 1080x800 px view at 3x density, 800 / 2.2 ≈ 363.6, and subtracting a 15 px stroke
        // and a 120 px offset gives a ring radius of about 228.6 px.
        ringRadius = outerRadius / radiusPercent - strokeWidth - radiusOffset;
        float left = centerX - ringRadius;
        float right = centerX + ringRadius;
        float top = centerY - ringRadius;
        float bottom = centerY + ringRadius;
        arcRect.set(left, top, right, bottom);
        // The thumb position set during init used a zero center and radius, so it is recomputed
        // here once the size is known.
        updateThumbPosition(sweepAngle);
        sweepGradient = new SweepGradient(centerX, centerY, gradientColors,
                null);
    }

    /**
     * 更新view及里面内容
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        drawRing(canvas);
        // Drawn after the ring so the thumb sits on top of the arc.
        canvas.drawBitmap(thumbBitmap, thumbX, thumbY, null);
        canvas.restore();
    }

    private void drawRing(final Canvas canvas) {
        // The background paint fills, so a full 360° arc renders as a translucent disc behind the
        // progress arc.
        canvas.drawArc(arcRect, 0, 360, false, bgPaint);
        canvas.drawArc(arcRect, startAngle, sweepAngle, false, arcPaint);
    }

    /**
     * 控制touch事件
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 当前触摸点坐标
        float eventX = event.getX();
        float eventY = event.getY();
        switch (event.getAction()) {
        // A press moves progress to the touched angle at once, but only onTouchStart is reported;
        // progress changes are reported on move and up.
        case MotionEvent.ACTION_DOWN:
            updateProgressByTouch(eventX, eventY);
            onPress(eventX, eventY);
            if (listener != null) {
                listener.onTouchStart(this);
            }
            break;
        case MotionEvent.ACTION_MOVE:
            // Stops a scrolling parent from taking over the gesture while the user drags around
            // the ring.
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            updateProgressByTouch(eventX, eventY);
            if (listener != null) {
                listener.onProgressChanged(this, progress, true);
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            updateProgressByTouch(eventX, eventY);
            useDefaultThumb();
            if (listener != null) {
                listener.onProgressChanged(this, progress, false);
                listener.onTouchEnd(this);
            }
            break;
        default:
            break;
        }
        // Always claims the event, so the view keeps getting move and up events even for touches
        // outside the ring.
        return true;
    }

    private void updateProgressByTouch(float eventX, float eventY) {
        if (isTouchInRing(eventX, eventY)) {
            // 计算正切角度
            double touchAngle = Math.atan2(eventY - centerY, eventX - centerX);
            // With the screen's y axis pointing down, atan2 gives clockwise angles from 3 o'clock,
            // the same as drawArc; negative results are shifted into 0..2π.
            if (touchAngle < 0) {
                touchAngle += 2 * Math.PI;
            }
            // With startAngle 270, a touch right of center is 0°, and 0 - 270 = -270 normalizes to
            // 90, so progress is 100 * 90 / 360 = 25; a touch below center gives 90 - 270 = -180,
            // which normalizes to 180 and progress 50.
            sweepAngle = (float) Math.round(Math.toDegrees(touchAngle))
                    - startAngle;
            sweepAngle = normalizeAngle(sweepAngle);
            progress = (long) (max * sweepAngle / 360);
            updateThumbPosition(sweepAngle);
            invalidate();
        }
    }

    private float normalizeAngle(float sweepAngle) {
        // For a negative sweep this reduces to 360 - |sweepAngle|; non-negative sweeps pass
        // through unchanged.
        return sweepAngle < 0 ? (360 - startAngle + (startAngle - Math
                .abs(sweepAngle))) : sweepAngle;
    }

    private boolean isTouchInRing(float eventX, float eventY) {
        boolean result = false;
        double distance = Math.sqrt(Math.pow((eventX - centerX), 2)
                + Math.pow(eventY - centerY, 2));
        // The band runs from 40 px inside the ring radius out to outerRadius, which holds the
        // view's full smaller side, so it reaches well beyond the drawn ring.
        boolean inOuterCircle = distance <= outerRadius;
        boolean outInnerCircle = distance >= ringRadius - 40;
        if (inOuterCircle && outInnerCircle) {
            result = true;
        }
        CacheUtils.log("drr", "eventX:" + eventX + " eventY:" + eventY + " distance:" + distance  
                + " result:" + result); 
        return result;
    }

    private void updateThumbPosition(float sweepAngle) {
        // At startAngle 270 and zero sweep, the thumb center lands straight above the center at
        // the top of the ring.
        double thumbAngle = Math.toRadians(startAngle + sweepAngle);
        double x = centerX + ringRadius * Math.cos(thumbAngle);
        double y = centerY + ringRadius * Math.sin(thumbAngle);
        // Offsets by half the bitmap size so that the bitmap's center, not its top-left corner,
        // sits on the ring.
        thumbX = (float) (x - thumbWidth / 2);
        thumbY = (float) (y - thumbHeight / 2);
    }

    /**
     * 更新进度
     */
    public synchronized void setProgress(long progress) {
        // Out-of-range values are clamped to 0..max; when max is 0 the call changes nothing and
        // reports nothing.
        if (progress > max) {
            progress = max;
        }
        if (progress < 0) {
            progress = 0;
        }
        if (max != 0) {
            this.progress = progress;
            // Computed in long arithmetic before widening to float, so the angle drops to whole
            // degrees: progress 33 of 100 gives 11880 / 100 = 118°.
            sweepAngle = this.progress * 360 / max;
            updateThumbPosition(sweepAngle);
            invalidate();
            if (listener != null) {
                // fromUser is reported as false here, since the change was made in code.
                listener.onProgressChanged(this, this.progress, false);
            }
        }
    }

    /**
     * 获取进度
     */
    public synchronized long getProgress() {
        return progress;
    }

    /**
     * 设置最大进度
     */
    public synchronized void setMax(long max) {
        if (max < 0) {
            max = 0;
        }
        // Only stores the limit and redraws, with a negative max treated as 0; progress and the
        // arc keep their values until the next setProgress or touch.
        this.max = max;
        invalidate();
    }

    /**
     * 获取最大进度
     */
    public synchronized long getMax() {
        return max;
    }

    public void setStartAngle(int startAngle) {
        // The arc uses the new start at the next draw, but the thumb position is recalculated only
        // on the next measure, touch or setProgress.
        this.startAngle = startAngle;
        invalidate();
    }

    public void setOnSeekBarChangeListener(OnSeekListener listener) {
        this.listener = listener;
    }

    /** The seek bar's changes under the names of a plain SeekBar's listener. */
    public interface OnSeekChangeListener extends OnSeekListener {
        /**
         * Implementers supply these two methods plus onProgressChanged; the default onTouchStart
         * and onTouchEnd forward to them.
         */
        void onStartTrackingTouch(CircleSeekBar seekBar);

        void onStopTrackingTouch(CircleSeekBar seekBar);

        @Override
        default void onTouchStart(CircleSeekBar seekBar) {
            onStartTrackingTouch(seekBar);
        }

        @Override
        default void onTouchEnd(CircleSeekBar seekBar) {
            onStopTrackingTouch(seekBar);
        }
    }

    /**
     * Besides touch handling, setProgress calls onProgressChanged synchronously on its caller's
     * thread.
     */
    public interface OnSeekListener {
        public void onTouchStart(CircleSeekBar seekBar);

        public void onProgressChanged(CircleSeekBar seekBar, long progress,
                boolean fromUser);

        public void onTouchEnd(CircleSeekBar seekBar);
    }
}

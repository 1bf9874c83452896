/*
 * Draws a horizontal row of step circles joined by bar segments, filling segments and circles up
 * to the current step in the progress colour and ringing the current step with a translucent halo.
 * onSizeChanged turns the view size and step count into the x positions that onDraw reads, so the
 * step-count setters call it directly before redrawing. When animation is on, onDraw itself starts
 * two ValueAnimators, one growing the segment that leads into the current step and one pulsing the
 * halo, and their updates request further draws. setCurrentStepImmediately cancels both so the
 * next draw shows the finished state.
 */
package com.zaltatro.ktv.android.withdrawscash.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.zaltatro.ktv.AttrRes;

import java.util.ArrayList;
import java.util.List;

public class KtvStepsViewIndicator extends View {

    private Paint barPaint;
    private Paint progressPaint;
    private float edgePadding;
    private int indicatorSize = 40;
    private int stepCount = 2, currentStep, barColor = Color.BLACK, progressColor = Color.YELLOW;
    /**
     * Geometry rebuilt in onSizeChanged; barTop and barBottom bound the bar vertically around
     * centerY, and stepGap is the distance between neighbouring step centres.
     */
    private float barLineHeight, radius, centerY, firstStepX, stepGap, lastStepX, barTop, barBottom;
    /**
     * One x centre per step; onDraw loops over its size rather than stepCount, so it is the list
     * that decides how many steps are drawn.
     */
    private List<Float> thumbPositions;

    private Context context;
    private DrawListener drawListener;

    // 是否显示动画
    private boolean animate;
    private ValueAnimator progressAnimator;
    private ValueAnimator pulseAnimator;
    float animatedOffset = 0;
    private float progressRatio = 0;

    int pulseState = 0;
    /**
     * Halo radius as a multiple of the circle radius; where the last pulse stopped decides the
     * next pulse direction, with pulseState 0 meaning growing from 1.5 and 1 meaning shrinking
     * from 1.8.
     */
    float pulseScale = 1.5f;

    //完成图标
    private int completedIconRes;

    public KtvStepsViewIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KtvStepsViewIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        barPaint = new Paint();
        progressPaint = new Paint();
        thumbPositions = new ArrayList<>();
        // Indices 0 to 4 are step count, indicator size, bar height, bar colour and progress
        // colour; size is read before bar height because the bar default is 20% of it, e.g. a 40
        // px size gives an 8 px bar.
        TypedArray a = context.obtainStyledAttributes(attrs, AttrRes.Styleable.ktv_StepsViewIndicator);
        stepCount = a.getInt(0, 0);
        indicatorSize = (int) a.getDimension(1, dpToPx(context, 20));
        barLineHeight = a.getDimension(2, 0.2f * indicatorSize);
        barColor = a.getColor(3, Color.BLACK);
        progressColor = a.getColor(4, Color.BLUE);
        a.recycle();
        initSizes();
    }

    /**
     * Initialize the size of the radius and padding
     */
    private void initSizes() {
        radius = indicatorSize * 0.5f;
        // A padding of one full indicator size keeps the end circles and their halo, at most 1.8
        // radii or 0.9 indicator sizes, inside the view.
        edgePadding = indicatorSize * 1f;
    }

    /**
     * Set the step size you want to show
     *
     * @param stepSize The size of the steps
     */
    public void setStepSize(int stepSize) {
        this.stepCount = stepSize;
        // Positions depend on the step count, so they are rebuilt now with the current size
        // instead of waiting for a layout pass.
        onSizeChanged(getWidth(), getHeight(), getWidth(), getHeight());
        invalidate();
    }

    public void setDrawListener(DrawListener listener) {
        this.drawListener = listener;
    }

    public interface DrawListener {
        void onBeforeDraw();
    }

    /**
     * This method return a list of position for drawing the step indicator circle
     *
     * @return a List of X Positions for point .
     */
    public List<Float> getThumbContainerXPosition() {
        return thumbPositions;
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        centerY = getHeight() * 0.5f; // the Y center of the view (horizontal)
        firstStepX = edgePadding; // the x position of left circle
        barTop = centerY - (barLineHeight / 2f);
        lastStepX = getWidth() - edgePadding; // the x position of right circle
        barBottom = (getHeight() + barLineHeight) * 0.5f;
        // Example: width 400 and indicatorSize 40 give firstStepX 40 and lastStepX 360; with 3
        // steps stepGap is 160.
        stepGap = (lastStepX - firstStepX) / (stepCount - 1); // the gap between 2 circle

        // positions are recomputed for the new size
        thumbPositions.clear();
        //add the x of the first circle into list
        thumbPositions.add(firstStepX);
        // calculate the x position for others just without the last
        for (int i = 1; i < stepCount - 1; i++) {
            // For the example this adds only 200, giving 40, 200, 360; with two or fewer steps the
            // loop adds nothing, so the list always holds at least the first and last x.
            thumbPositions.add(firstStepX + i * stepGap);
        }
        //add the x of the last circle into list
        thumbPositions.add(lastStepX);

    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // The 100 dp width is used only when the parent leaves width unspecified; an exact or
        // at-most width is taken whole.
        int desiredWidth = (int) dpToPx(context, 100);

        // WidthMode找出父亲给的宽度是等于，最多，还是未指定
        // WidthSize 孩子的宽度
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        int width;
        int desiredHeight = indicatorSize + (int) dpToPx(context, 10);
        int height;

        if (widthMode == MeasureSpec.UNSPECIFIED) {
            width = desiredWidth;
        } else {
            width = widthSize;
        }

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        if (heightMode == MeasureSpec.UNSPECIFIED) {
            height = desiredHeight;
        } else {
            // Height is capped at the indicator plus 10 dp even when more is offered, e.g. a 40 px
            // indicator at density 2 gives 60 px.
            height = Math.min(desiredHeight, heightSize);
        }

        setMeasuredDimension(width, height);
    }

    public void setStepNum(int stepNum) {
        this.stepCount = stepNum;
        onSizeChanged(getWidth(), getHeight(), getWidth(), getHeight());
        invalidate();
    }

    /**
     * Only stores the step and the animation flag, clamping a negative position to 0; nothing
     * redraws until the next invalidate.
     */
    public void setCurrentStep(int position, boolean annimate) {
        this.animate = annimate;
        if (position < 0) {
            this.currentStep = 0;
        } else {
            this.currentStep = position;
        }
    }

    /**
     * Setting both animators to null lets onDraw start fresh ones if animation is still on,
     * because it creates an animator only when the field is null.
     */
    public void setCurrentStepImmediately(int position) {
        if (progressAnimator != null) {
            if (progressAnimator.isRunning()) {
                progressAnimator.cancel();
            }
            progressAnimator = null;
        }
        if (pulseAnimator != null) {
            if (pulseAnimator.isRunning()) {
                pulseAnimator.cancel();
            }
            pulseAnimator = null;
        }
        if (position < 0) {
            this.currentStep = 0;
        } else {
            this.currentStep = position;
        }
        invalidate();
    }

    public void setBarLineHeight(int barHeight) {
        // barTop and barBottom are computed only in onSizeChanged, so a new height shows after the
        // next size or step-count change.
        this.barLineHeight = barHeight;
    }

    public void setProgressColor(int color) {
        this.progressColor = color;
    }

    public void setBarColor(int color) {
        this.barColor = color;
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (drawListener != null) {
            drawListener.onBeforeDraw();
        }

        // Paints are reset on every draw because the halo step below lowers progressPaint's alpha.
        barPaint.setAntiAlias(true);
        barPaint.setColor(barColor);
        barPaint.setStyle(Paint.Style.FILL);
        progressPaint.setAntiAlias(true);
        progressPaint.setColor(progressColor);
        progressPaint.setStyle(Paint.Style.FILL);

        for (int i = 0; i < thumbPositions.size() - 1; i++) {

            float startPosXBlock = firstStepX + i * stepGap;
            float endPosXBlock = firstStepX + (i + 1) * stepGap;

            // draw the rectangle
            canvas.drawRect(startPosXBlock + radius, barTop, endPosXBlock - radius, barBottom, barPaint);
        }

        // draw the step block line
        for (int i = 0; i < thumbPositions.size() - 1; i++) {
            float startPosXBlock = firstStepX + i * stepGap;
            float endPosXBlock = firstStepX + (i + 1) * stepGap;

            // lastStep, finish

            if (i == thumbPositions.size() && currentStep == thumbPositions.size()) {
                canvas.drawRect(startPosXBlock + radius, barTop, endPosXBlock - radius, barBottom, progressPaint);
            } else if (i < currentStep) {
                if (animate) {
                    // final one is animating
                    if (i == currentStep - 1) {

                        // The animator is created once per step change; later draws reuse the
                        // value it keeps writing into animatedOffset.
                        if (progressAnimator == null) {
                            // start animating
                            progressAnimator = ValueAnimator.ofInt(100);
                            progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator animation) {

                                    int n = (int) animation.getAnimatedValue();
                                    // Example: stepGap 160 and n 50 give an offset of 80 px.
                                    animatedOffset = stepGap * n / 100f;
                                    postInvalidate();
                                }
                            });
                            progressAnimator.setDuration(1000);
                            progressAnimator.start();
                        }

                        progressRatio = animatedOffset / stepGap;

                        // The fill grows from the left circle's edge; at full stepGap it ends at
                        // the next step's centre, which the circle drawn afterwards covers.
                        canvas.drawRect(startPosXBlock + radius, barTop, startPosXBlock + animatedOffset, barBottom, progressPaint);

                        // draw complete
                    } else {
                        canvas.drawRect(startPosXBlock + radius, barTop, endPosXBlock - radius, barBottom, progressPaint);
                    }
                } else {
                    canvas.drawRect(startPosXBlock + radius, barTop, endPosXBlock - radius, barBottom, progressPaint);
                }

            }
        }


        for (int i = 0; i < thumbPositions.size(); i++) {
            float x = thumbPositions.get(i);

            // Only the current step gets a halo; steps before it show the completed icon when one
            // is set, and the rest get a plain circle.
            if (i == currentStep) {
                canvas.drawCircle(thumbPositions.get(i), centerY, radius, i <= currentStep ? progressPaint : barPaint);
                // withAlpha keeps the colour and scales its alpha, e.g. 255 becomes 51; the halo
                // drawn next uses this faded paint.
                progressPaint.setColor(withAlpha(progressColor, .2f));
                if (animate) {
                    canvas.drawCircle(x, centerY, radius * pulseScale, progressPaint);
                    if(pulseAnimator == null){
                        // Starting from the opposite end of the last pulse makes successive pulses
                        // swing back and forth between 1.5 and 1.8.
                        if(pulseScale == 1.8f){
                            pulseState = 1;
                            pulseAnimator = ValueAnimator.ofFloat(1.8f, 1.5f);
                        }else{
                            pulseState = 0;
                            pulseAnimator = ValueAnimator.ofFloat(1.5f, 1.8f);
                        }
                        pulseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                pulseScale = (float) animation.getAnimatedValue();
                                // Reaching the end value cancels and clears the animator; the
                                // postInvalidate below then makes onDraw start the opposite pulse.
                                if (pulseState == 0 && pulseScale == 1.8f) {
                                    pulseAnimator.cancel();
                                    pulseAnimator = null;
                                }else if (pulseState == 1 && pulseScale == 1.5f) {
                                    pulseAnimator.cancel();
                                    pulseAnimator = null;
                                }
                                postInvalidate();
                            }
                        });
                        pulseAnimator.setDuration(1000);
                        pulseAnimator.start();
                    }
                } else {
                    canvas.drawCircle(x, centerY, radius * 1.6f, progressPaint);
                }
            } else if (i < currentStep && completedIconRes != 0){
                // The icon is decoded on each draw for each completed step and centred on that
                // step's x and centerY.
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), completedIconRes);
                int bitmapWidth = bitmap.getWidth();
                int bitmapHeight = bitmap.getHeight();
                float bitmapX = thumbPositions.get(i) - (bitmapWidth / 2);
                float bitmapY = centerY - (bitmapHeight / 2);
                canvas.drawBitmap(bitmap, bitmapX, bitmapY, null);
            }else{
                canvas.drawCircle(thumbPositions.get(i), centerY, radius, i <= currentStep ? progressPaint : barPaint);
            }
        }
    }

    public void setStepCompletedIcon(int res){
        this.completedIconRes = res;
    }

    public static int withAlpha(int color, float alpha) {
        return Color.argb(Math.round(Color.alpha(color) * alpha), Color.red(color), Color.green(color), Color.blue(color));
    }

    private float dpToPx(Context context, float dp) {
        // Adding 0.5 makes later int casts round to nearest, e.g. 15 dp at density 1.5 gives 22.5
        // + 0.5 = 23.
        return context.getResources().getDisplayMetrics().density * dp + 0.5f;
    }
}

/*
 * Draws a horizontal line in the skin's primary color that grows into two overlapping animated
 * waves and flattens back into a line on reset. onSizeChanged derives the wave lengths from the
 * view width and creates the paint and path, so it must run before anything is drawn.
 * startAnimation runs two independent ValueAnimators. Each one sweeps its wave's horizontal offset
 * from 0 to the width, nudges that wave's amplitude by random steps, and, while animationRunning
 * stays true, rebuilds itself with a random duration when it ends. onDraw draws a straight line
 * while the first amplitude is zero and both waves otherwise.
 */
package com.zaltatro.ktv.android.common.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.zaltatro.common.skinpro.color.SkinColorType;
import com.zaltatro.common.skinpro.manager.SkinResourceManager;
import com.zaltatro.common.utils.DensityUtil;
import com.zaltatro.common.utils.ScreenUtil;

import java.util.Random;

public class SegueWaveView extends View {

    private Path path;
    private Paint pathPaint;
    /**
     * Amplitude of the long wave, used as the vertical offset of each quadratic control point;
     * zero makes onDraw draw the straight line, which is the state before animation and after
     * reset.
     */
    private int dwave;
    /**
     * Amplitude of the second wave, whose period is half the width; it starts at zero and only
     * valueAnimator2 raises it.
     */
    private int dwave2;

    // horizontal offsets of the two waves, driven by the animators
    private int waveOffset;
    private int waveOffset2;

    /**
     * Set from the view width in onSizeChanged; the fractions use integer division, so a width of
     * 402 px gives 201, 100 and 50.
     */
    private int side_length;
    private int half_side_length;
    private int quarter_side_length;
    private int eighth_side_length;

    /**
     * A 3 dp stroke width in pixels, used for both the line and the waves.
     */
    private int paintSize;

    private ValueAnimator resetAnimator;

    /**
     * Cancels the animators so their listeners stop posting redraws and chaining new cycles for a
     * view that is off the window.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnimation();
    }

    public SegueWaveView(Context context) {
        super(context);
    }

    public SegueWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SegueWaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Called only from onSizeChanged, so path and pathPaint exist only after a size change, and
     * each size change picks up the current skin primary color.
     */
    protected void initPaints() {
        path = new Path();
        pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setColor(SkinResourceManager.getInstance().getColor(SkinColorType.PRIMARY_COLOR));

        paintSize = DensityUtil.dip2px(getContext(), 3.0F);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        side_length = w;
        half_side_length = side_length / 2;
        quarter_side_length = half_side_length / 2;
        eighth_side_length = quarter_side_length / 2;

        // Runs only when dwave is negative; the default of zero is kept, so the view stays a
        // straight line until animation starts.
        if (dwave < 0)
            dwave = (side_length / 40) * 3;

        // Replaces the pixel defaults of the amplitude bounds with 25 and 20 dp converted to
        // pixels.
        WAVE_MAX = ScreenUtil.dip2px(getContext(), 25.0F);
        WAVE_MIN = ScreenUtil.dip2px(getContext(), 20.0F);
        initPaints();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (dwave == 0) {
            drawLine(canvas);
        } else {
            drawWave(canvas);
        }
    }

    private void drawLine(Canvas canvas) {
        path.reset();
        pathPaint.setStrokeWidth(paintSize);
        canvas.drawLine(0, getHeight() / 2, getWidth(), getHeight() / 2, pathPaint);
    }

    protected void drawWave(Canvas canvas) {
        int startY = getHeight() / 2;
        // The start moves from -width up to 0 as waveOffset sweeps, and two periods of one width
        // each follow it, so the wave always covers the view: with width 400 and offset 100 it
        // runs from -300 to 500.
        int startX = -getWidth() + waveOffset;
        startX =  startX > 0 ? 0 : startX;
        path.reset();

        pathPaint.setStrokeWidth(paintSize);

        path.moveTo(startX, startY);

        for (int i = 0; i < 2; i++) {
            // One period per loop pass: the control point at -dwave bends the curve upward,
            // because screen y grows downward, and the one at +dwave bends it down; a quadratic
            // curve peaks at half its control offset.
            path.rQuadTo(quarter_side_length, -dwave, half_side_length, 0);
            path.rQuadTo(quarter_side_length, dwave , half_side_length, 0);
        }

        canvas.drawPath(path, pathPaint);

        path.reset();

        // The second wave starts at -width minus waveOffset2, so it moves left as the offset
        // grows; its seven half-width periods, 3.5 widths in all, still pass the right edge when
        // the start reaches -2 × width.
        path.moveTo(-getWidth()-waveOffset2, startY);

        for (int i = 0; i < 7; i++) {
            path.rQuadTo(eighth_side_length, dwave2, quarter_side_length, 0);
            path.rQuadTo(eighth_side_length, -dwave2, quarter_side_length, 0);
        }

        canvas.drawPath(path, pathPaint);
    }

    private ValueAnimator valueAnimator;
    private ValueAnimator valueAnimator2;
    /**
     * Gates every update and end listener; stopAnimation and either animator's cancel clear it.
     */
    private boolean animationRunning = false;

    /**
     * Duration in ms of valueAnimator's first cycle only; later cycles and every valueAnimator2
     * cycle take a random 1500 to 2499 ms.
     */
    private final int WAVE_DUATION = 1500;

    private int WAVE_MAX = 70;
    private int WAVE_MIN = 35;
    
    public boolean isAnimationRunning() {
    	return animationRunning;
    }

    public void startAnimation() {

        // Calling stopAnimation first also cancels a running reset, whose end listener then zeroes
        // both amplitudes before the waves grow again.
        if(!animationRunning) {
            stopAnimation();
            animationRunning = true;
            initAnimator(WAVE_DUATION);

            valueAnimator.addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);
                    animationRunning = false;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Android also calls onAnimationEnd after a cancel, so this check stops a
                    // cancelled animator from rebuilding itself; otherwise a fresh animator with a
                    // new duration and direction reuses this same listener.
                    if(animationRunning) {
                        int duation = random.nextInt(1000) + 1500;
                        waveDirection = random.nextInt(2);
                        initAnimator(duation);
                        valueAnimator.addListener(this);
                        valueAnimator.start();
                    }
                }
            });

            
            int wavedur = random.nextInt(1000) + 1500;

            initAnimator2(wavedur);

            valueAnimator2.addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);
                    animationRunning = false;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if(animationRunning) {
                    	int duation = random.nextInt(1000) + 1500;
                        waveDirection2 = random.nextInt(2);
                        initAnimator2(duation);
                        valueAnimator2.addListener(this);
                        valueAnimator2.start();
                    }
                }
            });

            valueAnimator.start();
            valueAnimator2.start();
        }

    }

    Random random = new Random();
    /**
     * A direction of 0 lets the amplitude grow toward WAVE_MAX and 1 lets it shrink toward
     * WAVE_MIN; the initial -1 matches neither, so in the first cycle an amplitude only grows
     * while it is below its lower bound.
     */
    int waveDirection = -1;
    int waveDirection2 = -1;

    private void initAnimator2(int duration) {
    	
    	// Sweeping to side_length moves this half-width wave through two of its periods.
    	valueAnimator2 = ValueAnimator.ofInt(0, side_length);
        valueAnimator2.setDuration(duration);
        valueAnimator2.setRepeatCount(0);
        valueAnimator2.setInterpolator(new LinearInterpolator());
        valueAnimator2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                if(animationRunning) {
                    waveOffset2 = (Integer) animation.getAnimatedValue();

                    // Each frame adds 0 or 1 while direction 0 is below WAVE_MAX - 5, or at any
                    // time below WAVE_MIN - 5, and subtracts 0 or 1 in direction 1 above WAVE_MIN,
                    // so the amplitude drifts slowly inside those bounds.
                    if ( (waveDirection2 == 0 && dwave2 < WAVE_MAX - 5) || dwave2 < WAVE_MIN - 5) {
                    	dwave2 += random.nextInt(2);
                    } else if (waveDirection2 == 1 && dwave2 > WAVE_MIN){
                    	dwave2 -= random.nextInt(2);
                    }
                }
            }
        });
    } 
    
    private void initAnimator(int duration) {

        valueAnimator = ValueAnimator.ofInt(0, side_length);
        valueAnimator.setDuration(duration);
        valueAnimator.setRepeatCount(0);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                if(animationRunning) {
                    waveOffset = (Integer) animation.getAnimatedValue();
                    
                    // Same drift with WAVE_MIN and WAVE_MAX themselves as bounds; from zero it
                    // climbs by 0 or 1 per frame, so the wave grows out of the line.
                    if ( (waveDirection == 0 && dwave < WAVE_MAX) || dwave < WAVE_MIN) {
                    	dwave += random.nextInt(2);
                    } else if (waveDirection == 1 && dwave > WAVE_MIN){
                    	dwave -= random.nextInt(2);
                    }
                    
                    // This redraw also shows the second wave's changes, since valueAnimator2 posts
                    // none of its own.
                    postInvalidate();
                }
            }
        });

    }

    /**
     * Does nothing unless the waves are animating.
     */
    public void reset() {
        if (animationRunning) {
            stopAnimation();

            // The animated value is unused: each frame lowers both amplitudes by one toward zero
            // and redraws, and the end listener zeroes whatever remains, so onDraw falls back to
            // the line.
            resetAnimator = ValueAnimator.ofInt(0, side_length);
            resetAnimator.setDuration(1500);
            resetAnimator.setRepeatCount(0);
            resetAnimator.setInterpolator(new LinearInterpolator());
            resetAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    if(dwave > 0) {
                        dwave--;
                    }

                    if (dwave2 > 0) {
                    	dwave2--;
                    }

                    postInvalidate();
                }
            });

            resetAnimator.addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Also runs when stopAnimation cancels the reset, so the amplitudes snap to
                    // zero.
                    dwave2 = dwave = 0;
                }
            });

            resetAnimator.start();
        }
    }

    public void stopAnimation() {
        // The flag is cleared before cancelling so the end listeners, which Android also calls
        // after a cancel, do not chain a new cycle.
        animationRunning = false;
        if (resetAnimator != null && resetAnimator.isRunning()) {
            resetAnimator.cancel();
        }

        if (valueAnimator != null && valueAnimator.isRunning()) {
            valueAnimator.cancel();
        }
        
        if(valueAnimator2 != null && valueAnimator2.isRunning()) {
        	valueAnimator2.cancel();
        }
    }
}

/*
 * Draws a short burst of sparks flying out from the view's centre. explode picks a random angle,
 * speed and size for each of the 16 sparks and runs a 600 ms animator from 0 to 1. Each frame
 * stores the value in progress and redraws, and onDraw places every spark along its angle by that
 * progress. A progress of -1 marks no burst, and both onDraw and isExploding read it.
 */
package com.zaltatro.ktv.android.match.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import java.util.Random;

/**
 * A small burst of golden sparks from the centre of the view, as a star is won. Layouts find it
 * by the tag "explosionview".
 */
public class ExplosionView extends View {

    private static final int PARTICLE_COUNT = 16;
    private static final long DURATION = 600L;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float[] angles = new float[PARTICLE_COUNT];
    private final float[] speeds = new float[PARTICLE_COUNT];
    private final float[] sizes = new float[PARTICLE_COUNT];
    private final Random random = new Random();
    private ValueAnimator animator;
    /**
     * -1 means idle. During a burst it runs from 0 to 1 and sets the distance, fading and
     * shrinking of every spark.
     */
    private float progress = -1f;

    public ExplosionView(Context context) {
        super(context);
        init();
    }

    public ExplosionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ExplosionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        paint.setColor(Color.parseColor("#ffc000"));
        paint.setStyle(Paint.Style.FILL);
        // A tag given by the layout attributes is kept; only an untagged view gets the default.
        if (getTag() == null) {
            setTag("explosionview");
        }
    }

    /**
     * Starts the burst; a burst still running is restarted.
     */
    public void explode() {
        if (animator != null) {
            // Cancelling the running burst fires its end listener, which resets progress before
            // the new burst starts.
            animator.cancel();
        }
        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < PARTICLE_COUNT; i++) {
            // Angles sit evenly around the circle plus up to 0.3 rad of jitter. For example, spark
            // 4 of 16 points between π/2 ≈ 1.57 and about 1.87 rad.
            angles[i] = (float) (2 * Math.PI * i / PARTICLE_COUNT + random.nextFloat() * 0.3f);
            // Each spark travels 60 to 100 percent of maxDistance. Its size is 1.5 to 3 dp,
            // converted to pixels by the screen density.
            speeds[i] = 0.6f + random.nextFloat() * 0.4f;
            sizes[i] = (1.5f + random.nextFloat() * 1.5f) * density;
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(DURATION);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                progress = -1f;
                invalidate();
            }
        });
        animator.start();
    }

    public boolean isExploding() {
        return progress >= 0f;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animator != null) {
            animator.cancel();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (progress < 0f) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Half the shorter side, so the fastest sparks reach the nearest edge when progress hits
        // 1.
        float maxDistance = Math.min(getWidth(), getHeight()) / 2f;
        // Alpha falls linearly, so progress 0.5 gives 127. The radius shrinks to half the spark's
        // size at progress 1.
        paint.setAlpha((int) (255 * (1f - progress)));
        for (int i = 0; i < PARTICLE_COUNT; i++) {
            float distance = maxDistance * speeds[i] * progress;
            float x = cx + (float) Math.cos(angles[i]) * distance;
            float y = cy + (float) Math.sin(angles[i]) * distance;
            canvas.drawCircle(x, y, sizes[i] * (1f - progress * 0.5f), paint);
        }
    }
}

/*
 * Plays once per start over DURATION ms of the view's drawing clock; that clock starts at the
 * first draw, not at start, so a late first frame does not shorten the effect.
 */
package com.zaltatro.ktv.android.record.view.effect;

import android.graphics.Canvas;

import com.zaltatro.ktv.android.record.view.PitchDrawer;

/**
 * The score of a line popping up at the hit point: it grows in, stays, and tells its listener
 * when it has ended.
 */
public class ScoreTextEffect extends PointEffect {

    private static final long DURATION = 1000;

    private long startTime = -1;
    private boolean running;
    private float x;
    private float y;

    @Override
    public void start(float x, float y) {
        this.x = x;
        this.y = y;
        startTime = -1;
        running = true;
        if (animationListener != null) {
            animationListener.onAnimationStart(null);
        }
    }

    @Override
    public void draw(Canvas canvas, long time, PitchDrawer drawer) {
        if (!running) {
            return;
        }
        if (startTime < 0) {
            startTime = time;
        }
        float progress = (time - startTime) / (float) DURATION;
        // The end is only noticed inside draw, so onAnimationEnd fires only while the view keeps
        // drawing.
        if (progress >= 1f) {
            running = false;
            if (animationListener != null) {
                animationListener.onAnimationEnd(null);
            }
            return;
        }
        // Scales from 0.5 to 1 over the first 20% (progress 0.1 gives 0.75), then holds at full
        // size around the start point.
        float scale = progress < 0.2f ? 0.5f + progress * 2.5f : 1f;
        canvas.save();
        canvas.scale(scale, scale, x, y);
        drawer.drawScore(canvas);
        canvas.restore();
    }

    @Override
    public boolean isRunning() {
        return running;
    }
}

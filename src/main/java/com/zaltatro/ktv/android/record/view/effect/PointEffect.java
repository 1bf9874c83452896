package com.zaltatro.ktv.android.record.view.effect;

import android.graphics.Canvas;
import android.view.animation.Animation;

import com.zaltatro.ktv.android.record.view.PitchDrawer;

/**
 * An effect the pitch view plays at its hit point: started at a point, drawn on each frame until
 * it has run its time.
 */
public abstract class PointEffect {

    protected float boundX;
    protected float boundHeight;
    protected Animation.AnimationListener animationListener;

    /** The hit line's x and the view's height, which bound the effect. */
    public void setBounds(float x, float height) {
        this.boundX = x;
        this.boundHeight = height;
    }

    public void setAnimationListener(Animation.AnimationListener listener) {
        this.animationListener = listener;
    }

    public abstract void start(float x, float y);

    /** Draws the frame at the time (ms of the view's drawing clock). */
    public abstract void draw(Canvas canvas, long time, PitchDrawer drawer);

    public abstract boolean isRunning();
}

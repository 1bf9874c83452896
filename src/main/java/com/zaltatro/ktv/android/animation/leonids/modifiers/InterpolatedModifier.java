/*
 * Moves a particle's alpha from a start value to an end value between two times, with an Android
 * Interpolator shaping the change; outside that window the alpha is held at the nearer end value.
 */
package com.zaltatro.ktv.android.animation.leonids.modifiers;

import android.view.animation.Interpolator;

import com.zaltatro.ktv.android.animation.leonids.Particle;

public class InterpolatedModifier implements Modifier {
    private int startValue;
    private int endValue;
    private long startTime;
    private long endTime;
    private float duration;
    private float valueRange;
    private Interpolator interpolator;

    public InterpolatedModifier(int start, int end, long t0, long t1, Interpolator interpolator) {
        this.startValue = start;
        this.endValue = end;
        this.startTime = t0;
        this.endTime = t1;
        this.duration = (float) (this.endTime - this.startTime);
        this.valueRange = (float) (end - start);
        this.interpolator = interpolator;
    }

    @Override
    public void modify(Particle p, long currentTime) {
        if (currentTime < this.startTime) {
            p.alpha = this.startValue;
        } else if (currentTime > this.endTime) {
            p.alpha = this.endValue;
        } else {
            float xNormalized = ((float) (currentTime - this.startTime)) / 1.0f;
            // Elapsed time over the window length gives the interpolator its input in [0, 1]; for
            // example start 255, end 0, window 1000 to 2000 and time 1500 with a linear
            // interpolator give 255 + (-255 × 0.5) = 127.5, stored as 127.
            float interpolatedFraction = this.interpolator.getInterpolation(xNormalized / this.duration);
            p.alpha = (int) ((((float) this.startValue) + (this.valueRange * interpolatedFraction)));
        }
    }
}

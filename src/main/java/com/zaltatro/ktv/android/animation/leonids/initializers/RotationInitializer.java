/*
 * Gives each particle an initial rotation drawn uniformly from [min, max), because nextFloat
 * returns values in [0, 1); for example min 0 and max 360 give 0 up to just under 360.
 */
package com.zaltatro.ktv.android.animation.leonids.initializers;

import com.zaltatro.ktv.android.animation.leonids.Particle;

import java.util.Random;

public class RotationInitializer implements Initializer {
    private float minValue;
    private float maxValue;

    public RotationInitializer(float min, float max) {
        this.minValue = min;
        this.maxValue = max;
    }

    @Override
    public void initialize(Particle p, Random r) {
        p.initialRotation = r.nextFloat() * (this.maxValue - this.minValue) + this.minValue;
    }
}

/*
 * Gives each particle a rotation speed drawn uniformly from [min, max); if min exceeds max the
 * range flips, so min 10 and max -10 give values in (-10, 10].
 */
package com.zaltatro.ktv.android.animation.leonids.initializers;

import com.zaltatro.ktv.android.animation.leonids.Particle;

import java.util.Random;

public class RotationSpeedInitializer implements Initializer {
    private float minValue;
    private float maxValue;

    public RotationSpeedInitializer(float min, float max) {
        this.minValue = min;
        this.maxValue = max;
    }

    @Override
    public void initialize(Particle p, Random r) {
        p.rotationSpeed = r.nextFloat() * (this.maxValue - this.minValue) + this.minValue;
    }
}

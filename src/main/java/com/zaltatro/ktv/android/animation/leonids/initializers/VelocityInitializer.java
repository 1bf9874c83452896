/*
 * Gives each particle a velocity from a random speed and direction: an integer angle in degrees is
 * turned into radians, and cosine and sine split the speed into x and y parts.
 */
package com.zaltatro.ktv.android.animation.leonids.initializers;

import com.zaltatro.ktv.android.animation.leonids.Particle;

import java.util.Random;

public class VelocityInitializer implements Initializer {
    private float minSpeed;
    private float maxSpeed;
    private int minAngle;
    private int maxAngle;

    public VelocityInitializer(float minSpeed, float maxSpeed, int minAngle, int maxAngle) {
        this.minSpeed = minSpeed;
        this.maxSpeed = maxSpeed;
        this.minAngle = minAngle;
        this.maxAngle = maxAngle;
    }

    @Override
    public void initialize(Particle p, Random r) {
        float angle = minAngle;
        if (maxAngle != minAngle) {
            // The angle comes from [minAngle, maxAngle), so maxAngle itself is never picked, and
            // maxAngle must exceed minAngle here because nextInt needs a positive bound.
            angle = r.nextInt(maxAngle - minAngle) + minAngle;
        }
        float rAngle = (float) (angle * Math.PI / 180);
        float velocity = r.nextFloat() * (maxSpeed - minSpeed) + minSpeed;
        p.speedX = (float) (velocity * Math.cos(rAngle));
        p.speedY = (float) (velocity * Math.sin(rAngle));
    }
}

/*
 * Gives each particle a scale drawn uniformly between minValue and maxValue; nextFloat stays below
 * 1, so maxValue itself is not reached.
 */
package com.zaltatro.ktv.android.animation.leonids.initializer;

import com.zaltatro.ktv.android.animation.leonids.Particle;

import java.util.Random;

public class ScaleInitializer implements ParticleInitializer {

	private float minValue;
	private float maxValue;

	public ScaleInitializer(float minValue, float maxValue) {
		this.minValue = minValue;
		this.maxValue = maxValue;
	}

	@Override
	public void initParticle(Particle p, Random r) {
		p.scale = r.nextFloat() * (maxValue - minValue) + minValue;
	}

}

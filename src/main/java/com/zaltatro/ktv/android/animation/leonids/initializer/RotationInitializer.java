/*
 * Gives each particle a starting rotation drawn uniformly from minValue up to, but not including,
 * maxValue.
 */
package com.zaltatro.ktv.android.animation.leonids.initializer;

import com.zaltatro.ktv.android.animation.leonids.Particle;

import java.util.Random;

/**
 * 旋转角度
 *
 */
public class RotationInitializer implements ParticleInitializer {
	
	private float minValue;
	private float maxValue;
	
	public RotationInitializer(float minValue, float maxValue) {
		this.minValue = minValue;
		this.maxValue = maxValue;
	}
	
	@Override
	public void initParticle(Particle p, Random r) {
		// With 0 and 360, a nextFloat of 0.25 gives 90.
		p.rotation = minValue + r.nextFloat()*(maxValue - minValue);
	}

}

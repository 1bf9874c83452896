/*
 * Sets a particle's velocity from a random speed and a random whole-degree angle, split into x and
 * y parts by cosine and sine; the constructor normalizes the angle range once.
 */
package com.zaltatro.ktv.android.animation.leonids.initializer;

import com.zaltatro.ktv.android.animation.leonids.Particle;

import java.util.Random;

/**
 * Angled Speed Initializer
 * 
 */

public class AngledSpeedInitializer implements ParticleInitializer {

	private float minSpeed;
	private float maxSpeed;
	private int minAngle, maxAngle;

	public AngledSpeedInitializer(float minSpeed, float maxSpeed, int minAngle,
			int maxAngle) {
		this.minSpeed = minSpeed;
		this.maxSpeed = maxSpeed;
		this.minAngle = minAngle;
		this.maxAngle = maxAngle;

		if (this.minAngle > this.maxAngle) {
			int tmp = this.minAngle;
			this.minAngle = this.maxAngle;
			this.maxAngle = tmp;
		}

		// Shifting both ends by 360 keeps the same directions and span, for example -90..90
		// becomes 270..450.
		while (this.minAngle < 0) {
			this.minAngle += 360;
			this.maxAngle += 360;
		}
		while (this.maxAngle < 0)
			this.maxAngle += 360;
	}

	@Override
	public void initParticle(Particle p, Random r) {
		float speed = minSpeed + r.nextFloat() * (maxSpeed - minSpeed);
		double angle;
		if (maxAngle != minAngle) {
			// nextInt excludes its bound, so angles run from minAngle to maxAngle - 1.
			angle = r.nextInt(maxAngle - minAngle) + minAngle;
		} else {
			angle = minAngle;
		}
		// 弧度先按 float 精度取值
		double angleInRadians = (float) (angle * Math.PI / 180.0);
		p.speedX = (float) (speed * Math.cos(angleInRadians));
		p.speedY = (float) (speed * Math.sin(angleInRadians));
	}
}

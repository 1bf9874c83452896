package com.zaltatro.ktv.android.animation.leonids.initializer;

import com.zaltatro.ktv.android.animation.leonids.Particle;

import java.util.Random;

/**
 * Sets one starting property of a new particle.
 */
public interface ParticleInitializer {

	void initParticle(Particle p, Random r);
}

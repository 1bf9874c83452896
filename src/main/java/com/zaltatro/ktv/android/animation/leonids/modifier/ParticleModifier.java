package com.zaltatro.ktv.android.animation.leonids.modifier;

import com.zaltatro.ktv.android.animation.leonids.Particle;

/**
 * Changes a particle as it ages; miliseconds is its age.
 */
public interface ParticleModifier {

	void updateParticle(Particle particle, long miliseconds);
}

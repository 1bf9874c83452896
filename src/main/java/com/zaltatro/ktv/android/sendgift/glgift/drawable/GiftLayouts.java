package com.zaltatro.ktv.android.sendgift.glgift.drawable;

/**
 * Particle counts and target layouts of the GL gift animation. A gift level (see
 * DrawQueue.getGiftLevel) lays its particles out on a ring, one per gift up to the 99 particles
 * a source emits.
 */
final class GiftLayouts {

	/** The most particles one source emits. */
	private static final int MAX_PARTICLES = 99;
	/** The ring's radius in the drawable's normalised coordinates (-1 to 1). */
	private static final float RING_RADIUS = 0.8f;

	private GiftLayouts() {
	}

	/** Particles of the line animation for a small gift count: one per gift, at least one. */
	static int getParticleCount(int giftCount) {
		return Math.max(1, Math.min(giftCount, MAX_PARTICLES));
	}

	/** The x,y pairs of a level's layout: level points (at most 99) evenly on the ring. */
	static float[] getPoints(int giftLevel) {
		int count = Math.max(1, Math.min(giftLevel, MAX_PARTICLES));
		float[] points = new float[count * 2];
		for (int i = 0; i < count; i++) {
			double angle = 2 * Math.PI * i / count;
			points[i * 2] = (float) (RING_RADIUS * Math.cos(angle));
			points[i * 2 + 1] = (float) (RING_RADIUS * Math.sin(angle));
		}
		return points;
	}
}

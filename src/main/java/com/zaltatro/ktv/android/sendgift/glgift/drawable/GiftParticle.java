package com.zaltatro.ktv.android.sendgift.glgift.drawable;

/**
 * One gift image of a particle animation: a square of the given half size (radius) drawn as two
 * triangles, six vertices of x, y, s, t each. It moves from its start point to its target point as
 * update() is given the animation's progress (0 to 1); a particle without a target stays put.
 */
public class GiftParticle {
	public final float[] vertices = new float[6 * 4];

	private final float startX;
	private final float startY;
	private final float targetX;
	private final float targetY;
	private final float radius;

	public GiftParticle(float x, float y, float radius) {
		this(x, y, radius, x, y);
	}

	public GiftParticle(float startX, float startY, float radius, float targetX, float targetY) {
		this.startX = startX;
		this.startY = startY;
		this.radius = radius;
		this.targetX = targetX;
		this.targetY = targetY;
		place(startX, startY);
	}

	/**
	 * Moves the particle to where it is at the given progress (clamped to 0..1).
	 */
	public void update(float progress) {
		float p = progress < 0 ? 0 : (progress > 1 ? 1 : progress);
		place(startX + (targetX - startX) * p, startY + (targetY - startY) * p);
	}

	private void place(float cx, float cy) {
		float left = cx - radius;
		float right = cx + radius;
		float top = cy + radius;
		float bottom = cy - radius;
		int i = 0;
		i = put(i, left, top, 0f, 0f);
		i = put(i, left, bottom, 0f, 1f);
		i = put(i, right, top, 1f, 0f);
		i = put(i, right, top, 1f, 0f);
		i = put(i, left, bottom, 0f, 1f);
		put(i, right, bottom, 1f, 1f);
	}

	private int put(int i, float x, float y, float s, float t) {
		vertices[i] = x;
		vertices[i + 1] = y;
		vertices[i + 2] = s;
		vertices[i + 3] = t;
		return i + 4;
	}
}

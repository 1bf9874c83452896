package com.zaltatro.ktv.android.animation.leonids;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.zaltatro.ktv.android.animation.leonids.modifier.ParticleModifier;

import java.util.List;

/**
 * One moving picture of a particle effect. The initializers set its scale, rotation and speeds
 * once; the modifiers change it (mostly its alpha) as it ages. Speeds are in pixels per
 * millisecond, rotation speed in degrees per second.
 */
public class Particle {
	public float currentX;
	public float currentY;
	public float scale = 1f;
	public int alpha = 255;
	public float rotation;
	public float initialRotation;
	public float rotationSpeed;
	public float speedX;
	public float speedY;
	public float accelerationX;
	public float accelerationY;

	protected Bitmap image;
	private float initialX;
	private float initialY;
	private long timeToLive;
	private long startingMillis;
	private List<ParticleModifier> modifiers;
	private final Matrix matrix = new Matrix();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public Particle() {
	}

	public Particle(Bitmap image) {
		this.image = image;
	}

	/**
	 * Starts the particle at (x, y) for timeToLive milliseconds, measured from startingMillis.
	 */
	public void configure(long timeToLive, float x, float y, long startingMillis, List<ParticleModifier> modifiers) {
		this.timeToLive = timeToLive;
		this.startingMillis = startingMillis;
		this.modifiers = modifiers;
		int half = image == null ? 0 : image.getWidth() / 2;
		int halfHeight = image == null ? 0 : image.getHeight() / 2;
		initialX = x - half;
		initialY = y - halfHeight;
		currentX = initialX;
		currentY = initialY;
		if (initialRotation == 0f) {
			initialRotation = rotation;
		}
		rotation = initialRotation;
	}

	/**
	 * Moves the particle to where it is at millis. Returns false once it has lived out its time.
	 */
	public boolean update(long millis) {
		long age = millis - startingMillis;
		if (age > timeToLive) {
			return false;
		}
		currentX = initialX + speedX * age + accelerationX * age * age;
		currentY = initialY + speedY * age + accelerationY * age * age;
		rotation = initialRotation + rotationSpeed * age / 1000f;
		if (modifiers != null) {
			for (ParticleModifier modifier : modifiers) {
				modifier.updateParticle(this, age);
			}
		}
		return true;
	}

	public void draw(Canvas canvas) {
		if (image == null || image.isRecycled()) {
			return;
		}
		int half = image.getWidth() / 2;
		int halfHeight = image.getHeight() / 2;
		matrix.reset();
		matrix.postRotate(rotation, half, halfHeight);
		matrix.postScale(scale, scale, half, halfHeight);
		matrix.postTranslate(currentX, currentY);
		paint.setAlpha(alpha);
		canvas.drawBitmap(image, matrix, paint);
	}

	public Bitmap getImage() {
		return image;
	}
}

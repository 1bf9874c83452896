/*
 * Plays a 300 ms pulse that scales the score around (x,y). Over the first 240 ms the scale eases
 * from 1 up to 1.3 with a decelerate curve, and over the last 60 ms it eases back down to 1.
 * setStartPosition restarts the same pulse at a new point, so one instance can be reused for every
 * score update.
 */
package com.zaltatro.ktv.android.common.widget.songpoint.affect.animation;

import android.graphics.Matrix;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.Transformation;

public class TotalScoreAnimation extends AffectAnimation {

	private int duration;
	private float maxScale;// 放大到的最大尺寸

	Matrix outMatrix;

	Interpolator interpolator;

	public TotalScoreAnimation(float x, float y, float width, float height, boolean bMiddle) {
		super(x, y, width, height, bMiddle);
		this.startTime = AnimationUtils.currentAnimationTimeMillis();
		maxScale = 1.3f;
		duration = 300;
		this.playAnimation = true;
		outMatrix = new Matrix();
		interpolator = new DecelerateInterpolator();
	}

	@Override
	public boolean getTransformation(long time,
			Transformation outTransformation) {
		float normalizedTime;
		normalizedTime = (time - this.startTime) * 1.0f / duration;

		if (normalizedTime < 0) {
			normalizedTime = 0;
		}
		if (normalizedTime > 1) {
			normalizedTime = 1;
		}

		boolean result;
		if (normalizedTime < 1.0f) {
			result = true;
		} else {
			result = false;
		}

		boolean big = true;
		// 第一阶段0.8
		if (normalizedTime < 0.8f) {
			// Stretches phase one, 0 to 0.8, onto 0 to 1.
			normalizedTime = normalizedTime * 1.25f;
			// 第二阶段
		} else {
			// Maps phase two onto 0 to 1. For example, at 270 ms the normalized time is 0.9, which
			// becomes 0.5.
			normalizedTime = (normalizedTime - 0.8f) * 5.0f;
			big = false;
		}

		outMatrix.reset();
		if (big) {
			outMatrix.postScale(1 + (maxScale - 1f)
					* interpolator.getInterpolation(normalizedTime),
					1 + (maxScale - 1f)
							* interpolator.getInterpolation(normalizedTime));
		} else {
			outMatrix.postScale(maxScale + (1 - maxScale)
					* interpolator.getInterpolation(normalizedTime),
					maxScale + (1 - maxScale)
							* interpolator.getInterpolation(normalizedTime));
		}

		// Pre- and post-translation scale around (x,y) instead of the origin. For example, at a
		// scale of 1.3 the point x = 100 stays at 100.
		outMatrix.preTranslate(-x, -y);
		outMatrix.postTranslate(x, y);

		Matrix matrix = outTransformation.getMatrix();
		// set overwrites the caller's matrix rather than adding to it.
		matrix.set(outMatrix);

		playAnimation = result;

		return result;
	}

	@Override
	public void destroy() {
		
	}

	@Override
	public boolean hasAnimation() {
		return playAnimation;
	}
	
	/**
	 * Restarts the clock and the running flag; the size and liveMode stay as they were.
	 */
	public void setStartPosition(float x, float y) {
		this.startTime = AnimationUtils.currentAnimationTimeMillis();
		this.x = x;
		this.y = y;
		playAnimation = true;
	}
}

/*
 * Moves one star from its start point toward the left over 800 to 1199 ms. It rotates and scales
 * the star around its own point and fades its alpha from 1 to 0.2. init randomises the star's
 * look, size, duration and target offset, and starts its clock. Each getTransformation call turns
 * the elapsed time into a matrix and an alpha for the renderer. hasAnimation turns false after the
 * first frame at or past the end.
 */
package com.zaltatro.ktv.android.common.widget.songpoint.affect.animation;

import android.graphics.Matrix;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;

import com.zaltatro.ktv.android.common.widget.songpoint.affect.interpolator.ParabolaInterpolator;

import java.util.Random;

public class StarAnimation extends AffectAnimation {

	public int star_index;
	public int animateTime;

	public float deleX;
	public float deleY;

	public float scale;
	public int rotateDegree;

	Matrix prematrix = new Matrix();

	public Random random = new Random();
	public ParabolaInterpolator parabolaInterpolator = new ParabolaInterpolator();

	public StarAnimation(float x, float y, float width, float height,
			int index, boolean bUpStar) {
		super(x, y, width, height, bUpStar);

		init(index);
	}

	/**
	 * Reuses this object with a new position and index: all random values are drawn again, the
	 * clock restarts, and liveMode is unchanged.
	 */
	public void set(float x, float y, float width, float height, int index,
			int offsetY) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		init(index);
	}

	private void init(int index) {

		if (liveMode) {
			// 放大
			star_index = random.nextInt(3);

			// Live mode picks a target scale from 1.0 to 1.4 in steps of 0.1; the star grows to it
			// over the animation.
			scale = (1.0f * (random.nextInt(5) + 10) / 10);

		} else {
			// Out of 20 values, 0 to 9 give star 2 (half the time), 10 to 12 give star 0, 13 to 15
			// give star 1, and 16 to 19 give star 3.
			int star_ran = random.nextInt(20);
			if (13 > star_ran && star_ran >= 10) {
				star_index = 0;
			} else if (16 > star_ran && star_ran >= 13) {
				star_index = 1;
			} else if (19 >= star_ran && star_ran >= 16) {
				star_index = 3;
			} else {
				star_index = 2;
			}

			// Fixed scale from 0.5 to 1.0. In live mode rotateDegree stays 0.
			scale = (1.0f * (random.nextInt(6) + 5) / 10);

			rotateDegree = random.nextInt(180);
		}

		startTime = AnimationUtils.currentAnimationTimeMillis();
		// 持续时间 800ms 到 1.2s 以内
		animateTime = random.nextInt(1200);
		if (animateTime < 800) {
			animateTime = 800;
		}

		float rand = random.nextFloat();
		// Target height is (index + rand) thirds of the height. For example, index 1, rand 0.5 and
		// height 300 give 150; with index 3 the target lies below the area.
		deleY = (index + rand) * height / 3 - y;
		// Moves left by 0.5 to 0.8 of the width, using the same rand as the vertical target.
		deleX = -(0.3f * rand + 0.5f) * width;

		playAnimation = true;
	}

	@Override
	public boolean getTransformation(long time,
			Transformation outTransformation) {

		final Matrix matrix = outTransformation.getMatrix();

		float movePercent;
		// Clamped to 0..1; reaching 1 marks the last frame.
		movePercent = 1.0f * (time - startTime) / (animateTime);

		if (movePercent < 0) {
			movePercent = 0;
		}

		if (movePercent > 1) {
			movePercent = 1;
		}

		boolean result = true;
		if (movePercent < 1.0f) {
			result = true;
		} else {
			result = false;
		}

		// Moving (x,y) to the origin, rotating and scaling there, then moving it back makes the
		// star turn and scale around its own point.
		prematrix.reset();
		prematrix.preTranslate(-x, -y);
		prematrix.postRotate(rotateDegree);

		if (liveMode) {
			prematrix.postScale((scale - 1.0f) * movePercent + 1.0f,
					(scale - 1.0f) * movePercent + 1.0f);
		} else {
			prematrix.postScale(scale, scale);
		}
		prematrix.postTranslate(x, y);

		// For a downward target, the vertical motion follows the parabola curve and the horizontal
		// motion is linear; otherwise the roles swap.
		if (deleY > 0) {
			matrix.postTranslate(deleX * (movePercent),
					deleY * parabolaInterpolator.getInterpolation(movePercent));
		} else {
			matrix.postTranslate(deleX * parabolaInterpolator.getInterpolation(movePercent),
					deleY * (movePercent));
		}
		// preConcat applies rotation and scale before the flight translation.
		matrix.preConcat(prematrix);

		// 前 500ms 不透明，之后逐渐变淡
		float showPercent = 1.0f
				* (time - (startTime + 500))
				/ (animateTime - 500);

		if (showPercent < 0) {
			showPercent = 0f;
		}

		if (showPercent > 1) {
			showPercent = 1f;
		}

		final float alpha = 0.2f + ((1 - showPercent) * 0.8f);

		outTransformation.setAlpha(alpha);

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
}

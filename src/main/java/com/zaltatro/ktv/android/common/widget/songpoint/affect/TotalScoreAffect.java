/*
 * Drives one total-score pulse: the first addAnimation creates a TotalScoreAnimation, and later
 * calls restart that same animation at a new point. On each frame, playAnimation applies the
 * animation's scale matrix to the canvas and has the renderer draw the total score inside it.
 * Whenever a frame reports the animation finished, the listener's onAnimationEnd is called with a
 * null animation. Clearing drops the animation, so the next add builds a new one.
 */
package com.zaltatro.ktv.android.common.widget.songpoint.affect;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.zaltatro.ktv.android.common.widget.songpoint.affect.animation.TotalScoreAnimation;
import com.zaltatro.ktv.android.record.view.ScoreAffectRenderer;

public class TotalScoreAffect implements IAffect {
	private float width;
	private float height;

	private TotalScoreAnimation mTotalScoreAnimationModel;

	private Object key = new Object();

	Transformation transformation = new Transformation();

	private Animation.AnimationListener mListener;

	public void addAnimation(float x, float y, boolean bMiddle) {
		// bMiddle and the area size take effect only when the animation is first created; a
		// restart keeps the values it already has.
		if (mTotalScoreAnimationModel == null) {
			mTotalScoreAnimationModel = new TotalScoreAnimation(x, y, width,
					height, bMiddle);
		} else {
			mTotalScoreAnimationModel.setStartPosition(x, y);
		}
	}

	@Override
	public void initAnimation(float width, float height) {
		this.width = width;
		this.height = height;
	}

	@Override
	public boolean hasCurrentAnimation() {
		// Null means nothing has been added since creation or the last clear.
		return mTotalScoreAnimationModel == null ? false
				: mTotalScoreAnimationModel.hasAnimation();
	}

	public void playAnimation(Canvas canvas, long time, ScoreAffectRenderer mRenderer) {
		if (mTotalScoreAnimationModel != null) {
			synchronized (key) {
				if (mTotalScoreAnimationModel != null) {
					transformation.clear();
					boolean more = mTotalScoreAnimationModel.getTransformation(
							time, transformation);
					// draw with interpolate
					Matrix matrix = transformation.getMatrix();
					canvas.save();
					canvas.concat(matrix);
					mRenderer.drawTotalScore(canvas);
					canvas.restore();
					// Once finished, the animation keeps returning false, so this call repeats on
					// every later frame until the effect is cleared.
					if (!more && mListener != null) {
						mListener.onAnimationEnd(null);
					}
				}
			}

		}
	}

	public void clearAnimation() {
		synchronized (key) {
			// Because the model is set to null, the next addAnimation picks up the current width,
			// height and bMiddle.
			mTotalScoreAnimationModel = null;
		}
	}

	public void addAnimationListener(Animation.AnimationListener listener) {
		this.mListener = listener;
	}

	@Override
	public void release() {
		// The model is kept after destroy, so a later playAnimation still uses it.
		if (mTotalScoreAnimationModel != null) {
			mTotalScoreAnimationModel.destroy();
		}
	}
}

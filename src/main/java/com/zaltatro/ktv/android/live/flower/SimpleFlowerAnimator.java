/*
 * Animates a flower view along the path built by BaseFlowerAnimator and takes its size and
 * duration from the Config. The flower is added to the parent, then moved, tilted and faded by
 * PathAnimation, and removed afterwards. activeCount tracks flowers in flight and feeds back into
 * createPath.
 */
package com.zaltatro.ktv.android.live.flower;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;
import android.widget.RelativeLayout;

import java.util.concurrent.atomic.AtomicInteger;

public class SimpleFlowerAnimator extends BaseFlowerAnimator {
	private final AtomicInteger activeCount = new AtomicInteger(0);

	private Handler handler;

	public SimpleFlowerAnimator(Config config) {
		super(config);
		handler = new Handler(Looper.getMainLooper());
	}

	@Override
	public void animateFlower(final View flower, final ViewGroup parentView, int beginY) {
		RelativeLayout.LayoutParams flowerLP = new RelativeLayout.LayoutParams(config.flowerWidth,
				config.flowerHeight);
		flowerLP.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		// Inserted at index 0, beneath the parent's other children, and centered, so path
		// coordinates are offsets from the centered spot.
		parentView.addView(flower, 0, flowerLP);
		PathAnimation pathAnimation = new PathAnimation(createPath(activeCount,
				parentView, 2, beginY), randomAngle(), parentView, flower);
		
		pathAnimation.setDuration(this.config.durationMs);
		pathAnimation.setInterpolator(new LinearInterpolator());
		final View view = flower;
		pathAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				// The count rises on start and falls on end, so each running flower lifts later
				// paths by 15 px.
				activeCount.incrementAndGet();
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Removal runs later on the main looper, outside this callback.
				handler.post(new Runnable() {
					@Override
					public void run() {
						parentView.removeView(view);
					}
				});
				
				activeCount.decrementAndGet();
			}
		});
		pathAnimation.setInterpolator(new LinearInterpolator());
		flower.startAnimation(pathAnimation);
	}

	private static class PathAnimation extends Animation {

		private View flowerView;

		private float rotationDegrees;

		private PathMeasure pathMeasure;
		private float pathLength;

		public PathAnimation(Path path, float rotationDegrees,
				View parentView, View flowerView) {
			this.pathMeasure = new PathMeasure(path, false);
			this.pathLength = pathMeasure.getLength();
			this.flowerView = flowerView;
			this.rotationDegrees = rotationDegrees;

			parentView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		}

		@Override
		protected void applyTransformation(float interpolatedTime,
				Transformation t) {
			Matrix matrix = t.getMatrix();
			// Translation only; the rotation grows linearly to rotationDegrees through the view
			// itself.
			pathMeasure.getMatrix(pathLength * interpolatedTime, matrix,
					PathMeasure.POSITION_MATRIX_FLAG);

			flowerView.setRotation(rotationDegrees * interpolatedTime);
			// Alpha falls linearly from 0.8 toward -0.2 and reaches zero at four fifths of the
			// duration.
			t.setAlpha(0.8f - interpolatedTime);
		}
	}
}

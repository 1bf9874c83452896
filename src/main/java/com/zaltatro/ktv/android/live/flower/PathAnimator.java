/*
 * Moves a view along a path built by the base class's createPath, spinning and fading it, and
 * removes the view from its parent when the animation ends. start inserts the view at child index
 * 0, so it is drawn beneath the parent's existing children. mCounter counts the animations in
 * flight and is passed to createPath for each new path.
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

public class PathAnimator extends AbstractPathAnimator {

	/**
	 * Incremented when an animation starts and decremented when it ends.
	 */
	private final AtomicInteger mCounter = new AtomicInteger(0);
	private Handler mHandler = new Handler(Looper.getMainLooper());

	private static class PathFollowAnimation extends Animation {
		private PathMeasure pathMeasure;
		private float pathLength;
		private View targetView;
		private float rotation;

		public PathFollowAnimation(Path path, float rotation, View view, View targetView) {
			pathMeasure = new PathMeasure(path, false);
			pathLength = pathMeasure.getLength();
			this.targetView = targetView;
			this.rotation = rotation;
			// Puts the view argument on a hardware layer. start passes the parent here, not the
			// moving view.
			view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		}

		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t) {
			Matrix matrix = t.getMatrix();
			// Places the transform at the point interpolatedTime × pathLength along the path. Only
			// the position flag is used, so the path's direction does not tilt the view.
			pathMeasure.getMatrix(interpolatedTime * pathLength, matrix, PathMeasure.POSITION_MATRIX_FLAG);

			// Rotation is set on the view directly and grows linearly to the full random angle at
			// the end.
			targetView.setRotation(interpolatedTime * rotation);
			// Alpha is 0.8 at the start and 0.3 halfway, and it reaches 0 at 80% of the duration.
			float f = 0.8f - interpolatedTime;
			t.setAlpha(f);
		}
	}

	public PathAnimator(Config config) {
		super(config);
	}

	@Override
	public void start(View view, final ViewGroup parent, int delay) {

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mConfig.heartWidth, mConfig.heartHeight);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

		// Index 0 puts the floating image behind the button views already in the parent.
		parent.addView(view, 0, params);
		final View aimView = view;
		Path path = createPath(mCounter, parent, 2, delay);
		final PathFollowAnimation animation = new PathFollowAnimation(path, randomRotation(), parent, view);
		animation.setDuration(mConfig.animDuration);
		animation.setInterpolator(new LinearInterpolator());
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				mCounter.incrementAndGet();
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Removal is posted as a later main-thread message so the view is not taken out
				// while the parent is still drawing it.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						parent.removeView(aimView);
					}
				});
				mCounter.decrementAndGet();
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
		animation.setInterpolator(new LinearInterpolator());
		view.startAnimation(animation);
	}
}

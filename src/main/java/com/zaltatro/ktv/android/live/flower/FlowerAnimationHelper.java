/*
 * Adds a flower view to a parent layout, moves it along a random upward curve while tilting and
 * fading it, and removes it when the animation ends. Geometry is fixed in dp and converted through
 * DensityUtil rather than read from a Config. animateFlower builds the path with createPath and
 * wraps it in ArcPathAnimation. activeCount tracks how many flowers are in flight, and createPath
 * reads it to push new paths higher.
 */
package com.zaltatro.ktv.android.live.flower;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;
import android.widget.RelativeLayout;

import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.DensityUtil;

import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

public class FlowerAnimationHelper {

	private final AtomicInteger activeCount = new AtomicInteger(0);

	private Handler handler;
	private final Random random;
	private Context context;

	public FlowerAnimationHelper(Context context) {
		this.context = context;
		this.random = new Random();
		handler = new Handler(Looper.getMainLooper());
	}

	public float randomAngle() {
		return 28.6f * random.nextFloat() - 14.3f;
	}

	/**
	 * Same curve shape as the configurable animator, but the start x is 0 and the vertical step,
	 * jitter and bottom margin are 500, 250 and 40 dp.
	 */
	public Path createPath(AtomicInteger activeCount, View parentView,
			int index, int beginY) {
		int x = this.random.nextInt(DensityUtil.dipToPx(context, 200));
		int x2 = this.random.nextInt(DensityUtil.dipToPx(context, 200));
		int ctrlPt1x = DensityUtil.dipToPx(context, -50) + x;
		int ctrlPt2x = -DensityUtil.dipToPx(context, -50) + x2;
		int startY = beginY;
		if (beginY == 0) {
			beginY = parentView.getHeight();
			beginY -= DensityUtil.dipToPx(context, 40);
		}

		// Reset so the path begins with no horizontal offset from where the flower is laid out.
		x = 0;

		int h = (index * DensityUtil.dipToPx(context, 500))
				+ random.nextInt(DensityUtil.dipToPx(context, 250))
				+ activeCount.get() * 15;
		int y = beginY - h;
		int y2 = beginY - h / 2;

		// k sets the tangent handle length at one sixth of the climb height, using integer
		// division.
		int k = h / 6;

		Path path = new Path();

		path.moveTo(x, beginY);
		path.cubicTo(x, beginY - k, ctrlPt1x, y2 + k, ctrlPt1x, y2);
		path.lineTo(ctrlPt1x, y2);
		path.cubicTo(ctrlPt1x, y2 - k, ctrlPt2x, y + k, ctrlPt2x, y);

		if (DebugLog.debugEnabled) {
			DebugLog.log("createPath x=" + ctrlPt1x + ",y=" + beginY + "x2="
					+ ctrlPt2x + ",y2=" + y2 + ",beginY=" + startY);
		}

		return path;
	}

	public void animateFlower(final View flower, final ViewGroup parentView,
			int beginY) {
		RelativeLayout.LayoutParams flowerLP = new RelativeLayout.LayoutParams(
				DensityUtil.dipToPx(context, 40), DensityUtil.dipToPx(context, 40));
		flowerLP.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		// Index 0 places the flower beneath the parent's other children; it is centered
		// horizontally, so path offsets are measured from that center.
		parentView.addView(flower, 0, flowerLP);
		ArcPathAnimation pathAnimation = new ArcPathAnimation(createPath(
				activeCount, parentView, 2, beginY), randomAngle(), parentView,
				flower);

		// The LinearInterpolator set below replaces this AccelerateInterpolator, since an
		// Animation keeps only the last interpolator set.
		pathAnimation.setDuration(3000);
		pathAnimation.setInterpolator(new AccelerateInterpolator());
		final View view = flower;
		pathAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				activeCount.incrementAndGet();
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Removal is posted to the main looper, so it runs after this callback returns
				// rather than inside it.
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

	private static class ArcPathAnimation extends Animation {

		private View flowerView;

		private float rotationDegrees;

		private PathMeasure pathMeasure;
		private float pathLength;

		public ArcPathAnimation(Path path, float rotationDegrees,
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
			// POSITION_MATRIX_FLAG makes the matrix a pure translation to the point at that
			// distance along the path; the tilt is applied separately through setRotation.
			pathMeasure.getMatrix(this.pathLength * interpolatedTime, matrix,
					PathMeasure.POSITION_MATRIX_FLAG);

			flowerView.setRotation(rotationDegrees * interpolatedTime);
			// Alpha reaches zero at an interpolatedTime of about 0.195, so the flower is invisible
			// for most of the 3000 ms run.
			t.setAlpha(0.8f - interpolatedTime * 4.1f);
		}
	}
}

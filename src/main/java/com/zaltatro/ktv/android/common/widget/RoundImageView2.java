/*
 * Draws the image view's normal content through a clip with rounded corners. The radius starts at
 * 6dp, turned into pixels in the constructor, and setRadius replaces it with a value in pixels and
 * redraws.
 */
package com.zaltatro.ktv.android.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image view whose picture is clipped to a rectangle with round corners (6dp unless
 * {@link #setRadius(float)} sets another radius in pixels).
 */
public class RoundImageView2 extends ImageView {

	private final Path clipPath = new Path();
	private final RectF bounds = new RectF();
	private float radius;

	public RoundImageView2(Context context) {
		this(context, null);
	}

	public RoundImageView2(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundImageView2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// With a display density of 2, the default radius comes out as 12 pixels.
		radius = 6 * context.getResources().getDisplayMetrics().density;
	}

	public void setRadius(float radius) {
		this.radius = radius;
		invalidate();
	}

	public float getRadius() {
		return radius;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// With a radius of zero or less, there is no clip and the image draws as a plain ImageView
		// would.
		if (radius <= 0) {
			super.onDraw(canvas);
			return;
		}
		bounds.set(0, 0, getWidth(), getHeight());
		clipPath.reset();
		clipPath.addRoundRect(bounds, radius, radius, Path.Direction.CW);
		// Saving before the clip and restoring after it keeps the clip from affecting anything
		// drawn later on the same canvas.
		int save = canvas.save();
		canvas.clipPath(clipPath);
		super.onDraw(canvas);
		canvas.restoreToCount(save);
	}
}

/*
 * Clips the children it draws to a round-cornered rectangle of its own size; the background, drawn
 * before dispatchDraw, is not clipped.
 */
package com.zaltatro.ktv.android.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A frame whose content is clipped to a rectangle with round corners.
 */
public class KtvRoundLayout extends FrameLayout {

	private final Path clipPath = new Path();
	private final RectF bounds = new RectF();
	private float radius;

	public KtvRoundLayout(Context context) {
		super(context);
	}

	public KtvRoundLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public KtvRoundLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/** The corner radius in pixels (0: square corners). */
	public void setRoundRadios(float radius) {
		this.radius = radius;
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// A radius of zero or less draws without any clip.
		if (radius <= 0) {
			super.dispatchDraw(canvas);
			return;
		}
		// The path is rebuilt on each draw, so a size change needs no extra step.
		bounds.set(0, 0, getWidth(), getHeight());
		clipPath.reset();
		clipPath.addRoundRect(bounds, radius, radius, Path.Direction.CW);
		int save = canvas.save();
		canvas.clipPath(clipPath);
		super.dispatchDraw(canvas);
		// Restoring to the saved count keeps the clip from reaching drawing done after the
		// children.
		canvas.restoreToCount(save);
	}
}

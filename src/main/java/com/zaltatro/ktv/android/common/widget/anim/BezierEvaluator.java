/*
 * TypeEvaluator that moves a Point along a quadratic Bézier curve from the start value to the end
 * value, bent toward the control point given at construction.
 */
package com.zaltatro.ktv.android.common.widget.anim;

import android.animation.TypeEvaluator;
import android.graphics.Point;

public class BezierEvaluator implements TypeEvaluator<Point> {

	private Point controlPoint;
	
	public BezierEvaluator(Point controlPoint) {
		this.controlPoint = controlPoint;
	}

	@Override
	public Point evaluate(float fraction, Point startValue, Point endValue) {
		// At fraction 0.5, x is 0.25·start + 0.5·control + 0.25·end, and the int cast truncates it
		// toward zero.
		int x = (int) ((1 - fraction) * (1 - fraction) * startValue.x + 2 * fraction * (1 - fraction) * controlPoint.x + fraction * fraction * endValue.x);
		int y = (int) ((1 - fraction) * (1 - fraction) * startValue.y + 2 * fraction * (1 - fraction) * controlPoint.y + fraction * fraction * endValue.y);
		return new Point(x, y);
	}

}

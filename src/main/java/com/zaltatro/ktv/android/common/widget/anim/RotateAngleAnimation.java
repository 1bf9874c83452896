/*
 * Animation that rocks a view about its centre through one sine cycle per run, reaching ten
 * degrees each way.
 */
package com.zaltatro.ktv.android.common.widget.anim;

import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 旋转摆动的动画
 */
public class RotateAngleAnimation extends Animation {
	
	private int mWidth, mHeight;
	
	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		mWidth = width;
		mHeight = height;
		super.initialize(width, height, parentWidth, parentHeight);
	}
	
	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		Matrix matrix = t.getMatrix();
		// interpolatedTime 0.25 gives sin(π/2) = 1, so 10 degrees; 0.75 gives -10; 0, 0.5 and 1
		// give 0.
		double angle = Math.sin(interpolatedTime * 2 * Math.PI);
		float degrees = (float) (angle * 10);
		matrix.setRotate(degrees, mWidth / 2, mHeight / 2);
		super.applyTransformation(interpolatedTime, t);
	}

}

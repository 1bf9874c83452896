/*
 * Rotates a view about its y or x axis through a Camera, pivoted on a given centre, and reports
 * each interpolated time to an optional listener. The Camera is created in initialize, which the
 * framework calls before applyTransformation.
 */
package com.zaltatro.ktv.android.common.widget.anim;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class Rotate3dAnimation extends Animation {
	private final float mFromDegrees;
	private final float mToDegrees;
	private final float mCenterX;
	private final float mCenterY;
	private final float mDepthZ;
	private final boolean mReverse;
	private Camera mCamera;
	private boolean mOverHalfTurn180;
	private InterpolatedTimeListener listener;
	/**
	 * 0 rotates about the y axis; any other value rotates about the x axis.
	 */
	private int mDirection;
	public void setListener(InterpolatedTimeListener listener){
		this.listener = listener;
	}
	
	public Rotate3dAnimation(float fromDegrees, float toDegrees, float centerX,
			float centerY, float depthZ, boolean reverse, boolean overHalfTurn180) {
		mFromDegrees = fromDegrees;
		mToDegrees = toDegrees;
		mCenterX = centerX;
		mCenterY = centerY;
		mDepthZ = depthZ;
		mReverse = reverse;
		mOverHalfTurn180 = overHalfTurn180;
		mDirection = 0;
	}
	
	public Rotate3dAnimation(float fromDegrees, float toDegrees, float centerX,
			float centerY, float depthZ, boolean reverse, boolean overHalfTurn180,int direction) {
		mFromDegrees = fromDegrees;
		mToDegrees = toDegrees;
		mCenterX = centerX;
		mCenterY = centerY;
		mDepthZ = depthZ;
		mReverse = reverse;
		mOverHalfTurn180 = overHalfTurn180;
		mDirection = direction;
	}
	

	@Override
	public void initialize(int width, int height, int parentWidth,
			int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		// applyTransformation uses this Camera, so it has to exist before the first frame.
		mCamera = new Camera();
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		
		if(listener != null){
			listener.interpolatedTime(interpolatedTime);
		}
		
		final float fromDegrees = mFromDegrees;
		float degrees = fromDegrees
				+ ((mToDegrees - fromDegrees) * interpolatedTime);
		
		// Past halfway, the half-turn option subtracts 180. Going 0 to 180, time 0.75 gives 135 -
		// 180 = -45, so the angle jumps from 90 to -90 at the midpoint instead of going past 90.
		final boolean outOfStep = interpolatedTime > 0.5f?true:false;
		
		if(mOverHalfTurn180 && outOfStep) degrees -= 180;
		
		final float centerX = mCenterX;
		final float centerY = mCenterY;
		final Camera camera = mCamera;
		final Matrix matrix = t.getMatrix();
		// save and restore keep each frame's rotation from adding onto the last.
		camera.save();
		if(mDirection == 0){
			camera.rotateY(degrees);
		}else {
			camera.rotateX(degrees);
		}
		
		camera.getMatrix(matrix);
		camera.restore();
		// The pre- and post-translate move the pivot from the view's origin to the given centre.
		matrix.preTranslate(-centerX, -centerY);
		matrix.postTranslate(centerX, centerY);
	}
	
	public interface InterpolatedTimeListener{
		void interpolatedTime(float interpolatedTime);
	}
}

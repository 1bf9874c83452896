/*
 * An ImageView that swings back and forth while shown: attaching to a window or becoming visible
 * starts an endless rotation, and detaching or being hidden clears it. Subclasses can override
 * createRotateAnimation to change the motion.
 */
package com.zaltatro.ktv.android.share.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

public class KtvUploadImageView extends ImageView {

	public KtvUploadImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public KtvUploadImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		
		startRotation();
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		
		clearAnimation();
	}
	
	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);

		// changedView can be this view or an ancestor, so hiding a parent also stops the swing;
		// any other visibility starts a fresh animation.
		if(visibility == View.INVISIBLE || visibility == View.GONE) {
			clearAnimation();
		} else {
			startRotation();
		}
		
	}

	private void startRotation() {
		startAnimation(createRotateAnimation());
	}
	
	protected Animation createRotateAnimation() {
		// Swings 0 to 30 degrees about the view's centre; REVERSE plays each 500 ms swing back, so
		// one round trip takes 1000 ms.
		RotateAnimation rotateAnimation = new RotateAnimation(0, 30, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotateAnimation.setRepeatMode(Animation.REVERSE);
		rotateAnimation.setRepeatCount(Animation.INFINITE);
		rotateAnimation.setDuration(500);
		return rotateAnimation;
    }
}

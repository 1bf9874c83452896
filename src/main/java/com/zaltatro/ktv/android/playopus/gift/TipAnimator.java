/*
 * Runs three property-animation phases on two images, a tip view and a text view. After each phase
 * it schedules a handler message so the owner can start the next phase. Enter applies its target
 * values at once and posts 1002 after 2 s. Pulse animates for 1 s and posts 1003 after 3 s. Exit
 * animates for 1 s and posts 1004 after 3 s. Each phase removes its own pending message first, so
 * only one of that message is ever queued. With a null handler the animations still run, but
 * nothing is scheduled.
 */
package com.zaltatro.ktv.android.playopus.gift;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.utils.NetworkUtils2;

/**
 * 提示动画
 *
 */
public class TipAnimator {

	private Context context;
	private Handler handler;
	private ImageView imageLeft;
	private ImageView imageRight;
	private View tipView;
	private TextView textView;
	private int offset;

	public TipAnimator(Context context, Handler handler, ImageView imageLeft,
			ImageView imageRight, View tipView, TextView textView) {
		this.context = context;
		this.handler = handler;
		this.imageLeft = imageLeft;
		this.imageRight = imageRight;
		this.tipView = tipView;
		this.textView = textView;
		// The slide distance is 10 dp in pixels, for example 30 px at density 3.
		offset = NetworkUtils2.dip2px(this.context, 10f);
	}

	/**
	 * 进场动画
	 */
	public void playEnter() {
		PropertyValuesHolder pvhInLeft = translateInLeft();
		PropertyValuesHolder pvhInRight = translateInRight();
		PropertyValuesHolder pvhFadeOut = fadeOut();
		PropertyValuesHolder pvhFadeIn = fadeIn();
		PropertyValuesHolder pvhZoomInX = scaleXDown();
		PropertyValuesHolder pvhZoomInY = scaleYDown();
		// A zero duration applies the end values at once. The left image shifts right by offset
		// and shrinks to 0.8, the right image shifts left, the tip view becomes opaque and the
		// text becomes transparent.
		ObjectAnimator.ofPropertyValuesHolder(imageLeft, pvhInRight, pvhZoomInX, pvhZoomInY)
				.setDuration(0).start();
		ObjectAnimator.ofPropertyValuesHolder(imageRight, pvhInLeft).setDuration(0).start();
		ObjectAnimator.ofPropertyValuesHolder(tipView, pvhFadeIn).setDuration(0).start();
		ObjectAnimator.ofPropertyValuesHolder(textView, pvhFadeOut).setDuration(0).start();
		if (handler != null) {
			handler.removeMessages(1002);
			handler.sendEmptyMessageDelayed(1002, 2000);
		}
	}

	/**
	 * 脉冲动画
	 */
	public void playPulse() {
		PropertyValuesHolder pvhInLeft = scaleXDown();
		PropertyValuesHolder pvhInRight = scaleYDown();
		PropertyValuesHolder pvhOutLeft = scaleXUp();
		PropertyValuesHolder pvhOutRight = scaleYUp();
		PropertyValuesHolder pvhFadeOut = fadeOut();
		PropertyValuesHolder pvhFadeIn = fadeIn();
		// The left image grows back to 1.0, the right image shrinks to 0.8, the tip view fades out
		// and the text fades in.
		ObjectAnimator.ofPropertyValuesHolder(imageLeft, pvhOutLeft, pvhOutRight)
			.setDuration(1000).start();
		ObjectAnimator.ofPropertyValuesHolder(imageRight, pvhInLeft, pvhInRight)
			.setDuration(1000).start();
		ObjectAnimator.ofPropertyValuesHolder(tipView, pvhFadeOut).setDuration(1000).start();
		ObjectAnimator.ofPropertyValuesHolder(textView, pvhFadeIn).setDuration(1000).start();
		if (handler != null) {
			handler.removeMessages(1003);
			handler.sendEmptyMessageDelayed(1003, 3000);
		}
	}
	
	/**
	 * 退场动画
	 */
	public void playExit() {
		PropertyValuesHolder pvhFadeOut = fadeOut();
		PropertyValuesHolder pvhInLeft = translateInLeft();
		PropertyValuesHolder pvhInRight = translateInRight();
		PropertyValuesHolder pvhOutZoomX = scaleXUp();
		PropertyValuesHolder pvhOutZoomY = scaleYUp();
		// The left image moves to -offset and the right image moves to +offset while growing to
		// 1.0. The text fades out, and the tip view is left as it is.
		ObjectAnimator.ofPropertyValuesHolder(imageLeft, pvhInLeft).setDuration(1000).start();
		ObjectAnimator.ofPropertyValuesHolder(imageRight, pvhInRight, pvhOutZoomX, pvhOutZoomY)
			.setDuration(1000).start();
		ObjectAnimator.ofPropertyValuesHolder(textView, pvhFadeOut).setDuration(1000).start();
		if (handler != null) {
			handler.removeMessages(1004);
			handler.sendEmptyMessageDelayed(1004, 3000);
		}
	}
	
	private PropertyValuesHolder scaleXDown() {
	    return PropertyValuesHolder.ofFloat("scaleX", 1.0f, 0.8f);
	}
	
	private PropertyValuesHolder scaleXUp() {
	    return PropertyValuesHolder.ofFloat("scaleX", 0.8f, 1.0f);
	}
	
	private PropertyValuesHolder scaleYDown() {
	    return PropertyValuesHolder.ofFloat("scaleY", 1.0f, 0.8f);
	}
	
	private PropertyValuesHolder scaleYUp() {
	    return PropertyValuesHolder.ofFloat("scaleY", 0.8f, 1.0f);
	}
	
	private PropertyValuesHolder translateInRight() {
		// A single-value holder animates from the view's current translation to +offset.
		return PropertyValuesHolder.ofFloat("translationX", offset);
	}
	
	private PropertyValuesHolder translateInLeft() {
		return PropertyValuesHolder.ofFloat("translationX", -offset);
	}
	
	private PropertyValuesHolder fadeOut() {
		return PropertyValuesHolder.ofFloat("alpha", 1f, 0f);
	}
	
	private PropertyValuesHolder fadeIn() {
		return PropertyValuesHolder.ofFloat("alpha", 0f, 1f);
	}

}

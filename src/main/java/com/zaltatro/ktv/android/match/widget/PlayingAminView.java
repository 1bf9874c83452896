/*
 * An image button whose AnimationDrawable background starts when the view becomes fully shown and
 * stops when hidden. A styled boolean decides whether it may also animate while its alpha is below
 * 1. reset stops the animation and shows the first frame.
 */
package com.zaltatro.ktv.android.match.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

import com.zaltatro.ktv.AttrRes;

public class PlayingAminView extends ImageButton {

	/**
	 * Read from the first ktv_PlayAnimView attribute, defaulting to true; when false, showing the
	 * view starts the animation only at alpha 1.0.
	 */
	private boolean alwaysAnimate = true;

	public PlayingAminView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		final TypedArray a = context.obtainStyledAttributes(attrs, AttrRes.Styleable.ktv_PlayAnimView, defStyle, 0);
		alwaysAnimate = a.getBoolean(0, true);
		a.recycle();
	}

	public PlayingAminView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		// Requires both the changed view and this view to be VISIBLE; isShown then checks every
		// ancestor.
		boolean visible = (visibility == View.VISIBLE) && (getVisibility() == View.VISIBLE);
		boolean shown;
		if (visible)
			shown = isShown();
		else
			shown = visible;

		// The background must be an AnimationDrawable or null here, as in reset and stopAnimation,
		// because the cast is unchecked.
		AnimationDrawable ad = (AnimationDrawable) getBackground();
		if (shown) {
			if (ad != null) {
				if (alwaysAnimate || getAlpha() == 1.0f) {
					// Stopping first makes start restart even an animation that is still running.
					ad.stop();
					ad.start();
				}
			}
		} else {
			if (ad != null)
				ad.stop();
		}
	}

	/** Stops the animation and shows its first frame. */
	public void reset() {
		AnimationDrawable ad = (AnimationDrawable) getBackground();
		if (ad != null) {
			ad.stop();
			// selectDrawable(0) puts the first frame back on screen after stopping.
			ad.selectDrawable(0);
		}
	}

	public void stopAnimation() {
		AnimationDrawable ad = (AnimationDrawable) getBackground();
		if (ad != null)
			ad.stop();
	}
}

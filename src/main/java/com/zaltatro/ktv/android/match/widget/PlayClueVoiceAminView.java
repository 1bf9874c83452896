/*
 * An image button whose AnimationDrawable background follows visibility: it restarts when the view
 * becomes fully shown and stops when hidden, with explicit start and stop methods. Any other
 * background type is left alone.
 */
package com.zaltatro.ktv.android.match.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

public class PlayClueVoiceAminView extends ImageButton {

	public PlayClueVoiceAminView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PlayClueVoiceAminView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		// The visibility argument may belong to an ancestor, so both it and this view must be
		// VISIBLE; isShown then checks the whole ancestor chain.
		boolean visible = (visibility == View.VISIBLE) && (getVisibility() == View.VISIBLE);
		boolean shown;
		if (visible)
			shown = isShown();
		else
			shown = visible;
		AnimationDrawable ad = null;
		if (getBackground() instanceof AnimationDrawable) {
			ad = (AnimationDrawable) getBackground();
		}
		if (shown) {
			if (ad != null) {
				// Stopping first makes start take effect even on an animation that is already
				// running.
				ad.stop();
				ad.start();
			}
		} else {
			if (ad != null)
				ad.stop();
		}
	}

	public void stopAnimation() {
		AnimationDrawable ad = null;
		if (getBackground() instanceof AnimationDrawable) {
			ad = (AnimationDrawable) getBackground();
		}
		if (ad != null)
			ad.stop();
	}

	/**
	 * Restarts the background animation the same way a visibility change does; nothing happens for
	 * a non-animated background.
	 */
	public void startAnimation() {
		AnimationDrawable ad = null;
		if (getBackground() instanceof AnimationDrawable) {
			ad = (AnimationDrawable) getBackground();
		}
		if (ad != null) {
			ad.stop();
			ad.start();
		}
	}
}

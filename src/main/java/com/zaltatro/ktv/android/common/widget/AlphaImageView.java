/*
 * Fades an image view by its state: drawableStateChanged runs on each press or enable change and
 * sets alpha 0.3 when disabled, 0.6 while pressed, and 1 otherwise.
 */
package com.zaltatro.ktv.android.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image button that fades while pressed and when disabled.
 */
public class AlphaImageView extends ImageView {

	private static final float PRESSED_ALPHA = 0.6f;
	private static final float DISABLED_ALPHA = 0.3f;

	public AlphaImageView(Context context) {
		super(context);
	}

	public AlphaImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AlphaImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		// Disabled is checked first, so a disabled view stays at 0.3 even while pressed.
		if (!isEnabled()) {
			setAlpha(DISABLED_ALPHA);
		} else {
			setAlpha(isPressed() ? PRESSED_ALPHA : 1f);
		}
	}
}

package com.zaltatro.ktv.android.common.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A LinearLayout on a background with fully rounded ends, filled with a colour that runs from a
 * start colour to an end colour (left to right).
 */
public class RoundBgLinearLayout extends LinearLayout {

	private final GradientDrawable background = new GradientDrawable();

	public RoundBgLinearLayout(Context context) {
		super(context);
		init();
	}

	public RoundBgLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public RoundBgLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		background.setShape(GradientDrawable.RECTANGLE);
		background.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
		setBackground(background);
	}

	/** Fills the background from startColor to endColor; the same colour twice gives a solid fill. */
	public void setColor(int startColor, int endColor) {
		background.setColors(new int[]{startColor, endColor});
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		background.setCornerRadius(h / 2f);
	}
}

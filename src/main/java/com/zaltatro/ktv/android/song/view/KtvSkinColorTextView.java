/*
 * Text view that uses the skin's primary text color normally and a fixed resource color while
 * pressed, selected or focused, re-checking these states on every drawable state change.
 */
package com.zaltatro.ktv.android.song.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.zaltatro.common.skinpro.color.SkinColorKeys;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.ktv.R;

public class KtvSkinColorTextView extends TextView {

	private int normalColor;
	private int pressedColor;

	public KtvSkinColorTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initColors();
	}

	public KtvSkinColorTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initColors();
	}

	private void initColors() {
		normalColor = SkinManager.getInstance().getColor(SkinColorKeys.PRIMARY_TEXT);
		// Both colors are read once at construction, so this class does not pick up later skin
		// changes.
		pressedColor = getResources().getColor(R.color.df);
		setTextColor(normalColor);
	}

	/**
	 * Only stores the color; the text is recolored on the next drawable state change, not
	 * immediately.
	 */
	public void setDftTextColor(int color) {
		normalColor = color;
	}

	private void updateTextColor() {
		if (isPressed() || isSelected() || isFocused()) {
			setTextColor(pressedColor);
		} else {
			setTextColor(normalColor);
		}
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		updateTextColor();
	}
}

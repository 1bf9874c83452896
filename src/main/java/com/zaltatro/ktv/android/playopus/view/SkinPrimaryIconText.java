/*
 * A TextView that switches both its compound drawable tint and its text color between a normal and
 * a highlighted skin pair as its pressed, selected or focused state changes. updateSkin loads the
 * colors and applies them; until it first runs, state changes do nothing because no drawables are
 * cached.
 */
package com.zaltatro.ktv.android.playopus.view;

import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.zaltatro.common.skinpro.entity.SkinColorKeys;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.skinpro.widget.SkinSupport;

public class SkinPrimaryIconText extends TextView implements SkinSupport {

	private Drawable[] compoundDrawables;
	private int primaryColor;
	private int pressedColor;
	private int normalColor;
	private ColorFilter normalColorFilter;
	private ColorFilter pressedColorFilter;

	public SkinPrimaryIconText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SkinPrimaryIconText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private void loadSkinColors() {
		compoundDrawables = getCompoundDrawables();
		primaryColor = SkinManager.getInstance().getColor(SkinColorKeys.ICON);
		pressedColor = SkinManager.getInstance().getColor(SkinColorKeys.HIGHLIGHT);
		// The normal drawable tint comes from the icon color while the normal text color comes
		// from the text color; the highlighted state uses the highlight color for both.
		normalColor = SkinManager.getInstance().getColor(SkinColorKeys.TEXT);
		normalColorFilter = SkinManager.getInstance().getColorFilter(primaryColor);
		pressedColorFilter = SkinManager.getInstance().getColorFilter(pressedColor);
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		applyDrawableState();
	}

	private void applyDrawableState() {
		if (compoundDrawables != null) {
			for (Drawable drawable : compoundDrawables) {
				if (drawable != null) {
					// mutate keeps the tint from reaching other views that share the same drawable
					// resource.
					drawable.mutate().setColorFilter(isPressed() || isSelected() || isFocused() ? pressedColorFilter : normalColorFilter);
				}
			}
			setTextColor(isPressed() || isSelected() || isFocused() ? pressedColor : normalColor);
		}
	}

	@Override
	public void updateSkin() {
		loadSkinColors();
		applyDrawableState();
	}
}

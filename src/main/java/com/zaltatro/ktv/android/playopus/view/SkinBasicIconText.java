/*
 * A TextView whose compound drawables are tinted with the skin's icon color each time updateSkin
 * runs, regardless of pressed or selected state.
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

public class SkinBasicIconText extends TextView implements SkinSupport {

	private Drawable[] compoundDrawables;
	private ColorFilter colorFilter;

	public SkinBasicIconText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SkinBasicIconText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private void loadSkinColorFilter() {
		// Drawables are captured at skin time, so any set later stay untinted until the next
		// updateSkin.
		compoundDrawables = getCompoundDrawables();
		int primaryColor = SkinManager.getInstance().getColor(SkinColorKeys.ICON);
		colorFilter = SkinManager.getInstance().getColorFilter(primaryColor);
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		// Opacity is reset to full on every state change, for example after a press.
		setAlpha(1);
	}

	private void applyColorFilter() {
		if (compoundDrawables != null) {
			for (Drawable drawable : compoundDrawables) {
				if (drawable != null) {
					drawable.setColorFilter(colorFilter);
				}
			}
		}
	}

	@Override
	public void updateSkin() {
		loadSkinColorFilter();
		applyColorFilter();
	}
}

/*
 * A TextView skin widget that, on each updateSkin call, tints its current compound drawables with
 * the colour filter for the skin's PRIMARY colour. It takes a fresh snapshot of the drawables
 * every time, so drawables set later are tinted only on the next updateSkin. Each state change
 * resets its alpha to fully opaque.
 */
package com.zaltatro.ktv.android.sendgift.widget;

import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.zaltatro.common.skinpro.entity.SkinColorKeys;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.skinpro.widget.SkinWidget;

public class SkinPrimaryIconText extends TextView implements SkinWidget {

	public SkinPrimaryIconText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SkinPrimaryIconText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private ColorFilter colorFilter;
	private Drawable[] compoundDrawables;

	private void updateColorFilter() {
		// Snapshots the drawables at this moment; drawables set after this call keep their old
		// tint until updateSkin runs again.
		compoundDrawables = getCompoundDrawables();
		int color = SkinManager.getInstance().getColor(SkinColorKeys.PRIMARY);
		colorFilter = SkinManager.getInstance().getColorFilter(color);
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		// Resets alpha to 1 after every state change, so pressed or disabled states never fade the
		// view.
		this.setAlpha(1.0f);
	}

	private void applyColorFilter() {
		if (compoundDrawables != null) {
			for (Drawable drawable : compoundDrawables) {
				if (drawable != null) {
					// mutate() gives the drawable its own state, so the tint doesn't spread to
					// other views sharing the same resource.
					drawable.mutate().setColorFilter(colorFilter);
				}
			}
		}
	}

	@Override
	public void updateSkin() {
		updateColorFilter();
		applyColorFilter();
	}

}

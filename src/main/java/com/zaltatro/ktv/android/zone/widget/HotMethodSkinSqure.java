/*
 * Fills the whole view with the skin's current primary colour and no gradient. updateSkin builds a
 * fresh GradientDrawable on each call, so a repeated call after a skin change repaints with the
 * new colour.
 */
package com.zaltatro.ktv.android.zone.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.zaltatro.common.skinpro.color.SkinColorKeys;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.skinpro.widget.SkinWidget;
import com.zaltatro.common.widget.listview.extra.ViewCompat;

public class HotMethodSkinSqure extends View implements SkinWidget {
	public HotMethodSkinSqure(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HotMethodSkinSqure(Context context, AttributeSet attrs, int defaultStyle) {
		super(context, attrs, defaultStyle);
	}

	@Override
	public void updateSkin() {
		int color = SkinManager.getInstance().getColor(SkinColorKeys.PRIMARY);
		// A GradientDrawable given a single colour through setColor draws a solid fill. It is
		// built with no SDK-version branch because setColor is older than the gradient setters
		// used by the line views.
		GradientDrawable gd = new GradientDrawable();
		gd.setColor(color);
		ViewCompat.setBackground(this, gd);
	}

}

package com.zaltatro.ktv.android.common.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

/**
 * Colour helpers of the module's widgets.
 */
public class ColorUtils {

	/** The dark tint of the module's icons on light backgrounds. */
	public static final int SKIN_DARK_COLOR = 0xFF333333;

	/** The colour with its alpha replaced (0 to 255). */
	public static int withAlpha(int color, int alpha) {
		int a = Math.max(0, Math.min(255, alpha));
		return (color & 0x00FFFFFF) | (a << 24);
	}

	public static int applyAlpha(int color, int alpha) {
		return withAlpha(color, alpha);
	}

	/** The colour with its alpha multiplied by a factor from 0 to 1. */
	public static int adjustAlpha(int color, float factor) {
		return withAlpha(color, Math.round(Color.alpha(color) * factor));
	}

	/** Text colours: the second one while pressed, selected or checked, the first otherwise. */
	public static ColorStateList createColorStateList(int normalColor, int activeColor) {
		int[][] states = {
				{android.R.attr.state_pressed},
				{android.R.attr.state_selected},
				{android.R.attr.state_checked},
				{}
		};
		int[] colors = {activeColor, activeColor, activeColor, normalColor};
		return new ColorStateList(states, colors);
	}

	/** A rounded frame of the colour (1dp line, 4dp corners) with a clear inside. */
	public static Drawable createBorderDrawable(Context context, int color) {
		float density = context == null ? 1f : context.getResources().getDisplayMetrics().density;
		GradientDrawable drawable = new GradientDrawable();
		drawable.setColor(Color.TRANSPARENT);
		drawable.setStroke(Math.max(1, Math.round(density)), color);
		drawable.setCornerRadius(4 * density);
		return drawable;
	}

	public static int getSkinDarkColor() {
		return SKIN_DARK_COLOR;
	}
}

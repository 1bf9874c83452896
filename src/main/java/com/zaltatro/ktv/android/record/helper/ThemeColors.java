package com.zaltatro.ktv.android.record.helper;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.Gravity;

/**
 * Colours of the record page theme: the accent used for buttons, icons, the sung part of the lyric
 * and progress bars.
 */
public class ThemeColors {

	private static final int ACCENT = Color.parseColor("#FF2D8CF0");
	private static final int ACCENT_PRESSED = Color.parseColor("#FF1F6FC4");
	private static final int TRACK = Color.parseColor("#33FFFFFF");

	public static int getColor() {
		return ACCENT;
	}

	public static int getPrimaryColor() {
		return ACCENT;
	}

	public static int getButtonColor() {
		return ACCENT;
	}

	public static int getButtonFillColor() {
		return ACCENT;
	}

	public static int getSelectedColor() {
		return ACCENT_PRESSED;
	}

	public static int getLyricPlayColor() {
		return ACCENT;
	}

	public static int getPlayFrontColor() {
		return ACCENT;
	}

	/** A horizontal progress drawable: a light track with the accent colour as progress layer. */
	public static Drawable getProgressDrawable(Context context) {
		Drawable track = new ColorDrawable(TRACK);
		Drawable progress = new ClipDrawable(new ColorDrawable(ACCENT), Gravity.START, ClipDrawable.HORIZONTAL);
		LayerDrawable layers = new LayerDrawable(new Drawable[] {track, progress});
		layers.setId(0, android.R.id.background);
		layers.setId(1, android.R.id.progress);
		return layers;
	}
}

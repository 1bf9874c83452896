package com.zaltatro.ktv.android.common.helper;

import android.graphics.Color;

/**
 * Colours of bars drawn over the record page.
 */
public class ThemeColorHelper {

	private static final int BAR_BACKGROUND = Color.parseColor("#CC000000");

	/** A translucent dark bar, so the cover stays visible behind it. */
	public static int getBarBackgroundColor() {
		return BAR_BACKGROUND;
	}
}

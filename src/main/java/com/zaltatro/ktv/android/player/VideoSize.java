package com.zaltatro.ktv.android.player;

import com.zaltatro.common.app.KGCommonApplication;

/**
 * Size of the video overlay in portrait: the screen width at 16:9.
 */
public class VideoSize {
	public static int getWidth() {
		return KGCommonApplication.getContext().getResources().getDisplayMetrics().widthPixels;
	}

	public static int getHeight() {
		return getWidth() * 9 / 16;
	}
}

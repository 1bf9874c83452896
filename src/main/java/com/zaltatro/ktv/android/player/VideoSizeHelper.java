package com.zaltatro.ktv.android.player;

import com.zaltatro.common.app.KGCommonApplication;

/**
 * Sizes of the video frame and of its poster, from the screen width.
 */
public class VideoSizeHelper {
	private static int screenWidth() {
		return KGCommonApplication.getContext().getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * The frame is as wide as the screen, at 16:9.
	 */
	public static int getVideoWidth() {
		return screenWidth();
	}

	public static int getVideoHeight() {
		return getVideoWidth() * 9 / 16;
	}

	public static int getPosterWidth() {
		return getVideoWidth();
	}

	public static int getPosterHeight() {
		return getVideoHeight();
	}

	/**
	 * Width that keeps the video's aspect at the given height; the poster width when the video
	 * size is unknown.
	 */
	public static int getScaledWidth(int videoWidth, int videoHeight, int height) {
		if (videoWidth <= 0 || videoHeight <= 0) {
			return getPosterWidth();
		}
		return (int) ((long) videoWidth * height / videoHeight);
	}
}

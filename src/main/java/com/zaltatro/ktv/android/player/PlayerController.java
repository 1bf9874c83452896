package com.zaltatro.ktv.android.player;

import android.view.SurfaceHolder;

/**
 * The controls and surface a video presenter drives.
 */
public interface PlayerController extends VideoPlayerContract.PlayerController {
	/**
	 * Hands the surface callback to the view without a GL renderer.
	 */
	void attachRenderer(SurfaceHolder.Callback callback);

	/**
	 * Puts the views back to their state before playback.
	 */
	void resetView();
}

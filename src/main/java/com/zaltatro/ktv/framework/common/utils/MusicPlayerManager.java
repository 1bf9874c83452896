package com.zaltatro.ktv.framework.common.utils;

import android.content.Context;

import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.ktv.framework.common.util.MusicPlayerHelper;

/**
 * The module's second plug-in as the song pages see it: a page that needs it starts loading it on
 * its first start when it is not ready yet; see {@link MusicPlayerHelper}.
 */
public class MusicPlayerManager {

	private MusicPlayerManager() {
	}

	/** True once the plug-in is loaded. */
	public static boolean isInitialized() {
		return MusicPlayerHelper.isPluginReady();
	}

	/** Starts loading the plug-in (force: load again even after failures). */
	public static void initialize(Context context, boolean force) {
		MusicPlayerHelper.loadPlugin(context, force);
	}

	/** True while the host's music player plays nothing. */
	public static boolean isStopped() {
		return !PlaybackServiceUtil.isPlaying();
	}

	/** Pauses the host's music player (the host offers no stop). */
	public static void stop(Object initiator, boolean force) {
		PlaybackServiceUtil.pause();
	}
}

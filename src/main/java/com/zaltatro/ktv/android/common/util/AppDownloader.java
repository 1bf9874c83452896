package com.zaltatro.ktv.android.common.util;

import android.content.Context;

import com.zaltatro.ktv.android.common.helper.ConfigManager;

/**
 * Hands a song over to the companion singing app (see {@link ConfigManager}).
 */
public class AppDownloader {

	private static final AppDownloader instance = new AppDownloader();

	private AppDownloader() {
	}

	public static AppDownloader getInstance() {
		return instance;
	}

	/** Opens the song in the app (a chorus with its opus id and flag 1); false when it can't be opened. */
	public boolean play(Context context, long songId, long opusId, long flag, boolean autoStart) {
		return ConfigManager.getInstance().navigateToSong(context, songId, opusId, flag, autoStart);
	}
}

package com.zaltatro.ktv.android.common.helper;

import android.content.Context;
import android.content.Intent;

import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.PackageUtil;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.ktv.framework.common.util.KtvPreferences;

/**
 * Opens the companion singing app (唱唱) from the module's pages and reads the offers it makes
 * (double flowers). Song requests go to the app's launch intent with the song in its extras.
 */
public class ConfigManager {

	public static final String KTV_APP_PACKAGE = "com.zaltatro.android.ktvapp";

	public static final String EXTRA_PAGE = "ktv_page";
	public static final String EXTRA_SONG_ID = "ktv_song_id";
	public static final String EXTRA_ALBUM_ID = "ktv_album_id";
	public static final String EXTRA_TRACK_ID = "ktv_track_id";
	public static final String EXTRA_AUTO_START = "ktv_auto_start";

	public static final int PAGE_HOME = 0;
	public static final int PAGE_SONG = 1;
	public static final int PAGE_SINGER_PK = 2;

	static final String KEY_DOUBLE_FLOWER_ENABLED = "ktv_double_flower_enabled";
	static final String KEY_DOUBLE_FLOWER_VALUE = "ktv_double_flower_value";

	private static final ConfigManager instance = new ConfigManager();

	private ConfigManager() {
	}

	public static ConfigManager getInstance() {
		return instance;
	}

	/** Whether the companion app is installed, so requests can go to it. */
	public boolean isAvailable(Context context) {
		return context != null && PackageUtil.isInstalled(context, KTV_APP_PACKAGE);
	}

	/** Opens the app on a page (PAGE_HOME, PAGE_SONG, PAGE_SINGER_PK); false when it can't be opened. */
	public boolean startApp(Context context, int page) {
		return open(context, page, 0L, 0L, 0L, false);
	}

	public boolean launchKtvApp(Context context) {
		return startApp(context, PAGE_HOME);
	}

	/** Opens the song in the app; autoStart begins singing at once. */
	public boolean startSong(Context context, long songId, long albumId, long trackId, boolean autoStart) {
		return open(context, PAGE_SONG, songId, albumId, trackId, autoStart);
	}

	/** Opens the song in the app, or its home when songId is negative. */
	public boolean navigateToSong(Context context, long songId, long albumId, long trackId, boolean autoStart) {
		if (songId < 0) {
			return startApp(context, PAGE_HOME);
		}
		return startSong(context, songId, albumId, trackId, autoStart);
	}

	public boolean openSingerPkHome(Context context) {
		return startApp(context, PAGE_SINGER_PK);
	}

	/** Pauses the host's music before the app takes the audio. */
	public void pausePlay(Context context) {
		if (PlaybackServiceUtil.isPlaying()) {
			PlaybackServiceUtil.pause();
		}
	}

	public boolean isDoubleFlowerEnabled(Context context) {
		return KtvPreferences.getBoolean(KEY_DOUBLE_FLOWER_ENABLED, false);
	}

	public int getDoubleFlowerValue(Context context) {
		return KtvPreferences.getInt(KEY_DOUBLE_FLOWER_VALUE, 0);
	}

	/** Keeps the double-flower offer as the app last announced it. */
	public void setDoubleFlower(boolean enabled, int value) {
		KtvPreferences.putBoolean(KEY_DOUBLE_FLOWER_ENABLED, enabled);
		KtvPreferences.putInt(KEY_DOUBLE_FLOWER_VALUE, value);
	}

	private boolean open(Context context, int page, long songId, long albumId, long trackId, boolean autoStart) {
		if (!isAvailable(context)) {
			return false;
		}
		try {
			Intent intent = context.getPackageManager().getLaunchIntentForPackage(KTV_APP_PACKAGE);
			if (intent == null) {
				return false;
			}
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra(EXTRA_PAGE, page);
			if (page == PAGE_SONG) {
				intent.putExtra(EXTRA_SONG_ID, songId);
				intent.putExtra(EXTRA_ALBUM_ID, albumId);
				intent.putExtra(EXTRA_TRACK_ID, trackId);
				intent.putExtra(EXTRA_AUTO_START, autoStart);
			}
			context.startActivity(intent);
			return true;
		} catch (Exception e) {
			DebugLog.logException(e);
			return false;
		}
	}
}

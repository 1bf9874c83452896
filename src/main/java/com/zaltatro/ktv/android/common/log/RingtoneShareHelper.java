package com.zaltatro.ktv.android.common.log;

import android.content.Context;

import com.zaltatro.ktv.android.common.helper.RingtoneLauncher;

/**
 * Makes a song a ringtone in the ringtone app, under the names these pages use; see
 * {@link RingtoneLauncher}.
 */
public class RingtoneShareHelper {

	public static final int PAGE_PLAY = RingtoneLauncher.TYPE_AV_PLAY;
	public static final int PAGE_MIDPAGE = RingtoneLauncher.TYPE_MIDPAGE;
	public static final int PAGE_SEARCH = RingtoneLauncher.TYPE_SEARCH;

	/** The play page's ringtone entry, and the ringtone app's page it opens in a browser. */
	public static final int FROM_PLAY_OPUS = RingtoneLauncher.TYPE_AV_PLAY;
	public static final String URL_PSING_2 = RingtoneLauncher.PSING_URL_2;

	private RingtoneShareHelper() {
	}

	public static void openWebPage(String url, String songName) {
		RingtoneLauncher.openWebPage(url, songName);
	}

	public static void shareToRingtone(Context context, String songUrl, String songName, String singerName, int page) {
		RingtoneLauncher.launchRingtone(context, songUrl, songName, singerName, page);
	}
}

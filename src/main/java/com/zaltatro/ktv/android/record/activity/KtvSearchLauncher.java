package com.zaltatro.ktv.android.record.activity;

import android.os.Bundle;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.ktv.android.song.activity.SearchSongFragment;

/**
 * Opens the song search page from other pages; the page path the search came from goes with it.
 */
public class KtvSearchLauncher {

	/** The page path ("主页/唱歌") the search was opened from. */
	public static final String KEY_SOURCE_PATH = "KEY_SOURCE_PATH";

	public static void startSearch(String sourcePath, Bundle args) {
		Bundle bundle = args != null ? new Bundle(args) : new Bundle();
		bundle.putString(KEY_SOURCE_PATH, sourcePath);
		FragmentLauncher.startFragment(SearchSongFragment.class, bundle);
	}
}

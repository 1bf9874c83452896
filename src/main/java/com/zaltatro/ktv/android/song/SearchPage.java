package com.zaltatro.ktv.android.song;

import android.os.Handler;

import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;

/**
 * The "all results" page of the song search.
 */
public interface SearchPage {
	void setHostFragment(KtvBaseFragment hostFragment);

	/**
	 * Searches keyword; sort and filter order the songs, type picks the result kinds.
	 */
	void onSearchRequested(String keyword, String source, int sort, int filter, int type, boolean showLoading);

	void refreshSearch(boolean showLoading);

	Handler getMessageHandler();
}

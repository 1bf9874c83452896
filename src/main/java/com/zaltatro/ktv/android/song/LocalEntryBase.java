package com.zaltatro.ktv.android.song;

import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;

/**
 * A result tab of the song search. Tabs show only part of this, so every call does nothing
 * unless the tab implements it.
 */
public interface LocalEntryBase {
	default void setParentFragment(KtvBaseFragment fragment) {
	}

	default void search(String keyword, String tag, int position, int tab, int sortType, boolean forceRefresh) {
		onSearch(keyword, tag, position, tab, sortType, forceRefresh);
	}

	default void reportSearch(String keyword, String tag, int position, int tab, boolean forceRefresh) {
		onSearchTapped(keyword, tag, position, tab, forceRefresh);
	}

	/** The search in the form some result pages write it (reached through search). */
	default void onSearch(String keyword, String tag, int position, int tab, int sortType, boolean forceRefresh) {
	}

	/** The tap report in the form some result pages write it (reached through reportSearch). */
	default void onSearchTapped(String keyword, String tag, int position, int tab, boolean forceRefresh) {
	}
}

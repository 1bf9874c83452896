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
	}

	default void reportSearch(String keyword, String tag, int position, int tab, boolean forceRefresh) {
	}
}

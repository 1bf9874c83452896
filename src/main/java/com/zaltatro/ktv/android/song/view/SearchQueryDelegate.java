package com.zaltatro.ktv.android.song.view;

import android.view.View;
import com.zaltatro.ktv.android.song.activity.SearchSongResultFragment;

public class SearchQueryDelegate {
	public SearchQueryDelegate(SearchSongResultFragment arg0, View arg1) {
	}
}

package com.zaltatro.ktv.android.song.view;

import android.view.View;
import com.zaltatro.ktv.android.song.activity.SearchOpusFragment;

public class SearchNoResultView {
	public SearchNoResultView(SearchOpusFragment arg0, View arg1) {
	}

	public void hide() {
	}

	public void show() {
	}
}

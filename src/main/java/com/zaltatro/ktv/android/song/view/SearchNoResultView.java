package com.zaltatro.ktv.android.song.view;

import android.view.View;

import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.song.activity.SearchOpusFragment;

/**
 * The "no result" state of the opus search page, shown in the page's empty view.
 */
public class SearchNoResultView {
	private final SearchOpusFragment fragment;
	private final KtvEmptyView emptyView;

	public SearchNoResultView(SearchOpusFragment fragment, View rootView) {
		this.fragment = fragment;
		this.emptyView = EmptyViews.find(rootView);
	}

	public void show() {
		if (emptyView != null) {
			emptyView.showEmpty();
		}
	}

	public void hide() {
		if (emptyView != null) {
			emptyView.hideAllView();
		}
	}
}

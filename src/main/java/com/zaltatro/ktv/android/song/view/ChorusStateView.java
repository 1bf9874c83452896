package com.zaltatro.ktv.android.song.view;

import android.view.View;

import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.song.activity.SearchChorusFragment;

/**
 * The "no result" state of the chorus search page, shown in the page's empty view.
 */
public class ChorusStateView {
	private final SearchChorusFragment fragment;
	private final KtvEmptyView emptyView;

	public ChorusStateView(SearchChorusFragment fragment, View rootView) {
		this.fragment = fragment;
		this.emptyView = EmptyViews.find(rootView);
	}

	public void reset() {
		if (emptyView != null) {
			emptyView.hideAllView();
		}
	}

	public void showNoResult() {
		if (emptyView != null) {
			emptyView.showEmpty();
		}
	}
}

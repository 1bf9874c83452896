package com.zaltatro.ktv.android.song.view;

import android.view.View;

import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.song.activity.SearchKRoomFragment;

/**
 * The "no result" state of the room search page, shown in the page's empty view.
 */
public class RoomStateView {
	private final SearchKRoomFragment fragment;
	private final KtvEmptyView emptyView;

	public RoomStateView(SearchKRoomFragment fragment, View rootView) {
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

package com.zaltatro.ktv.android.song.view;

import android.view.View;

import com.zaltatro.ktv.android.common.delegate.KtvBaseDelegate;
import com.zaltatro.ktv.android.common.download.KtvDownloadInfo;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.song.activity.SearchAllResultFragment;

/**
 * The "no result" state of the all-results search page, shown in the page's empty view.
 */
public class SearchEmptyDelegate extends KtvBaseDelegate {
	private KtvEmptyView emptyView;

	public SearchEmptyDelegate(SearchAllResultFragment fragment, View rootView) {
		super(fragment);
		this.emptyView = EmptyViews.find(rootView);
	}

	public void setEmptyView(KtvEmptyView emptyView) {
		this.emptyView = emptyView;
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

	/**
	 * Nothing of a download shows in the empty state.
	 */
	public void onDownloadInfoChanged(KtvDownloadInfo info) {
	}
}

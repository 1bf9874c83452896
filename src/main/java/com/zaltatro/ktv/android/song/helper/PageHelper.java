package com.zaltatro.ktv.android.song.helper;

import android.view.View;

import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.delegate.KtvBaseDelegate;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.common.widget.KtvPTRGridListView;

/**
 * The grid of the cover opus page with its header and empty view: shows loading on reload and
 * lays the grid out again when the configuration changes.
 */
public class PageHelper extends KtvBaseDelegate {
	private final View rootView;
	private final KtvEmptyView emptyView;
	private final KtvPTRGridListView gridListView;
	private final View headerView;
	private DetailHelper detailHelper;

	public PageHelper(KtvBaseFragment fragment, View rootView, KtvEmptyView emptyView,
			KtvPTRGridListView gridListView, View headerView) {
		super(fragment);
		this.rootView = rootView;
		this.emptyView = emptyView;
		this.gridListView = gridListView;
		this.headerView = headerView;
	}

	public void setDetailHelper(DetailHelper detailHelper) {
		this.detailHelper = detailHelper;
	}

	public void reload() {
		if (emptyView != null) {
			emptyView.showLoading();
		}
	}

	public void onConfigChanged() {
		if (gridListView != null) {
			gridListView.requestLayout();
		}
		if (headerView != null) {
			headerView.requestLayout();
		}
	}
}

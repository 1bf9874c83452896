package com.zaltatro.ktv.android.common.activity;

import android.view.View;
import android.widget.AdapterView;

import com.zaltatro.ktv.android.common.widget.pulltorefresh.EmptyLayout;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView;

/**
 * Loads a list page by page into a screen's pull-to-refresh list: {@link #refresh} asks for page
 * 1 again, {@link #loadMore} for the next one; the screen loads in {@link #loadPage} and reports
 * back with {@link #onLoadSuccess} or {@link #onLoadFail}. While the list is empty its empty view
 * shows loading, the empty message or the error.
 */
public abstract class PagedListLoader {

	/** One page asked of the screen. */
	public static class PageRequest {
		private final int page;
		private final int pageSize;
		private final boolean refresh;
		private final boolean showLoading;

		PageRequest(int page, int pageSize, boolean refresh, boolean showLoading) {
			this.page = page;
			this.pageSize = pageSize;
			this.refresh = refresh;
			this.showLoading = showLoading;
		}

		/** The page number, from 1. */
		public int getPage() {
			return page;
		}

		public int getPageSize() {
			return pageSize;
		}

		/** Page 1 asked again: the screen replaces its list. */
		public boolean isRefresh() {
			return refresh;
		}

		public boolean isShowLoading() {
			return showLoading;
		}
	}

	protected final KtvBaseFragment fragment;
	private final int pageSize;
	private int listViewId;
	private KtvPullToRefreshListView listView;
	private EmptyLayout emptyLayout;
	private PageRequest pending;
	private int loadedPage;
	private boolean hasMore = true;
	private boolean released;

	public PagedListLoader(KtvBaseFragment fragment, int pageSize) {
		this.fragment = fragment;
		this.pageSize = pageSize;
	}

	/** Loads the page the request asks for. */
	protected abstract void loadPage(PageRequest request);

	/** Whether the screen's list holds nothing. */
	protected abstract boolean isDataEmpty();

	public void setListViewId(int listViewId) {
		this.listViewId = listViewId;
	}

	/** Finds the list in the screen's view and puts the empty view over it. */
	public void attachView(View root) {
		listView = (KtvPullToRefreshListView) root.findViewById(listViewId);
		emptyLayout = new EmptyLayout(fragment.getActivity(), (AdapterView) listView.getRefreshableView());
		emptyLayout.hideAllView();
		emptyLayout.setErrorViewClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				refresh(true);
			}
		});
	}

	public EmptyLayout getEmptyView() {
		return emptyLayout;
	}

	public boolean hasMore() {
		return hasMore;
	}

	public boolean isLoading() {
		return pending != null;
	}

	/** Asks for page 1 again; with showLoading the empty view shows loading while the list is empty. */
	public void refresh(boolean showLoading) {
		request(new PageRequest(1, pageSize, true, showLoading));
	}

	/** Asks for the page after the last one loaded. */
	public void loadMore(boolean showLoading) {
		if (!hasMore) {
			return;
		}
		request(new PageRequest(loadedPage + 1, pageSize, false, showLoading));
	}

	private void request(PageRequest request) {
		if (released || pending != null) {
			return;
		}
		pending = request;
		if (request.isShowLoading() && isDataEmpty() && emptyLayout != null) {
			emptyLayout.showLoading();
		}
		loadPage(request);
	}

	/**
	 * The asked page arrived with count items. With byTotal, total is the number of items the
	 * server has; otherwise a page shorter than the page size is the last one.
	 */
	public void onLoadSuccess(int count, boolean byTotal, int total) {
		PageRequest request = pending;
		pending = null;
		if (released) {
			return;
		}
		if (request != null) {
			loadedPage = request.getPage();
		}
		hasMore = byTotal ? loadedPage * pageSize < total : count >= pageSize;
		if (listView != null) {
			listView.onRefreshComplete();
			listView.setLoadMoreEnable(hasMore);
			listView.loadFinish(!hasMore);
		}
		if (emptyLayout != null) {
			if (isDataEmpty()) {
				emptyLayout.showEmpty();
			} else {
				emptyLayout.hideAllView();
			}
		}
	}

	/** The asked page failed; the error shows while the list is empty, with message if showMessage. */
	public void onLoadFail(boolean showMessage, int code, String message) {
		pending = null;
		if (released) {
			return;
		}
		if (listView != null) {
			listView.onRefreshComplete();
			listView.hiddenFootLoading();
		}
		if (emptyLayout != null && isDataEmpty()) {
			if (showMessage && message != null && message.length() > 0) {
				emptyLayout.setErrorMessage(message);
			}
			emptyLayout.showError();
		}
	}

	public void release() {
		released = true;
		pending = null;
	}
}

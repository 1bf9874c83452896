package com.zaltatro.ktv.android.common.activity;

import android.view.View;

import com.zaltatro.ktv.android.common.delegate.BaseDelegate;

/**
 * Paging of a list screen: it keeps which page comes next and whether there is more, and asks
 * the screen for a page through {@link #onRequestPage(PageInfo)}. The screen reports each answer
 * with {@link #onLoadSuccess} or {@link #onLoadFail}; a page holding fewer items than the page
 * size is the last one. Reporting the same answer twice does no harm.
 */
public abstract class PageLoadDelegate extends BaseDelegate {

	/** The page asked for: its number (from 1), size and whether it starts the list again. */
	public static class PageInfo {
		private final int page;
		private final int pageSize;
		private final boolean refresh;

		PageInfo(int page, int pageSize, boolean refresh) {
			this.page = page;
			this.pageSize = pageSize;
			this.refresh = refresh;
		}

		public int getPage() {
			return page;
		}

		public int getPageSize() {
			return pageSize;
		}

		public boolean isRefresh() {
			return refresh;
		}
	}

	private final int pageSize;
	private int requestedPage = 1;
	private int nextPage = 1;
	private boolean hasMore = true;
	private boolean loading;
	private boolean released;
	private int refreshViewId;
	private View refreshView;

	public PageLoadDelegate(KtvBaseFragment host, int pageSize) {
		super(host);
		this.pageSize = pageSize;
	}

	/** Whether the screen's list shows nothing yet. */
	protected abstract boolean isListEmpty();

	protected abstract void onRequestPage(PageInfo state);

	/** The id of the list view that pulls to refresh (found by {@link #initView(View)}). */
	public void setRefreshViewId(int refreshViewId) {
		this.refreshViewId = refreshViewId;
	}

	@Override
	public void initView(View rootView) {
		super.initView(rootView);
		if (rootView != null && refreshViewId != 0) {
			refreshView = rootView.findViewById(refreshViewId);
		}
	}

	public View getRefreshView() {
		return refreshView;
	}

	/** Asks for the first page again; showLoading tells the screen the user waits for it. */
	public void refresh(boolean showLoading) {
		if (released) {
			return;
		}
		hasMore = true;
		request(1, true);
	}

	/** Asks for the next page, when there is one and no page is on its way. */
	public void loadMore(boolean showLoading) {
		if (released || loading || !hasMore) {
			return;
		}
		request(nextPage, false);
	}

	public boolean hasMore() {
		return hasMore;
	}

	public boolean isLoading() {
		return loading;
	}

	private void request(int page, boolean refresh) {
		loading = true;
		requestedPage = page;
		onRequestPage(new PageInfo(page, pageSize, refresh));
	}

	/**
	 * The asked-for page came with count items; a cached answer does not move the paging, and a
	 * total above 0 (the list's full size, when known) ends it once reached.
	 */
	public void onLoadSuccess(int count, boolean fromCache, int total) {
		loading = false;
		if (fromCache) {
			return;
		}
		nextPage = requestedPage + 1;
		hasMore = count >= pageSize && (total <= 0 || requestedPage * pageSize < total);
	}

	/** The asked-for page failed; the same page is asked for again next time. */
	public void onLoadFail(boolean fromCache, Integer errorCode, String errorMessage) {
		loading = false;
		if (requestedPage > 1 || isListEmpty()) {
			nextPage = requestedPage;
		}
	}

	/** The screen is gone: later requests are ignored. */
	public void destroy() {
		released = true;
		onDestroy();
	}
}

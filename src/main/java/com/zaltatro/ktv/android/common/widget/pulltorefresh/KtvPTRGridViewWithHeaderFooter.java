/*
 * Adds scroll-triggered load-more to a grid with pull-down refresh. A footer with loading and
 * complete sections is attached on each setAdapter call, and a scroll listener asks the two-way
 * refresh listener for more data when scrolling stops near the end. setLoadMoreEnable and
 * loadFinish set the two flags that refreshView reads to show or hide the footer sections. More
 * data is requested only while load-more is enabled and mLoadFinish is false.
 */
package com.zaltatro.ktv.android.common.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;

import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.widget.GridViewWithHeaderAndFooter;
import com.zaltatro.ktv.android.common.widget.IKtvLoadMore;

public class KtvPTRGridViewWithHeaderFooter extends PullToRefreshGridViewWithHeaderFooter implements IKtvLoadMore {

	private GridViewWithHeaderAndFooter mListView;
	private View footerView;
	private View loadingLayout;
	private View completeLayout;

	private boolean mLastItemVisible = false;
	private boolean mLoadMoreEnable = false;
	public boolean mLoadFinish = true;
	private boolean isAddFootLoadingView = false;

	public KtvPTRGridViewWithHeaderFooter(Context context, AttributeSet attrs) {
		super(context, attrs);

		footerView = LayoutInflater.from(context).inflate(R.layout.layout_foot_loading, null);
		footerView.setVisibility(View.GONE);
		loadingLayout = footerView.findViewById(R.id.footer_loading_layout);
		completeLayout = footerView.findViewById(R.id.footer_complete_layout);

		// The mode enables only pull-down refresh; loading more is driven by MyScrollListener
		// rather than by a pull gesture.
		setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mListView = (GridViewWithHeaderAndFooter) getRefreshableView();
		mListView.setOnScrollListener(new MyScrollListener());
		refreshView();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Removing before adding keeps repeated setAdapter calls from stacking copies of the
		// footer; the footer is attached before the adapter reaches super.
		if (isAddFootLoadingView) {
			mListView.removeFooterView(footerView);
		}
		mListView.addFooterView(footerView);
		isAddFootLoadingView = true;
		super.setAdapter(adapter);
	}

	@Override
	public void setLoadMoreEnable(boolean enable) {
		mLoadMoreEnable = enable;
		refreshView();

	}

	@Override
	public void loadFinish(boolean success) {
		mLoadFinish = success;
		refreshView();
	}

	@Override
	public void hiddenFootLoading() {
		if(loadingLayout != null){
			loadingLayout.setVisibility(View.GONE);
		}
	}

	public void setSelection(int position) {
		mListView.setSelection(position);
	}

	public void addHeaderView(View v){
		((GridViewWithHeaderAndFooter)getRefreshableView()).addHeaderView(v);
	}

	/**
	 * When load-more is off, only the inner sections are hidden and the footer keeps its own
	 * visibility. When it is on, the footer is shown, and loadingLayout is visible only while
	 * mLoadFinish is false.
	 */
	private void refreshView() {

		if (!mLoadMoreEnable) {
			loadingLayout.setVisibility(View.GONE);
			completeLayout.setVisibility(View.GONE);
		} else {
			footerView.setVisibility(View.VISIBLE);
			if (mLoadFinish) {
				loadingLayout.setVisibility(View.GONE);
				if (mListView.getFirstVisiblePosition() == 0 && mListView.getLastVisiblePosition() + 1 == mListView.getChildCount()) {
					completeLayout.setVisibility(View.GONE);
				} else {
					completeLayout.setVisibility(View.GONE);
				}
			} else {
				loadingLayout.setVisibility(View.VISIBLE);
				completeLayout.setVisibility(View.GONE);
			}

		}
	}

	public class MyScrollListener implements AbsListView.OnScrollListener {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

			if (mOnScrollListener != null) {
				mOnScrollListener.onScrollStateChanged(view, scrollState);
			}

			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {

				// Without the two-way refresh listener, the footer is detached on each idle state,
				// so no load-more footer stays in the grid.
				if (mOnRefreshListener2 == null) {
					mListView.removeFooterView(footerView);
				}

				if (mLastItemVisible) {

					if (!footerView.isShown()) {
						footerView.setVisibility(View.VISIBLE);
					}

					refreshView();

					// More data is requested on every idle stop at the end while mLoadFinish stays
					// false; loadFinish(true) stops further requests.
					if (mLoadMoreEnable && !mLoadFinish && mOnRefreshListener2 != null) {
						mOnRefreshListener2.onPullUpToRefresh(KtvPTRGridViewWithHeaderFooter.this);
					}
				}
			}
		}


		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
		        int totalItemCount) {

			// Example: first item 10, 8 visible and 19 total give 18 >= 18, so the end counts as
			// reached while one item is still below; an empty adapter gives false.
			mLastItemVisible = (totalItemCount > 0) && ((firstVisibleItem + visibleItemCount >= totalItemCount - 1));

			if (mOnScrollListener != null) {
				mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
		}
	}
}

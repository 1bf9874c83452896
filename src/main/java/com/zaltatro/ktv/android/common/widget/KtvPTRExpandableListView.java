/*
 * Wraps an ExpandableListView for pull-down refresh with a load-more footer: when scrolling stops
 * near the end, the footer shows and, if loading more is enabled and unfinished, the base's
 * pull-up listener is called. setLoadMoreEnable and loadFinish set the two flags, and each reruns
 * refreshFooter, which picks the spinner from them and the group count.
 */
package com.zaltatro.ktv.android.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.zaltatro.common.widget.listview.extra.PullToRefreshAdapterViewBase;
import com.zaltatro.ktv.R;

/**
 * Pull-to-refresh over an {@link ExpandableListView}, with a load-more footer: reaching the end of
 * the list while loading more is enabled and not finished asks the listener to pull up.
 */
public class KtvPTRExpandableListView extends PullToRefreshAdapterViewBase<ExpandableListView> implements IKtvLoadMore {

	private View footerView;
	private View loadingLayout;
	private View completeLayout;
	private boolean footerAdded;
	private boolean lastItemVisible;
	/**
	 * With the defaults (disabled, finished) no spinner shows and no further page is requested
	 * until both flags change.
	 */
	public boolean mLoadMoreEnable = false;
	public boolean mLoadFinish = true;

	public KtvPTRExpandableListView(Context context) {
		super(context);
		init(context);
	}

	public KtvPTRExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		footerView = LayoutInflater.from(context).inflate(R.layout.kg_load_more_view, null);
		// Stays GONE until loading more is enabled or the list first stops at its end.
		footerView.setVisibility(View.GONE);
		loadingLayout = footerView.findViewById(R.id.loading_layout);
		completeLayout = footerView.findViewById(R.id.complete_layout);
		setMode(Mode.PULL_FROM_START);
		ExpandableListView list = getRefreshableView();
		list.setFooterDividersEnabled(false);
		// This replaces any scroll listener on the inner list, so it forwards every callback to
		// the base's mOnScrollListener.
		list.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (mOnScrollListener != null) {
					mOnScrollListener.onScrollStateChanged(view, scrollState);
				}
				// Runs each time scrolling stops near the end, so the listener is asked again on
				// every stop there until loadFinish(true) is called.
				if (scrollState == SCROLL_STATE_IDLE && lastItemVisible) {
					footerView.setVisibility(View.VISIBLE);
					refreshFooter();
					if (mLoadMoreEnable && !mLoadFinish && mOnRefreshListener2 != null) {
						mOnRefreshListener2.onPullUpToRefresh(KtvPTRExpandableListView.this);
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Near the end means the last or next-to-last row is on screen; example: 20 rows,
				// first visible 15, 4 visible: 19 >= 19, true.
				lastItemVisible = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount - 1;
				if (mOnScrollListener != null) {
					mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
				}
			}
		});
		refreshFooter();
	}

	@Override
	protected ExpandableListView createRefreshableView(Context context, AttributeSet attrs) {
		ExpandableListView list = new ExpandableListView(context, attrs);
		// The attrs are the wrapper's, including any android:id; clearing it leaves that id on the
		// wrapper only.
		list.setId(View.NO_ID);
		return list;
	}

	@Override
	protected boolean isReadyForPullStart() {
		ExpandableListView list = getRefreshableView();
		if (list.getChildCount() == 0) {
			return true;
		}
		return list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop();
	}

	@Override
	protected boolean isReadyForPullEnd() {
		ExpandableListView list = getRefreshableView();
		int count = list.getCount();
		if (count == 0 || list.getChildCount() == 0) {
			return true;
		}
		View last = list.getChildAt(list.getChildCount() - 1);
		return list.getLastVisiblePosition() >= count - 1 && last.getBottom() <= list.getHeight() - list.getPaddingBottom();
	}

	/** Sets the group/child adapter, with the load-more footer below it. */
	public void setExpandAdapter(ExpandableListAdapter adapter) {
		ExpandableListView list = getRefreshableView();
		// Removing first keeps one footer across repeated calls; adding it before setAdapter makes
		// the list wrap the new adapter with it.
		if (footerAdded) {
			list.removeFooterView(footerView);
		}
		list.addFooterView(footerView);
		footerAdded = true;
		list.setAdapter(adapter);
		refreshFooter();
	}

	public void addHeaderView(View view) {
		getRefreshableView().addHeaderView(view);
	}

	public void setSelection(int position) {
		getRefreshableView().setSelection(position);
	}

	public boolean expandGroup(int groupPosition) {
		return getRefreshableView().expandGroup(groupPosition);
	}

	public boolean collapseGroup(int groupPosition) {
		return getRefreshableView().collapseGroup(groupPosition);
	}

	public boolean isGroupExpanded(int groupPosition) {
		return getRefreshableView().isGroupExpanded(groupPosition);
	}

	public void showFootLoading() {
		loadingLayout.setVisibility(View.VISIBLE);
	}

	public void hiddenFootLoading() {
		loadingLayout.setVisibility(View.GONE);
	}

	@Override
	public void setLoadMoreEnable(boolean enable) {
		this.mLoadMoreEnable = enable;
		refreshFooter();
	}

	@Override
	public void loadFinish(boolean finish) {
		this.mLoadFinish = finish;
		// The spinner is hidden here, and refreshFooter shows it again if finish is false and
		// there are groups.
		hiddenFootLoading();
		refreshFooter();
	}

	private void refreshFooter() {
		// Disabled hides both parts but leaves the footer's own visibility as it was.
		if (!mLoadMoreEnable) {
			loadingLayout.setVisibility(View.GONE);
			completeLayout.setVisibility(View.GONE);
			return;
		}
		footerView.setVisibility(View.VISIBLE);
		completeLayout.setVisibility(View.GONE);
		ExpandableListAdapter adapter = getRefreshableView().getExpandableListAdapter();
		// Example: enabled, not finished, zero groups: no spinner. The complete layout is hidden
		// in every case here.
		if (!mLoadFinish && adapter != null && adapter.getGroupCount() > 0) {
			loadingLayout.setVisibility(View.VISIBLE);
		} else {
			loadingLayout.setVisibility(View.GONE);
		}
	}
}

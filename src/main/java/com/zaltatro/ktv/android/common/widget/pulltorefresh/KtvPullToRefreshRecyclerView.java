/*
 * Wraps a pull-down-to-refresh RecyclerView so a KtvRecyclerAdapter gets optional header and
 * footer views plus a load-more footer, and asks mOnRefreshListener2 for the next page. setAdapter
 * builds the chain: the adapter, then a HeaderAndFooterWrapper when extra views were queued, then
 * a LoadMoreWrapper that owns the load-more footer and is the adapter the RecyclerView uses. Page
 * requests come only through the LoadMoreWrapper callback, gated by mLoadMoreEnable and
 * mLoadFinish. addHeaderView and addFooterView only queue views, so they must be called before
 * setAdapter.
 */
package com.zaltatro.ktv.android.common.widget.pulltorefresh;

import com.zaltatro.ktv.R;
import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.ktv.android.common.adapter.recycler.KtvRecyclerAdapter;
import com.zaltatro.ktv.android.common.adapter.recycler.wrapper.HeaderAndFooterWrapper;
import com.zaltatro.ktv.android.common.adapter.recycler.wrapper.LoadMoreWrapper;
import com.zaltatro.ktv.android.common.widget.IKtvLoadMore;

import java.util.ArrayList;
import java.util.List;

public class KtvPullToRefreshRecyclerView extends PullToRefreshRecyclerView implements IKtvLoadMore {

    private static final String TAG = "KtvPullToRefreshRecyclerView";
	/**
	 * The caller's adapter; getAdapter returns the outer LoadMoreWrapper instead.
	 */
	private KtvRecyclerAdapter adapter;

	private RecyclerView mListView;
	private HeaderAndFooterWrapper mHeaderAndFooterWrapper;
	private LoadMoreWrapper mLoadMoreWrapper;
	private View mFooterView;
	/**
	 * Read only in setAdapter, so views added later are not shown until setAdapter runs again.
	 */
	private List<View> headViews = new ArrayList<>();
	private List<View> footerViews = new ArrayList<>();
	private View loadingLayout;
	private View completeLayout;

	private boolean mLastItemVisible = false;
	public boolean mLoadMoreEnable = false;
	/**
	 * Starts true, so the callback requests nothing until loadFinish(false).
	 */
	public boolean mLoadFinish = true;


	public KtvPullToRefreshRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);

		mFooterView = LayoutInflater.from(context).inflate(R.layout.kg_load_more_view, null);
		loadingLayout = mFooterView.findViewById(R.id.loading_layout);
		completeLayout = mFooterView.findViewById(R.id.complete_layout);

		setMode(PullToRefreshBase.Mode.PULL_FROM_START);

		mListView = getRefreshableView();

	}

	public void setAdapter(KtvRecyclerAdapter adapter) {
		// With no queued views, the HeaderAndFooterWrapper layer is skipped and LoadMoreWrapper
		// wraps the adapter directly.
		if(headViews.size() > 0 || footerViews.size() > 0){
			mHeaderAndFooterWrapper = new HeaderAndFooterWrapper(adapter);
			for (View view : headViews) {
				// Each view gets full width and wrapped height before it is handed to the wrapper.
				view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
				mHeaderAndFooterWrapper.addHeaderView(view);
			}
			for (View view : footerViews) {
				view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
				mHeaderAndFooterWrapper.addFootView(view);
			}
			mLoadMoreWrapper = new LoadMoreWrapper(mHeaderAndFooterWrapper);
		}else
			mLoadMoreWrapper = new LoadMoreWrapper(adapter);
		mFooterView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
		mLoadMoreWrapper.addFootView(mFooterView);
		// Fired by LoadMoreWrapper; the flags and listener are checked at call time, so later
		// setLoadMoreEnable or loadFinish calls apply.
		mLoadMoreWrapper.setOnLoadMoreListener(new LoadMoreWrapper.OnLoadMoreListener() {
			@Override
			public void onLoadMoreRequested() {
				if (mLoadMoreEnable && !mLoadFinish
						&& mOnRefreshListener2 != null) {
					mOnRefreshListener2.onPullUpToRefresh(KtvPullToRefreshRecyclerView.this);
				}
			}
		});
		this.adapter = adapter;
		mListView.setAdapter(mLoadMoreWrapper);
		mLoadMoreWrapper.notifyDataSetChanged();
		// Changes reported by the inner adapter are relayed to the outer wrapper, which is the
		// adapter the RecyclerView observes.
		adapter.registerDataSetChangedListener(new KtvRecyclerAdapter.OnDataSetChangedListener() {
			@Override
			public void onDataSetChanged() {
				if(DebugLog.isDebug){
					DebugLog.print(TAG, "DataSetChangedAgent onDataSetChanged()");
				}
				mLoadMoreWrapper.notifyDataSetChanged();
			}
		});
	}


	public RecyclerView.Adapter getAdapter() {
		return mLoadMoreWrapper;
	}

	public void showFootLoading() {
		if (loadingLayout != null) {
			loadingLayout.setVisibility(View.VISIBLE);
		}
	}

	public void hiddenFootLoading() {
		if (loadingLayout != null) {
			loadingLayout.setVisibility(View.GONE);
		}
	}


	public void addHeaderView(View view) {
		headViews.add(view);
	}

	public void addFooterView(View view) {
		footerViews.add(view);
	}


	public void setLoadMoreEnable(boolean enable) {
		this.mLoadMoreEnable = enable;
		// Before setAdapter there is no wrapper, so only the flag is stored and the wrapper built
		// later is not given it.
		if (mLoadMoreWrapper!=null) {
			mLoadMoreWrapper.setLoadMoreEnabled(enable);
		}
		refreshView();
	}

	/**
	 * Unlike setLoadMoreEnable, nothing is passed to LoadMoreWrapper here; its callback reads this
	 * flag.
	 */
	public void loadFinish(boolean finish) {
		this.mLoadFinish = finish;
		refreshView();
	}

	private void refreshView() {
		if (!mLoadMoreEnable) {
			loadingLayout.setVisibility(View.GONE);
			completeLayout.setVisibility(View.GONE);
		} else {
			mFooterView.setVisibility(View.VISIBLE);
			if (mLoadFinish) {
				// When loading is finished, the loading part is hidden.
				loadingLayout.setVisibility(View.GONE);

				int firstItemPos = 0;
				int lastItemPos = 0;
				RecyclerView.LayoutManager layoutManager = mListView.getLayoutManager();
				if(layoutManager instanceof LinearLayoutManager){
					LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
					firstItemPos = linearLayoutManager.findFirstVisibleItemPosition();
					lastItemPos = linearLayoutManager.findLastVisibleItemPosition();
				}else if(layoutManager instanceof GridLayoutManager){
					GridLayoutManager girdLayoutManager = (GridLayoutManager) layoutManager;
					firstItemPos = girdLayoutManager.findFirstVisibleItemPosition();
					lastItemPos = girdLayoutManager.findLastVisibleItemPosition();
				}

				if (firstItemPos == 0
						&& (lastItemPos+1) == mListView.getChildCount()) {
					completeLayout.setVisibility(View.GONE);
				} else {
					completeLayout.setVisibility(View.GONE);
				}

			} else {
				// The inner adapter's count, without the wrapper's headers and footers, decides
				// whether the loading part shows; an empty list leaves both parts as they were.
				if (mListView.getAdapter() != null && adapter.getItemCount() != 0) {
					loadingLayout.setVisibility(View.VISIBLE);
					completeLayout.setVisibility(View.GONE);
				}
			}
		}
	}
}

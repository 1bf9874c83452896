/*
 * Wraps a swipe-menu list in pull-down refresh and adds a footer that asks for the next page when
 * scrolling stops at the bottom. The constructor inflates the footer and installs
 * MyScrollListener, and setAdapter attaches the footer before passing the adapter to the inner
 * list. onScroll records whether the end is reached, and onScrollStateChanged acts on that once
 * scrolling is idle by calling onPullUpToRefresh on mOnRefreshListener2. setLoadMoreEnable and
 * loadFinish change the two flags and redraw the footer through refreshView.
 */
package com.zaltatro.ktv.android.common.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.common.widget.swipemenulistview.SwipeMenuListView;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.widget.IKtvLoadMore;

/**
 * 下拉刷新控件，带底部加载更多
 */
public class KtvPullToRefreshSwipeMenuListView extends PullToRefreshSwipeMenuListView implements IKtvLoadMore{
	/** 标志位，标志已经滑到最底端  */
	private boolean mLastItemVisible = false;
	/**
	 * Together with mLoadFinish, this decides the footer state in refreshView and whether reaching
	 * the bottom requests another page.
	 */
	public boolean mLoadMoreEnable = false;//是否显示加载更多
	public boolean mLoadFinish = true;// 是否已加载完全部数据
	private boolean isAddFootLoadingView = false;
	private ListView mListView;
	private ListAdapter adapter;
	private View footerView;// 底部加载更多的View 
	private View loadingLayout;//loading的View
	private View completeLayout;//完成时的View
    
	public KtvPullToRefreshSwipeMenuListView(Context context, AttributeSet attrs){
		super(context, attrs);
		// The footer is inflated without a parent and stays hidden until a scroll reaches the
		// bottom or load more is enabled.
		footerView = LayoutInflater.from(context).inflate(ResourceIds.LayoutIds.ktv_load_more_footer, null);
		footerView.setVisibility(View.GONE);
		loadingLayout = footerView.findViewById(ResourceIds.ViewIds.ktv_footer_loading_layout);
		completeLayout = footerView.findViewById(ResourceIds.ViewIds.ktv_footer_complete_layout);
		// The base handles only pull-down, so loading more comes from the scroll listener instead.
		setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mListView = (ListView) getRefreshableView();
		mListView.setOnScrollListener(new MyScrollListener());
		mListView.setFooterDividersEnabled(false);
		refreshView();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Removing the footer first keeps it from being added twice when setAdapter is called
		// again.
		if(isAddFootLoadingView){
			mListView.removeFooterView(footerView);
		}
		mListView.addFooterView(footerView);
		isAddFootLoadingView = true;
		this.adapter = adapter;
		mListView.setAdapter(adapter);
	}

	public ListAdapter getAdapter() {
		return adapter;
	}

	public void showFootLoading(){
		if(loadingLayout != null){
			loadingLayout.setVisibility(View.VISIBLE);
		}
	}

	public void hiddenFootLoading(){
		if(loadingLayout != null){
			loadingLayout.setVisibility(View.GONE);
		}
	}

	public class MyScrollListener implements AbsListView.OnScrollListener {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if(mOnScrollListener != null){
				mOnScrollListener.onScrollStateChanged(view, scrollState);
			}
			if (scrollState == SCROLL_STATE_IDLE) {
				// With no refresh-and-load listener, nothing can load more, so the footer is taken
				// off the list.
				if(mOnRefreshListener2 == null){
					mListView.removeFooterView(footerView);
				}
				if(mLastItemVisible) {
					if(!footerView.isShown()){
						footerView.setVisibility(View.VISIBLE);
					}
					refreshView();
					// A page is requested only when load more is on, not all data is loaded, and a
					// listener exists; otherwise the footer just shows its current state.
					if(mLoadMoreEnable && !mLoadFinish && mOnRefreshListener2 != null){
						mOnRefreshListener2.onPullUpToRefresh(KtvPullToRefreshSwipeMenuListView.this);
					}
				}
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// Either the last item or the one before it counts as the end. For example, first 5
			// and visible 10 with a total of 16 gives 15 >= 15, which is true. An empty list never
			// counts.
			mLastItemVisible = (totalItemCount > 0) && (firstVisibleItem + visibleItemCount >= totalItemCount - 1);
			if(mOnScrollListener != null) {
				mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
		}

	}
	
	public void addHeaderView(View view){
		((SwipeMenuListView)getRefreshableView()).addHeaderView(view);
	}
	
	public void removeFooterView(){
		mListView.removeFooterView(footerView);
	}
	
	private void refreshView(){
		// When load more is off, both footer parts are hidden. When it is on and finished, loading
		// is hidden. When it is on and not finished, loading shows, but only once the adapter
		// holds items.
		if(!mLoadMoreEnable) {
			loadingLayout.setVisibility(View.GONE);
			completeLayout.setVisibility(View.GONE);
		} else {
			footerView.setVisibility(View.VISIBLE);
			if(mLoadFinish) {
				loadingLayout.setVisibility(View.GONE);
				if(mListView.getFirstVisiblePosition() == 0 && mListView.getLastVisiblePosition() + 1 == mListView.getChildCount()){
					completeLayout.setVisibility(View.GONE);
				}else{
					completeLayout.setVisibility(View.GONE);
				}
			} else {
				if(adapter != null && adapter.getCount() != 0){
					loadingLayout.setVisibility(View.VISIBLE);
					completeLayout.setVisibility(View.GONE);
				}
			}
		}
	}
	

	/**
	 * 是否开启显示加载更多
	 * @param isEnable
	 */
	public void setLoadMoreEnable(boolean isEnable) {
		mLoadMoreEnable = isEnable;
		refreshView();
	}

	/**
	 * 设置是否已加载完全部数据
	 * @param isFinish 已加载完
	 */
	public void loadFinish(boolean isFinish) {
		mLoadFinish = isFinish;
		refreshView();
	}

	public void setDefaultSize(int DefaultSize) {

	}


}

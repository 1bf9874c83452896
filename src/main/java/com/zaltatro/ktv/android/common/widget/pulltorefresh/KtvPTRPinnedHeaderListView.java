/*
 * Wraps a pull-down-to-refresh pinned-header list with a load-more footer and asks
 * mOnRefreshListener2 for the next page when scrolling stops near the end. The caller drives three
 * flags: setLoadMoreEnable shows the footer, setLoadMoreFinish(false) says more pages remain, and
 * setLoading(true) blocks further requests until it is cleared. MyScrollListener records in
 * onScroll whether the end is reached, and in onScrollStateChanged it fires onPullUpToRefresh only
 * when all three flags allow it. refreshView maps the two footer flags onto the loading and
 * complete parts.
 */
package com.zaltatro.ktv.android.common.widget.pulltorefresh;

import com.zaltatro.ktv.R;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;

import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.ktv.android.common.widget.pinnedHeaderListView.PinnedHeaderListView;

/**
 * 分组粘性布局列表
 */

public class KtvPTRPinnedHeaderListView extends PullToRefreshPinnedHeaderListView {

    private PinnedHeaderListView mListView;
    private View footerView;
    private View loading_layout;
    private View complete_layout;

    private boolean mLastItemVisible = false;
    private boolean mLoadMore = false;
    /**
     * Starts true, so no page is requested until setLoadMoreFinish(false) is called.
     */
    private boolean mLoadMoreFinish = true;

    /**
     * Set by the caller around a page load; while true, idle stops at the end request nothing.
     */
    private boolean isLoading;


    public KtvPTRPinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);

        footerView = LayoutInflater.from(context).inflate(R.layout.kg_load_more_view, null);

        loading_layout = footerView.findViewById(R.id.loading_layout);
        loading_layout.setVisibility(View.GONE);
        complete_layout = footerView.findViewById(R.id.complete_layout);
        complete_layout.setVisibility(View.GONE);
        // Only the top pull uses the base gesture; loading at the end comes from MyScrollListener.
        setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        mListView = (PinnedHeaderListView) getRefreshableView();

        // Replaces the list's scroll listener; MyScrollListener forwards every event to
        // mOnScrollListener, so callers keep their own listener.
        mListView.setOnScrollListener(new MyScrollListener());
        mListView.addFooterView(footerView);
        refreshView();

    }

    public void setLoadMoreEnable(boolean enable) {
        this.mLoadMore = enable;
        refreshView();
    }

    public void setLoading(boolean loading) {
        isLoading = loading;
    }

    public void setLoadMoreFinish(boolean finish) {
        this.mLoadMoreFinish = finish;
        refreshView();
    }

    public void setFooterViewVisible(int visible){
        footerView.setVisibility(visible);
    }

    public class MyScrollListener implements AbsListView.OnScrollListener {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (mOnScrollListener != null) {
                mOnScrollListener.onScrollStateChanged(view, scrollState);
            }
            // A page is requested only once scrolling has stopped, more pages remain and no load
            // is running.
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && !mLoadMoreFinish && !isLoading) {
                if (mLastItemVisible) {
                    if (mOnRefreshListener2 != null) {
                        mOnRefreshListener2.onPullUpToRefresh(KtvPTRPinnedHeaderListView.this);
                    }
                }
            }

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                int totalItemCount) {
            // True when the visible rows reach the second-to-last item: first 10, visible 5, total
            // 16 gives 15 >= 15. An empty list never counts as the end.
            mLastItemVisible =
                    totalItemCount > 0 && (firstVisibleItem + visibleItemCount >= totalItemCount - 1);
            if (mOnScrollListener != null) {
                mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }

        }
    }

    public void addHeaderView(View view) {
        ((PinnedHeaderListView) getRefreshableView()).addHeaderView(view);
    }

    /** Scrolls the list to the row (0: back to the top). */
    public void setSelection(int position) {
        ((PinnedHeaderListView) getRefreshableView()).setSelection(position);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        mListView.setAdapter(adapter);
    }

    private void refreshView() {
        // With load-more off, both parts are hidden but the footer's own visibility is left as it
        // was.
        if (!mLoadMore) {
            loading_layout.setVisibility(View.GONE);
            complete_layout.setVisibility(View.GONE);
        } else {
            footerView.setVisibility(View.VISIBLE);
            if (mLoadMoreFinish) {
                loading_layout.setVisibility(View.GONE);
                complete_layout.setVisibility(View.GONE);
            } else {
                complete_layout.setVisibility(View.GONE);
                loading_layout.setVisibility(View.VISIBLE);
            }
        }
    }
}

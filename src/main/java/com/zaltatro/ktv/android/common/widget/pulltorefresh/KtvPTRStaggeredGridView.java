/*
 * Applies the same load-more footer scheme as the pinned-header variant to a pull-down-to-refresh
 * staggered grid. onScroll records whether the last rows are visible. When scrolling then stops
 * there and setLoadMoreFinish(false) has marked more pages, onPullUpToRefresh on
 * mOnRefreshListener2 is posted to run 500 ms later. There is no loading flag, so each such idle
 * stop schedules its own call. refreshView turns mLoadMore and mLoadMoreFinish into the visibility
 * of the footer's loading and complete parts.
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
import com.zaltatro.ktv.android.common.widget.staggered.StaggeredGridView;

public class KtvPTRStaggeredGridView extends PullToRefreshStaggeredGridView {

    private StaggeredGridView mListView;
    private View footerView;
    private View loading_layout;
    private View complete_layout;

    private boolean mLastItemVisible = false;
    private boolean mLoadMore = false;
    /**
     * Starts true: nothing is requested until setLoadMoreFinish(false).
     */
    private boolean mLoadMoreFinish = true;


    public KtvPTRStaggeredGridView(Context context, AttributeSet attrs) {
        super(context, attrs);

        footerView = LayoutInflater.from(context).inflate(R.layout.kg_load_more_view, null);

        loading_layout = footerView.findViewById(R.id.loading_layout);
        loading_layout.setVisibility(View.GONE);
        complete_layout = footerView.findViewById(R.id.complete_layout);
        complete_layout.setVisibility(View.GONE);
        // Only the top pull uses the base gesture; page loading at the end is driven by
        // MyScrollListener.
        setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        mListView = (StaggeredGridView) getRefreshableView();

        // MyScrollListener forwards each event to mOnScrollListener before its own handling.
        mListView.setOnScrollListener(new MyScrollListener());
        mListView.addFooterView(footerView);
        refreshView();

    }

    public void setLoadMoreEnable(boolean enable) {
        this.mLoadMore = enable;
        refreshView();
    }

    public void setLoadMoreFinish(boolean finish) {
        this.mLoadMoreFinish = finish;
        refreshView();
    }

    public class MyScrollListener implements AbsListView.OnScrollListener {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (mOnScrollListener != null) {
                mOnScrollListener.onScrollStateChanged(view, scrollState);
            }
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && mLastItemVisible) {

                if (!mLoadMoreFinish) {
                    // The request runs 500 ms after the idle stop through the view's handler;
                    // mOnRefreshListener2 is checked when it runs, not when it is posted.
                    postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            if (mOnRefreshListener2 != null) {
                                mOnRefreshListener2.onPullUpToRefresh(KtvPTRStaggeredGridView.this);
                            }
                        }
                    }, 500);
                }
                // Runs on every idle stop at the end, even when no more pages remain, so the
                // footer follows the current flags.
                refreshView();
            }

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                int totalItemCount) {
            // Example: first 20, visible 8, total 29 gives 28 >= 28, so the end counts as reached
            // one item early; zero items never counts.
            mLastItemVisible =
                    totalItemCount > 0 && (firstVisibleItem + visibleItemCount >= totalItemCount - 1);
            if (mOnScrollListener != null) {
                mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }

        }
    }

    public void addHeaderView(View view) {
        ((StaggeredGridView) getRefreshableView()).addHeaderView(view);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        mListView.setAdapter(adapter);
    }

    private void refreshView() {
        // Load-more off hides both parts but leaves the footer itself as it was.
        if (!mLoadMore) {
            loading_layout.setVisibility(View.GONE);
            complete_layout.setVisibility(View.GONE);
        } else {
            footerView.setVisibility(View.VISIBLE);
            if (mLoadMoreFinish) {
                loading_layout.setVisibility(View.GONE);

                if (mListView.getFirstVisiblePosition() == 0
                        && mListView.getLastVisiblePosition() + 1 == mListView.getChildCount()) {
                    complete_layout.setVisibility(View.GONE);
                } else {
                    complete_layout.setVisibility(View.GONE);
                }

            } else {
                // More pages remain, so the loading part is shown.
                loading_layout.setVisibility(View.VISIBLE);
                complete_layout.setVisibility(View.GONE);
            }
        }
    }
}

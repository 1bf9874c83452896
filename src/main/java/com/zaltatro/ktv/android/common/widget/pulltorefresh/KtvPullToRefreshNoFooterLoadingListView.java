/*
 * A pull-down-to-refresh ListView that requests the next page through mOnRefreshListener2 when
 * scrolling stops at the end, without any footer of its own. setLoadMoreEnable and loadFinish only
 * store the two flags that gate the request, and callers manage any footer through addFooterView
 * and removeFooterView.
 */
package com.zaltatro.ktv.android.common.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.zaltatro.common.widget.listview.PullToRefreshListView;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.ktv.android.common.widget.IKtvLoadMore;

public class KtvPullToRefreshNoFooterLoadingListView extends PullToRefreshListView implements
        IKtvLoadMore {

    private ListAdapter adapter;

    private ListView mListView;

    private boolean mLastItemVisible = false;
    /**
     * Public and read on each idle stop, so a direct write takes effect at the next stop.
     */
    public boolean mLoadMoreEnable = false;
    /**
     * Starts true: nothing is requested until loadFinish(false).
     */
    public boolean mLoadFinish = true;


    public KtvPullToRefreshNoFooterLoadingListView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        mListView = getRefreshableView();
        // MyScrollListener takes the list's scroll events and forwards each one to
        // mOnScrollListener.
        mListView.setOnScrollListener(new MyScrollListener());
        mListView.setFooterDividersEnabled(false);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        this.adapter = adapter;
        mListView.setAdapter(adapter);
    }

    public ListAdapter getAdapter() {
        return adapter;
    }

    public class MyScrollListener implements AbsListView.OnScrollListener {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (mOnScrollListener != null) {
                mOnScrollListener.onScrollStateChanged(view, scrollState);
            }
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {


                if (mLastItemVisible) {

                    // A page is asked for only when load-more is enabled, not finished and a
                    // listener is set; repeated idle stops at the end each ask again.
                    if (mLoadMoreEnable && !mLoadFinish && mOnRefreshListener2 != null) {
                        mOnRefreshListener2.onPullUpToRefresh(KtvPullToRefreshNoFooterLoadingListView.this);
                    }
                }

            }

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                int totalItemCount) {
            // Example: first 5, visible 4, total 10 gives 9 >= 9, so the second-to-last item
            // counts as the end; an empty list never does.
            mLastItemVisible =
                    totalItemCount > 0 && (firstVisibleItem + visibleItemCount >= totalItemCount - 1);
            if (mOnScrollListener != null) {
                mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }

        }
    }

    public void addHeaderView(View view) {
        ((ListView) getRefreshableView()).addHeaderView(view);
    }

    public void addFooterView(View view) {
        ((ListView) getRefreshableView()).addFooterView(view);
    }

    public void removeFooterView(View view) {
        ((ListView) getRefreshableView()).removeFooterView(view);
    }

    public void setLoadMoreEnable(boolean enable) {
        this.mLoadMoreEnable = enable;
    }

    public void loadFinish(boolean finish) {
        this.mLoadFinish = finish;
    }
}

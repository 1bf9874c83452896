/*
 * Wraps a pull-down-to-refresh ListView with a load-more footer whose loading and complete parts
 * show the paging state, and asks mOnRefreshListener2 for the next page when scrolling stops at
 * the end. The footer starts hidden and is attached in setAdapter; setLoadMoreEnable and
 * loadFinish set the two flags, and refreshView maps them onto the footer. MyScrollListener
 * records in onScroll whether the end is reached. On the idle stop it shows the footer, refreshes
 * it and requests a page if load-more is on and not finished. With no mOnRefreshListener2 set, an
 * idle stop detaches the footer.
 */
package com.zaltatro.ktv.android.common.widget.pulltorefresh;

import com.zaltatro.ktv.R;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.zaltatro.common.widget.listview.PullToRefreshListView;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.ktv.android.common.widget.IKtvLoadMore;

public class KtvPullToRefreshListView extends PullToRefreshListView implements IKtvLoadMore {

    private ListAdapter adapter;

    private ListView mListView;
    private View footerView;
    private View loadingLayout;
    private View completeLayout;

    private boolean mLastItemVisible = false;
    /**
     * Public, so it can be written directly; that skips refreshView, which only setLoadMoreEnable
     * and loadFinish run.
     */
    public boolean mLoadMoreEnable = false;
    /**
     * Starts true: no page is requested until loadFinish(false).
     */
    public boolean mLoadFinish = true;

    /**
     * Records that the footer was attached, so a later setAdapter removes it before adding it
     * again and never stacks two copies.
     */
    private boolean isAddFootLoadingView = false;


    public KtvPullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);

        footerView = LayoutInflater.from(context).inflate(R.layout.kg_load_more_view, null);
        // Hidden until load-more is enabled or the end of the list is reached.
        footerView.setVisibility(View.GONE);
        loadingLayout = footerView.findViewById(R.id.loading_layout);
        completeLayout = footerView.findViewById(R.id.complete_layout);

        setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        mListView = getRefreshableView();
        mListView.setOnScrollListener(new MyScrollListener());
        mListView.setFooterDividersEnabled(false);
        refreshView();

    }

    public void setDefaultSize(int size) {

    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (isAddFootLoadingView) {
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

    public class MyScrollListener implements AbsListView.OnScrollListener {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (mOnScrollListener != null) {
                mOnScrollListener.onScrollStateChanged(view, scrollState);
            }
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                if (mOnRefreshListener2 == null) {
                    // Without a page listener, the footer is detached on each idle stop; only
                    // another setAdapter attaches it again.
                    mListView.removeFooterView(footerView);
                }

                if (mLastItemVisible) {
                    // isShown also reflects the ancestors' visibility, but only the footer's own
                    // visibility is set here.
                    if (!footerView.isShown()) {
                        footerView.setVisibility(View.VISIBLE);
                    }

                    refreshView();
                    // The footer refresh runs first, so the loading part is already showing when
                    // the request starts.
                    if (mLoadMoreEnable && !mLoadFinish && mOnRefreshListener2 != null) {
                        mOnRefreshListener2.onPullUpToRefresh(KtvPullToRefreshListView.this);
                    }
                }
            }

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                int totalItemCount) {
            // Example: first 0, visible 9, total 10 gives 9 >= 9, so the end counts as reached one
            // item before the last; zero items never does.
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

    /** The load-more row at the list's end (its loading and "no more" parts). */
    public View getFooterView() {
        return footerView;
    }

    /** Shows (the list is complete) or hides the "no more" part of the load-more row. */
    public void setShowCompleteLayout(boolean show) {
        if (completeLayout != null) {
            // Showing the complete part also shows the footer and hides the loading part; hiding
            // it leaves those two untouched.
            if (show) {
                footerView.setVisibility(View.VISIBLE);
                loadingLayout.setVisibility(View.GONE);
            }
            completeLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    public void removeFooterView() {
        mListView.removeFooterView(footerView);
    }

    private void refreshView() {
        if (!mLoadMoreEnable) {
            loadingLayout.setVisibility(View.GONE);
            completeLayout.setVisibility(View.GONE);
        } else {
            footerView.setVisibility(View.VISIBLE);
            if (mLoadFinish) {
                loadingLayout.setVisibility(View.GONE);

                if (mListView.getFirstVisiblePosition() == 0
                        && mListView.getLastVisiblePosition() + 1 == mListView.getChildCount()) {
                    completeLayout.setVisibility(View.GONE);
                } else {
                    completeLayout.setVisibility(View.GONE);
                }

            } else {
                // The loading part shows only when the list's adapter reports items; otherwise
                // both parts keep their state.
                if (mListView.getAdapter() != null && mListView.getAdapter().getCount() != 0) {
                    loadingLayout.setVisibility(View.VISIBLE);
                    completeLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    public void setLoadMoreEnable(boolean enable) {
        this.mLoadMoreEnable = enable;
        refreshView();
    }

    public void loadFinish(boolean finish) {
        this.mLoadFinish = finish;
        // The loading part is hidden first; refreshView shows it again when finish is false and
        // the list has items.
        hiddenFootLoading();
        refreshView();
    }

    /** Scrolls the list so the row at the position is at the top. */
    public void setSelection(int position) {
        getRefreshableView().setSelection(position);
    }
}

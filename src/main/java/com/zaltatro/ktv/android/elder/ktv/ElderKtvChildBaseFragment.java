/*
 * Provides a pull-to-refresh list page with one header and two footers. The header holds four
 * state views (content, retry, empty, loading), and each show method leaves at most one of them
 * visible. The footers are a load-more indicator and a bottom spacer. onViewCreated builds the
 * list, headers, refresh and scroll listeners and footers; onActivityCreated then marks the
 * fragment ready and runs any pending load through requestLoad, tryLoad and reloadData. Every
 * fetch in this class goes through requestData(loadMore), whose body is empty here. Pull-down
 * refresh and scroll-near-end paging first check isLoadingData, isPullRefreshing and
 * isLoadingMore; this class sets the last two but does not clear them, nor does it set hasData to
 * true.
 */
package com.zaltatro.ktv.android.elder.ktv;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Space;
import android.widget.TextView;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.netmusic.discovery.ui.DiscoveryScrollListener;
import com.zaltatro.common.account.LoginHelper;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.widget.CommonLoadingView;
import com.zaltatro.common.widget.listview.PullToRefreshListView;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.elder.ktv.adapter.ItemActionListener;

/**
 * 带下拉刷新、加载更多和状态头部的列表页面基类
 */
public class ElderKtvChildBaseFragment extends DelegateFragment {
    protected View topView;  
    protected ListView listView;

    protected PullToRefreshListView refreshListView = null;
    protected View contentStateView;
    protected View retryStateView;
    protected View emptyStateView;
    protected View loadingStateView;
    /**
     * Used for notifyDataSetChanged but not assigned in this class; it must be set before
     * showEmptyState runs, or before showStateForData runs with hasData true.
     */
    protected ItemActionListener adapter;

    protected boolean isActivityReady = false; // Activity 是否已创建且视图未销毁
    protected boolean needsLoad = false; // 是否需要加载数据
    protected boolean hasData = false; // 是否已经加载完成数据
    /**
     * When true and no data is loaded, showStateForData shows the retry header.
     */
    protected boolean isEmpty = false;
    /**
     * While true, reloadData does nothing.
     */
    protected boolean isLoadingLocked = false;

    protected int currentPage = 0;
    protected boolean isRefreshing = false; // 是否处于刷新状态
    protected boolean isLoadingData = false; // 是否处于数据加载中
    protected boolean isPullRefreshing = false; // 是否处于下拉刷新中
    protected boolean isLoadingMore = false; // 是否处于加载更多中
    /**
     * When false, onLoadMoreTriggered returns without touching the footer.
     */
    protected boolean canLoadMore = true; // 是否可加载更多


    /** 加载更多footer中的加载指示view */
    private View loadMoreIndicator = null;
    /** 加载更多footer中的加载动画view */
    private CommonLoadingView loadMoreSpinner = null;

    /**
     * Holds the indicator and spinner; it is added once as a non-selectable footer and kept so
     * showLoadMoreFooter can re-add it.
     */
    private View loadMoreFooter = null;


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
        refreshListView = (PullToRefreshListView)findViewById(ResourceIds.ViewIds.pull_to_refresh_list);
        refreshListView.setFriction(1.8F);
        // Only pulling from the start of the list is enabled, and that gesture routes to
        // onRefresh.
        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView = refreshListView.getRefreshableView();
        listView.setSelector(this.getResources().getDrawable(ResourceIds.DrawableIds.list_selector));

        // Headers go in before the footers added at the end of this method; both need listView
        // assigned above.
        initHeaderViews();

        topView = view.findViewById(ResourceIds.ViewIds.top_view);

        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                onRefresh();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });

        setOnScrollListener(new DiscoveryScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                super.onScrollStateChanged(absListView, scrollState);

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                super.onScroll(absListView, firstVisibleItem, visibleItemCount, totalItemCount);
                // Paging runs only once data exists and while no refresh is flagged.
                if (hasData && !isRefreshing) {
                    // offset counts header and footer rows so the checks below work on data rows
                    // only; for example, 1 header and 2 footers give 3.
                    int offset = listView.getFooterViewsCount() + listView.getHeaderViewsCount();
                    // When there are no data rows at all, a scroll event asks for more.
                    if (totalItemCount - offset == 0) {
                        onLoadMoreTriggered();
                    } else if (firstVisibleItem + visibleItemCount > totalItemCount - 2 - offset) {
                        onLoadMoreTriggered();
                    }
                }
            }

            public void onScrollPositionChanged(int i) {

            }
        }, listView);

        initFooterViews();

    }



    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A load requested earlier stays pending in needsLoad until this flag is set, and
        // requestLoad here runs it.
        isActivityReady = true;
        requestLoad();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the footer fields lets initFooterViews, which checks loadMoreIndicator for
        // null, build a fresh footer for the next view.
        isActivityReady = false;
        loadMoreIndicator = null;
        loadMoreSpinner = null;
        loadMoreFooter = null;
    }

    protected void initHeaderViews() {
        contentStateView = getLayoutInflater().inflate(ResourceIds.LayoutIds.content_state_header, listView, false);
        retryStateView = getLayoutInflater().inflate(ResourceIds.LayoutIds.retry_state_header, listView, false);
        emptyStateView = getLayoutInflater().inflate(ResourceIds.LayoutIds.empty_state_header, listView, false);
        loadingStateView = getLayoutInflater().inflate(ResourceIds.LayoutIds.loading_state_header, listView, false);

        View retryBtn = retryStateView.findViewById(ResourceIds.ViewIds.retry_button);

        retryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // While offline the tap does nothing, and the retry header stays shown.
                if (NetworkUtils.isNetworkAvailable(getContext())) {
                    onRefresh();
                }
            }
        });

        // One vertical container is the list's only header here, so the four state views scroll
        // with the list while the show methods toggle them.
        LinearLayout headerView = new LinearLayout(getContext());
        headerView.setOrientation(LinearLayout.VERTICAL);
        headerView.addView(contentStateView);
        headerView.addView(retryStateView);
        headerView.addView(emptyStateView);
        headerView.addView(loadingStateView);

        // The loading view starts hidden; the other three keep their layout visibility until a
        // show method runs.
        loadingStateView.setVisibility(View.GONE);

        listView.addHeaderView(headerView);

    }

    private void initFooterViews() {
        if (loadMoreIndicator == null) {

            loadMoreFooter = LayoutInflater.from(getContext()).inflate(ResourceIds.LayoutIds.load_more_footer, null);
            loadMoreIndicator = loadMoreFooter.findViewById(ResourceIds.ViewIds.load_more_indicator);
            loadMoreSpinner = (CommonLoadingView) loadMoreFooter.findViewById(ResourceIds.ViewIds.load_more_loading_view);

            // isSelectable false keeps the footer from being clicked or selected as a list row.
            listView.addFooterView(loadMoreFooter, null, false);
            loadMoreIndicator.setClickable(false);
            loadMoreIndicator.setVisibility(View.GONE);

            // A fixed-height spacer below the load-more footer, also non-selectable; it counts in
            // getFooterViewsCount.
            Space bottomView = new Space(getContext());
            bottomView.setLayoutParams(new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(ResourceIds.DimenIds.footer_space_height)));
            listView.addFooterView(bottomView, null, false);
        }
    }

    protected void showContentState() {
        contentStateView.setVisibility(View.VISIBLE);
        retryStateView.setVisibility(View.GONE);
        emptyStateView.setVisibility(View.GONE);
        loadingStateView.setVisibility(View.GONE);
    }

    protected void showRetryState() {
        contentStateView.setVisibility(View.GONE);
        retryStateView.setVisibility(View.VISIBLE);
        emptyStateView.setVisibility(View.GONE);
        loadingStateView.setVisibility(View.GONE);
    }

    /**
     * Hides every state header; showStateForData uses this once data is present.
     */
    protected void showNothing() {
        contentStateView.setVisibility(View.GONE);
        retryStateView.setVisibility(View.GONE);
        emptyStateView.setVisibility(View.GONE);
        loadingStateView.setVisibility(View.GONE);
    }

    protected void showEmptyState() {
        contentStateView.setVisibility(View.GONE);
        retryStateView.setVisibility(View.GONE);
        emptyStateView.setVisibility(View.VISIBLE);
        loadingStateView.setVisibility(View.GONE);

        // The subclass type picks the empty message; other subclasses keep the layout's text.
        if(this instanceof ElderKtvHotMusicFragment) {
            emptyStateView.findViewById(ResourceIds.ViewIds.empty_state_text).setVisibility(View.VISIBLE);
            ((TextView)emptyStateView.findViewById(ResourceIds.ViewIds.empty_state_text)).setText("暂无推荐作品");

        } else if (this instanceof ElderKtvOrderedFragment) {
            emptyStateView.findViewById(ResourceIds.ViewIds.empty_state_text).setVisibility(View.VISIBLE);
            ((TextView)emptyStateView.findViewById(ResourceIds.ViewIds.empty_state_text)).setText("暂无已点伴奏");
        }

        // adapter must be non-null here.
        adapter.notifyDataSetChanged();

    }

    protected void showLoadingState() {
        contentStateView.setVisibility(View.GONE);
        retryStateView.setVisibility(View.GONE);
        emptyStateView.setVisibility(View.GONE);
        loadingStateView.setVisibility(View.VISIBLE);
    }

    public void requestLoad() {
        // The flag keeps the request pending if tryLoad cannot run it yet.
        needsLoad = true;
        tryLoad();
    }

    /** 条件满足时加载数据，并按数据状态切换头部视图 */
    protected void tryLoad() {
        if (!hasData) {
            // With a context but no network, the retry header shows and needsLoad stays set for
            // the next tryLoad call; a null context skips this check.
            if (getContext() != null && !NetworkUtils.isNetworkAvailable(getContext())) {
                showRetryState();
            } else if (needsLoad && isActivityReady) {
                if (!hasData) {
                    reloadData();
                }
                // Cleared after the request is issued; the header then reflects the flags as they
                // stand once requestData returns.
                needsLoad = false;
                showStateForData();
            }
        }
    }

    public void reloadData() {
        // Skipped while locked or before the activity is ready; otherwise both data flags are
        // cleared and the first page is requested (loadMore false).
        if (!isLoadingLocked && isActivityReady) {
            hasData = false;
            isEmpty = false;
            requestData(false);
        }
    }

    private void showStateForData() {
        // Checks run in order: data, then empty, then login. For example, no data, not empty and
        // logged out gives the loading header.
        if (hasData) {
            adapter.notifyDataSetChanged();
            showNothing();
        } else if (isEmpty) {
            showRetryState();
        } else if (LoginHelper.isLoggedIn()) {
            showContentState();
        } else {
            showLoadingState();
        }
    }

    protected void onRefresh() {
        // Clears isRefreshing so the scroll listener may page again.
        isRefreshing = false;

        if (!NetworkUtils.isNetworkAvailable(getContext())) { // 若无网络，要把listView恢复
            refreshListView.onRefreshComplete();
        }

        // The refresh is dropped while any load is flagged; offline, it still proceeds after the
        // list has been reset.
        if (!isLoadingData && !isPullRefreshing && !isLoadingMore) {
            startRefresh();
        }
    }

    private void startRefresh() {
        // Until cleared elsewhere, this flag blocks further refreshes and paging.
        isPullRefreshing = true;
        isRefreshing = false;
        requestData(false);
    }

    private void onLoadMoreTriggered() {
        if (canLoadMore) {
            // Offline, the indicator is hidden but the footer stays in the list.
            if (!NetworkUtils.isNetworkAvailable(getContext())) {
                hideLoadMoreFooter(false);
            } else if (!isLoadingData && !isPullRefreshing && !isLoadingMore) {
                showLoadMoreFooter();
                startLoadMore();
            }
        }
    }

    private void startLoadMore() {
        isLoadingMore = true;
        requestData(true);
    }

    private void showLoadMoreFooter() {
        // The footer is re-added only when the list has no footer at all; the bottom spacer also
        // counts, so while the spacer remains this branch is skipped.
        if (listView != null && listView.getFooterViewsCount() < 1) {
            if (loadMoreFooter != null)
                listView.addFooterView(loadMoreFooter);
        }

        // The spinner starts only when the indicator changes from hidden to visible, so repeated
        // scroll triggers do not restart it.
        if (loadMoreIndicator != null
                && loadMoreIndicator.getVisibility() != View.VISIBLE) {
            if (DebugLog.enabled)
                DebugLog.log("log.test", "show loading more footer");

            loadMoreIndicator.setVisibility(View.VISIBLE);
            loadMoreSpinner.getLoadingPresenter().startLoading();
        }
    }

    protected void hideLoadMoreFooter(boolean removeFooter) {
        if (loadMoreIndicator != null
                && loadMoreIndicator.getVisibility() != View.GONE) {
            loadMoreIndicator.setVisibility(View.GONE);
        }

        // Passing true also detaches the footer; showLoadMoreFooter can re-add it only when no
        // footer remains.
        if (removeFooter) {
            if (loadMoreFooter != null) {
                listView.removeFooterView(loadMoreFooter);
            }
        }

    }

    /**
     *  加载数据。
     *  @param loadMore 是否是加载更多。
     */
    public void requestData(boolean loadMore) {
    }
}

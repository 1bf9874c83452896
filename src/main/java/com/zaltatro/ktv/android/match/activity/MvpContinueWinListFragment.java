/*
 * Shows a paged ranking of winning streaks. The top entry of a refreshed list is also shown in a
 * banner header above the list. loadData requests pageSize entries for the 1-based pageIndex.
 * onDataLoaded advances the page and passes the rows to WinStreakShowHelper, which fills the
 * adapter and updates the banner. The first load runs in onFragmentFirstStart, and the error-view
 * retry and pull-up load-more reuse loadData, guarded by the loading flag. Tapping a row opens
 * that player's zone, and image loading pauses during flings.
 */
package com.zaltatro.ktv.android.match.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bumptech.glide.Glide;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.dto.sing.match.WinningStreakInfo;
import com.zaltatro.dto.sing.match.WinningStreakList;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter2;
import com.zaltatro.ktv.android.common.util.ZoneNavigator;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.PullToRefreshListViewShowHelper;
import com.zaltatro.ktv.android.match.adapter.WinningStreakAdapter;
import com.zaltatro.ktv.android.match.helper.MatchBannerHeadDelegate;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.contest.WinningStreakRequest;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;
import com.zaltatro.ktv.statistics.KtvStatistics;

import java.util.List;

public class MvpContinueWinListFragment extends KtvBaseTitleFragment implements View.OnClickListener {
    private KtvPullToRefreshListView refreshListView;
    private KtvEmptyView emptyView;
    private WinningStreakAdapter adapter;
    private MatchBannerHeadDelegate streakHeaderHelper;
    private WinStreakShowHelper showHelper;
    private WinningStreakInfo topStreak;
    /**
     * Next page to request, starting at 1; it advances only after a non-null response, so a retry
     * after failure asks for the same page.
     */
    private int pageIndex = 1;
    /**
     * Static, so every instance shares one page size; it is both the request size and the helper's
     * limit.
     */
    private static int pageSize = 20;
    /**
     * Set for each request and cleared in both callbacks; pull-ups are ignored while it is true.
     */
    private boolean loading = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.de, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        bindListeners();
    }

    private void initViews(View rootView) {
        initTitleDelegate();
        getTitleBar().setTitle(getString(R.string.t9));
        refreshListView = (KtvPullToRefreshListView) rootView.findViewById(R.id.ng);
        refreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        refreshListView.setLoadMoreEnable(true);//支持上拉加载更多
        adapter = new WinningStreakAdapter(activity, this);
        refreshListView.setAdapter(adapter);
        View headerView = LayoutInflater.from(activity).inflate(R.layout.df,null);
        // The banner header occupies list position 0, so adapter rows start at position 1.
        refreshListView.addHeaderView(headerView);
        emptyView = (KtvEmptyView) rootView.findViewById(R.id.ad);
        // Nothing is shown until loadData puts up the loading view for the first page.
        emptyView.hideAllView();
        ((ListView) refreshListView.getRefreshableView()).setSelection(0);
        showHelper = new WinStreakShowHelper(activity, emptyView, adapter, refreshListView, pageSize);
        streakHeaderHelper = new MatchBannerHeadDelegate(this, headerView);
        streakHeaderHelper.updateStatus(0);
        // Banner stays hidden until showRefreshDataList receives a non-empty list.
        streakHeaderHelper.setRootVisibility(View.GONE);
        registerHelper(streakHeaderHelper);
    }

    private void bindListeners() {
        refreshListView.setOnScrollListener(new GlideScrollListener()); //加载图片滑动监听器
        refreshListView.setOnRefreshListener(new WinStreakRefreshListener());
        //用户点击事件
        refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                if (adapter == null)
                    return;
                WinningStreakInfo streakInfo = null;
                // Position 0 is the banner, mapped to topStreak; other positions shift by one to
                // index the adapter. For example, position 3 maps to adapter item 2.
                if (pos == 0) {
                    streakInfo = topStreak;
                } else {
                    streakInfo = (WinningStreakInfo) adapter.getItem(pos - 1);
                }
                if (streakInfo == null || streakInfo.getPlayerBase() == null) return;
                int playerId = streakInfo.getPlayerBase().getPlayerId();
                // A playerId of 0 is treated as having no zone to open, so the click is not logged
                // or followed.
                if (playerId != 0) {
                    KtvStatistics.onEvent(activity, "ktv_pk_click_victoryinrow_list_jump");
                    ZoneNavigator.openZone(playerId);
                }
            }
        });

        emptyView.setErrorViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry only when a network is available; otherwise it toasts.
                if (!NetworkUtils.isNetworkAvailable(activity)) {
                    ToastUtils.show(activity, "似乎没有网络哦");
                } else {
                    loadData();
                }
            }
        });
    }

    @Override
    public void onFragmentFirstStart() {
        super.onFragmentFirstStart();
        loadData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public boolean hasMenu() {
        return false;
    }

    /**
     * Subclasses the shared list helper only to copy the first refreshed entry into the banner
     * before the base display logic runs.
     */
    class WinStreakShowHelper extends PullToRefreshListViewShowHelper<WinningStreakInfo> {
        public WinStreakShowHelper(Context context, KtvEmptyView emptyView, BaseListAdapter2 adapter,
                                   KtvPullToRefreshListView refreshListView, int limit) {
            super(context, emptyView, adapter, refreshListView, limit, true);
        }

        @Override
        protected void showRefreshDataList(List<WinningStreakInfo> streaks) {
            // An empty list leaves the banner and topStreak as they were.
            if (!CollectionUtils.isEmpty(streaks)) {
                topStreak = streaks.get(0);
                streakHeaderHelper.setRootVisibility(View.VISIBLE);
                streakHeaderHelper.bindWinningStreak(topStreak);
            }
            super.showRefreshDataList(streaks);
        }
    }

    /*--------------------公共方法接口-------------------*/

    @Override
    public void scrollToTop() {
        refreshListView.setSelection(0);
    }

    private class WinStreakRefreshListener implements PullToRefreshBase.OnRefreshListener2 {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase refreshView) {

        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            // Offline pull-ups clear the flag and show the load-more failure instead of
            // requesting.
            if (!NetworkUtils.isNetworkConnected(activity)) {
                loading = false;
                showHelper.showLoadMoreFail();
            } else {
                if (loading)
                    return;
                loadData();
            }
        }
    }

    private void loadData() {
        loading = true;
        // The full loading view appears only for the first page; later pages rely on the list's
        // load-more footer.
        if (pageIndex == 1) emptyView.showLoading();
        WinningStreakRequest request = new WinningStreakRequest(activity);
        request.loadWinningStreaks(pageSize, pageIndex, new WinningStreakRequest.Callback() {
            @Override
            public void onSuccess(WinningStreakList winningStreakInfo) {
                onDataLoaded(winningStreakInfo);
            }

            @Override
            public void onFail(int errorCode, String errorMessage, ProtocolError error) {
                loading = false;
                showHelper.showLoadFail(errorMessage, errorCode);
            }
        });
    }

    private void onDataLoaded(WinningStreakList winningStreakInfo) {
        loading = false;
        // A null body hides the list, shows the error view and leaves pageIndex unchanged for the
        // retry.
        if (winningStreakInfo == null) {
            refreshListView.setVisibility(View.GONE);
            refreshListView.onRefreshComplete();
            emptyView.showError();
        } else {
            // Decided before the increment. For example, the first call sees pageIndex 1, passes
            // firstPage = true, and leaves pageIndex at 2.
            boolean firstPage = (pageIndex == 1) ? true : false;
            pageIndex++;
            showHelper.showData(winningStreakInfo.getWinningStreakList(), firstPage);
        }
    }

    private class GlideScrollListener implements AbsListView.OnScrollListener {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // 2 is AbsListView's fling state; Glide requests pause while flinging and resume in
            // the idle and touch-scroll states.
            if (2 == scrollState) {//快速滑动时暂停加载图片，否则恢复加载
                Glide.with(MvpContinueWinListFragment.this).pauseRequests();
            } else {
                Glide.with(MvpContinueWinListFragment.this).resumeRequests();
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }
    }
}

/*
 * Shows the daily list of recommended songs, loaded page by page through a load-more footer with
 * no pull-down refresh. onViewCreated builds the list, the empty view and a PlaySongHelper that
 * serves both as a delegate and as the adapter's song action listener. onFragmentFirstStart
 * fetches the first page through MatchBestSongRequest, and onDataLoaded passes each reply to
 * ListHelper and refreshes play state. Tapping a row opens MvpTomorrowDetailFragment with the song
 * under the "songInfo" key that fragment reads, and the play-all footer plays the whole list.
 */
package com.zaltatro.ktv.android.discover.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.listview.extra.PullToRefreshAdapterViewBase;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.dto.sing.match.MatchBestSongInfo;
import com.zaltatro.dto.sing.match.MatchBestSongInfoList;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter2;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.PullToRefreshListViewShowHelper;
import com.zaltatro.ktv.android.discover.adapter.MatchBestSongAdapter;
import com.zaltatro.ktv.android.protocol.contest.MatchBestSongRequest;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.song.helper.PlaySongHelper;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.util.click.ClickThrottle;

import java.util.List;

/**
 * 每日金曲推荐列表页
 */
public class MvpTomorrowListFragment extends KtvBaseTitleFragment implements View.OnClickListener{


    private MatchBestSongAdapter adapter;
    /**
     * Page size for every request and for ListHelper; it is static, so all instances share it.
     */
    private static int pageSize = 50;
    private ListHelper listHelper;

    private KtvPullToRefreshListView listView;
    /**
     * The play-all view, whose clicks arrive in this fragment's onClick.
     */
    private View footerView;
    private KtvEmptyView emptyView;
    private PlaySongHelper playerHelper;

    /**
     * Next page to request, starting at 1 and advanced only by a non-null reply; nothing in this
     * class resets it.
     */
    private int pageIndex = 1;
    /**
     * Set by loadData and cleared by each reply; only the load-more listener checks it.
     */
    private boolean loading = false;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ktv_mvp_tomorrow_list_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        bindListeners();
    }

    private void initViews(View view) {
        enableTitleDelegate();
        getTitleDelegate().setTitle("每日金曲推荐");

        listView = (KtvPullToRefreshListView) view.findViewById(R.id.ktv_list_view);
        // DISABLED turns off the pull gestures, so pages after the first come only through the
        // load-more footer.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        listView.setLoadMoreEnable(true);
        adapter = new MatchBestSongAdapter(mContext);
        listView.setAdapter(adapter);

        emptyView = (KtvEmptyView) view.findViewById(R.id.ktv_empty_view);
        emptyView.hideAllView();

        ((ListView) listView.getRefreshableView()).setSelection(0);
        listHelper = new ListHelper(mContext, emptyView, adapter, listView, pageSize);


        footerView = view.findViewById(R.id.ktv_play_all);

        // The helper gets the adapter, is added as a delegate and is also set as the adapter's
        // song action listener, so row song actions and play-all go through one object.
        playerHelper = new PlaySongHelper(this,adapter);
        addDelegate(playerHelper);

        adapter.setSongActionListener(playerHelper);
    }

    private void bindListeners() {
        listView.setOnScrollListener(new ListScrollListener());
        listView.setOnRefreshListener(new ListRefreshListener());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the upper bound is checked before the item is read.
                if (position < adapter.getCount()) {
                    KtvStatistics.onEvent(mContext, "ktv_find_goldensong_more");
                    MatchBestSongInfo item = adapter.getItemT(position);
                    Bundle cData = new Bundle();
                    // The key must match the "songInfo" key MvpTomorrowDetailFragment reads; a
                    // null item there makes that fragment finish.
                    cData.putParcelable("songInfo",item);
                    FragmentLauncher.startFragment(MvpTomorrowDetailFragment.class,cData);
                }
            }
        });
        emptyView.setErrorViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry asks for the current pageIndex, which a failed request does not advance.
                if (!NetworkUtils.isNetworkAvailable(mContext)) {
                    ToastUtils.showToast(mContext, "似乎没有网络哦");
                } else {
                    loadData();
                }
            }
        });
        footerView.setOnClickListener(this);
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
    public boolean hasMenu() {
        return false;
    }

    @Override
    public void scrollToTop() {
        listView.setSelection(0);
    }

    private void loadData() {
        loading = true;
        // The full-screen loading view is shown for every page-1 request, whether or not rows are
        // already shown.
        if ( pageIndex == 1) {
            emptyView.showLoading();
        }
        MatchBestSongRequest request = new MatchBestSongRequest(mContext);
        request.loadBestSongs(pageSize, pageIndex, false, new MatchBestSongRequest.Callback() {
            @Override
            public void onSuccess(MatchBestSongInfoList data) {
                onDataLoaded(data);
            }

            @Override
            public void onFail(int errCode, String errMsg, ProtocolError commonError) {
                // pageIndex stays put, so the next attempt repeats the same page.
                loading = false;
                listHelper.showLoadFail(errMsg, errCode);
            }
        });
    }

    private void onDataLoaded(MatchBestSongInfoList data) {
        loading = false;
        if ( null == data ) {
            // A null reply hides the list and shows the error view; pageIndex is not advanced.
            listView.setVisibility(View.GONE);
            listView.onRefreshComplete();
            emptyView.showError();
        } else {
            // isFirstPage is read before the increment: page 1 gives true and moves pageIndex to 2
            // for the next load-more.
            boolean isFirstPage = pageIndex == 1;
            pageIndex++;
            listHelper.showData(data.getDayMvpList(), isFirstPage);
            // Play state is refreshed once new rows arrive, as onFragmentResume also does.
            playerHelper.updatePlayState();
        }
    }

    @Override
    public void onClick(View v) {
        // The statistics event is sent on every tap, even when nothing plays.
        if ( v.getId() == R.id.ktv_play_all ) {
            KtvStatistics.onEvent(mContext, "ktv_find_goldensong_play");
            // Play-all needs a non-empty adapter, and ClickThrottle drops a tap that comes within
            // the 1000 window of the previous one.
            if ( adapter != null && adapter.getCount() != 0 && !ClickThrottle.isFastClick(1000) ) {
                playerHelper.playAll();
            }
        }
    }

    public boolean hasKtvMiniBar() {
        return true;
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        if ( playerHelper != null) {
            playerHelper.updatePlayState();
        }
    }

    /**
     * Glide requests are paused while the list flings and resumed in every other scroll state.
     */
    private class ListScrollListener implements AbsListView.OnScrollListener {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // 2 = fling
            if ( 2 == scrollState ) {
                com.bumptech.glide.Glide.with(MvpTomorrowListFragment.this).pauseRequests();
            } else {
                com.bumptech.glide.Glide.with(MvpTomorrowListFragment.this).resumeRequests();
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }
    }



    /**
     * Pull-down does nothing, matching the DISABLED mode. Pull-up loads the next page when there
     * is a connection and no request is running; without a connection it marks the load-more as
     * failed and hides the footer indicator.
     */
    private class ListRefreshListener implements PullToRefreshBase.OnRefreshListener2 {
        public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            if (!NetworkUtils.isNetworkConnected(mContext)) {
                listHelper.showLoadMoreFail();
                listView.loadFinish(false);
                listView.hiddenFootLoading();
            } else if (!loading) {
                loadData();
            }
        }
    }


    /**
     * Binds the shared pull-to-refresh display helper to MatchBestSongInfo rows; the constructor
     * passes the page size and a false flag, and the override only delegates to the base.
     */
    class ListHelper extends PullToRefreshListViewShowHelper<MatchBestSongInfo> {

        public ListHelper(Context context, KtvEmptyView emptyView, BaseListAdapter2 baseListAdapter, KtvPullToRefreshListView listView, int pageSize) {
            super(context, emptyView, baseListAdapter, (PullToRefreshAdapterViewBase) listView, pageSize, false);
        }

        @Override
        protected void showRefreshDataList(List<MatchBestSongInfo> dataList) {
            super.showRefreshDataList(dataList);
        }
    }
}

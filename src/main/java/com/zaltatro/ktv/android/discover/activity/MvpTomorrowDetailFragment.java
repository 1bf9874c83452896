/*
 * Shows the paged list of recommended recordings for one song, with a song header above the list,
 * pull-down refresh and a load-more footer. onViewCreated builds the views, reads the song from
 * saved state or the arguments, then wires the listeners, and onFragmentFirstStart fetches the
 * first page. Every fetch goes through loadData to RecommendOpusRequest, and a successful reply
 * passes through onDataLoaded into DetailListHelper, which fills the adapter. The fields pageIndex
 * and loading are shared by the load, refresh and retry paths. Tapping a row hands the loaded list
 * to the player and opens PlayOpusFragment.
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

import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.listview.extra.PullToRefreshAdapterViewBase;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.dto.sing.match.MatchBestSongInfo;
import com.zaltatro.dto.sing.match.RespSongRecommendOpusList;
import com.zaltatro.dto.sing.song.newsongs.RespDayMvp;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter2;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.PullToRefreshListViewShowHelper;
import com.zaltatro.ktv.android.match.adapter.DayMvpAdapter;
import com.zaltatro.ktv.android.discover.protocol.RecommendOpusRequest;
import com.zaltatro.ktv.android.discover.widget.SongHeaderHelper;
import com.zaltatro.ktv.android.playopus.PlayOpusFragment;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.framework.common.util.PlayListHelper;

import java.util.List;

public class MvpTomorrowDetailFragment extends KtvBaseTitleFragment {

    private KtvPullToRefreshListView listView;
    private View headerView;
    private DayMvpAdapter adapter;
    /**
     * Page size sent with every request and given to DetailListHelper; it is static, so all
     * instances share it.
     */
    private static int pageSize = 50;
    /**
     * The song whose recordings are listed; it stays null when neither saved state nor arguments
     * hold a "songInfo" key, and requests then use song id 0.
     */
    private MatchBestSongInfo songInfo;
    private DetailListHelper listHelper;
    private KtvEmptyView emptyView;
    private SongHeaderHelper headerHelper;
    /**
     * Next page to request, starting at 1; it advances only after a non-null reply and is reset to
     * 1 by pull-down refresh.
     */
    private int pageIndex = 1;
    /**
     * Set when a request starts and cleared by each reply or by a refresh without network; only
     * the refresh listener reads it, and loadData itself does not check it.
     */
    private boolean loading = false;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ktv_mvp_tomorrow_detail_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        enableTitleDelegate();
        getTitleDelegate().setTitle(getString(R.string.ktv_mvp_tomorrow_title));
        Bundle bundle = getArguments();
        Bundle bundleData = null;
        // Saved state is used only when it actually holds "songInfo", which onSaveInstanceState
        // writes only for a non-null song; otherwise the launch arguments are read.
        if (savedInstanceState != null && savedInstanceState.containsKey("songInfo") ) {
            bundleData = savedInstanceState;
        } else {
            bundleData = bundle;
        }
        // initViews must run before applyBundle, because applyBundle hands the song to
        // headerHelper, which initViews creates.
        initViews(view);
        applyBundle(bundleData);
        bindListeners();
    }

    /**
     * A present key with a null value closes the fragment; an absent key leaves songInfo null and
     * the fragment stays open.
     */
    private void applyBundle(Bundle bundleData) {
        if ( bundleData.containsKey("songInfo") ) {
            songInfo = (MatchBestSongInfo) bundleData.getParcelable("songInfo");
            if ( null == songInfo ) {
                finish();
            } else {
                headerHelper.setSongInfo(songInfo);
            }
        }
    }

    private void initViews(View view) {
        listView = (KtvPullToRefreshListView) view.findViewById(R.id.ktv_list_view);
        headerView = view.findViewById(R.id.ktv_song_header);

        // Pull-down is the only pull gesture; later pages come through the load-more footer
        // enabled on the next line.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setLoadMoreEnable(true);
        adapter = new DayMvpAdapter(mContext, this);
        listView.setAdapter(adapter);

        emptyView = (KtvEmptyView) view.findViewById(R.id.ktv_empty_view);
        emptyView.hideAllView();

        ((ListView) listView.getRefreshableView()).setSelection(0);
        // The helper gets the same adapter, list and empty view, so data it shows lands in the
        // adapter that the click handler reads from.
        listHelper = new DetailListHelper(mContext, emptyView, adapter, listView, pageSize);

        headerHelper = new SongHeaderHelper(this, headerView);
        addDelegate(headerHelper);

        getTitleDelegate().getRightView().setVisibility(View.GONE);
        // Colour 0 is fully transparent, so the header behind the title bar shows through.
        getTitleDelegate().getTitleBar().setBackgroundColor(0);
    }

    private void bindListeners() {
        listView.setOnScrollListener(new DetailScrollListener());
        listView.setOnRefreshListener(new DetailRefreshListener());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The song is required here because its name is passed on as the recording name.
                if (adapter != null && position < adapter.getCount() && adapter.getItemT(position) != null && songInfo!=null) {
                    KtvStatistics.onEvent(mContext, "ktv_find_goldensong_song");
                    RespDayMvp item = adapter.getItemT(position);
                    // The keys are written into this fragment's own arguments bundle, which is
                    // then passed to PlayOpusFragment.
                    Bundle cData = getArguments();
                    cData.putLong("PLAY_OPUS_ID_KEY", item.getOpusId());
                    cData.putString("PLAY_OPUS_NAME_KEY", songInfo.getSongName());
                    cData.putString("PLAY_OPUS_HASH_KEY", item.getOpusHash());
                    if ( item.getPlayerBase() != null ) {
                        // The owner id is added only when the item carries player data.
                        cData.putInt("PLAY_OWNER_ID_KEY", item.getPlayerBase().getPlayerId());
                    }
                    // The whole loaded list becomes the play list, starting at the tapped
                    // position.
                    PlayListHelper.setPlayList(mContext, adapter.getItems(), position);
                    startFragment(PlayOpusFragment.class, cData);
                }
            }
        });
        emptyView.setErrorViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry requests the current pageIndex, which a failed request never advances, so
                // the same page is asked for again.
                if (!NetworkUtils.isNetworkAvailable(mContext)) {
                    ToastUtils.showToast(mContext, "似乎没有网络哦");
                } else {
                    loadData();
                }
            }
        });
    }

    @Override
    public void onFragmentFirstStart() {
        super.onFragmentFirstStart();
        if ( headerHelper != null && songInfo != null) {
            // songInfo is null when the arguments carried no "songInfo"; the album url is then
            // left unset.
            headerHelper.setAlbumUrl(songInfo.getSongAlbumURL());
        }
        // Runs after onViewCreated has applied the song, so the first request already carries its
        // id.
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
        // The full-screen loading view is used only for page 1 with nothing shown; a pull-down
        // over existing rows keeps them visible.
        if ( pageIndex == 1 && adapter.isEmpty()) {
            emptyView.showLoading();
        }
        int songId = 0;
        if ( songInfo != null ) {
            songId = songInfo.getSongId();
        }
        RecommendOpusRequest request = new RecommendOpusRequest(mContext);
        request.loadOpusList(songId, pageSize, pageIndex, new RecommendOpusRequest.OpusListCallback() {
            @Override
            public void onSuccess(RespSongRecommendOpusList data) {
                onDataLoaded(data);
            }

            @Override
            public void onFail(int errCode, String errMsg, ProtocolError commonError) {
                // pageIndex is left unchanged, so the next attempt asks for the same page.
                loading = false;
                listHelper.showLoadFail(errMsg, errCode);
                listView.setVisibility(View.VISIBLE);
            }
        });
    }

    private void onDataLoaded(RespSongRecommendOpusList data) {
        loading = false;
        // A null reply stops the refresh animation and shows the error view without advancing
        // pageIndex.
        if ( null == data ) {
            listView.onRefreshComplete();
            emptyView.showError();
        } else {
            // isFirstPage is read before the increment: with pageIndex 1 it is true and pageIndex
            // becomes 2, so the next load-more asks for page 2.
            boolean isFirstPage = pageIndex == 1;
            pageIndex++;
            if ( headerHelper != null) {
                headerHelper.setSingerName(data.getSingerName());
            }
            List<RespDayMvp> list = data.getRecommendOpusList();
            // Every non-null item is stamped with the song name from the reply; null items are
            // skipped.
            for ( RespDayMvp item : list) {
                if (item != null) {
                    item.setSongName(data.getSongName());
                }
            }
            listHelper.showData(list, isFirstPage);
        }
    }

    public boolean hasKtvMiniBar() {
        return true;
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        if ( songInfo != null ) {
            // onViewCreated reads this back and prefers it over the launch arguments.
            outState.putParcelable("songInfo", songInfo);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
    }

    /**
     * Glide image requests are paused while the list flings and resumed in every other scroll
     * state, so rows flung past do not start image loads.
     */
    private class DetailScrollListener implements AbsListView.OnScrollListener {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // 2 = fling
            if (2 == scrollState) {
                com.bumptech.glide.Glide.with(MvpTomorrowDetailFragment.this).pauseRequests();
            } else {
                com.bumptech.glide.Glide.with(MvpTomorrowDetailFragment.this).resumeRequests();
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }
    }


    /**
     * Pull-down restarts from page 1 and pull-up fetches pageIndex, the page after the last one
     * loaded; without a connection both stop their progress indicators and send no request.
     */
    private class DetailRefreshListener implements PullToRefreshBase.OnRefreshListener2 {
        public void onPullDownToRefresh(PullToRefreshBase refreshView) {
            if (!NetworkUtils.isNetworkConnected(mContext)) {
                loading = false;
                listView.onRefreshComplete();
                listView.loadFinish(false);
                listView.hiddenFootLoading();
            } else if (!loading) {
                // A pull while a request is running sends nothing.
                pageIndex = 1;
                loadData();
            }
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            if (!NetworkUtils.isNetworkConnected(mContext)) {
                loading = false;
                // Reports the failed load-more through the helper before the footer is closed.
                listHelper.showLoadMoreFail();
                listView.loadFinish(false);
                listView.hiddenFootLoading();
            } else if (!loading) {
                loadData();
            }
        }
    }



    /**
     * Binds the shared pull-to-refresh display helper to RespDayMvp rows; the constructor passes
     * the page size and a false flag to the base, and the override only delegates.
     */
    class DetailListHelper extends PullToRefreshListViewShowHelper<RespDayMvp> {

        public DetailListHelper(Context context, KtvEmptyView emptyView, BaseListAdapter2 baseListAdapter, KtvPullToRefreshListView listView, int pageSize) {
            super(context, emptyView, baseListAdapter, (PullToRefreshAdapterViewBase) listView, pageSize, false);
        }

        @Override
        protected void showRefreshDataList(List<RespDayMvp> dataList) {
            super.showRefreshDataList(dataList);
        }
    }
}

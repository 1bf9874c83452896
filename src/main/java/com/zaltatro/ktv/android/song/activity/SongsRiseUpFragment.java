/*
 * Shows the rising-trend song list, fetched 50 songs per page from RiseUpSongProtocol with no
 * singer filter. Loading starts when the view is created, and again when the page is shown with an
 * empty adapter, on pull-up and on the error view's retry. An isLoading flag keeps one request at
 * a time, and pageIndex holds the next page, reset to 1 for retry and advanced after each
 * non-empty page. The adapter borrows the song helper of a parent that implements
 * SongHelperProvider.
 */
package com.zaltatro.ktv.android.song.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zaltatro.common.base.annotation.ModuleVersion;
import com.zaltatro.common.utils.CacheUtils;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.dto.sing.song.songs.Song;
import com.zaltatro.dto.sing.song.songs.TopHotSongList;
import com.zaltatro.ktv.AppResources;
import com.zaltatro.ktv.android.common.download.KtvDownloadInfo;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.common.widget.ScrollableHelper;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView;
import com.zaltatro.ktv.android.dynamic.KtvSwipeBaseFragment;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.song.RiseUpSongProtocol;
import com.zaltatro.ktv.android.record.helper.RecordEntrance;
import com.zaltatro.ktv.android.song.SongTabPage;
import com.zaltatro.ktv.android.song.adapter.list.SongListAdapter;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;
import com.zaltatro.ktv.statistics.KtvStatistics;

/**
 * 趋势上升
 *
 */
@ModuleVersion(value = 142993184)
public class SongsRiseUpFragment extends KtvSwipeBaseFragment implements
        ScrollableHelper.ScrollableContainer, SongTabPage {

    /**
     * Pull-to-refresh list whose inner ListView is exposed through getScrollableView; pull modes
     * are disabled and load-more is on.
     */
    private KtvPullToRefreshListView listView;
    private SongListAdapter adapter;
    private KtvEmptyView emptyView;

    /**
     * 下一页页数
     */
    private int pageIndex = 1;

    /**
     * Set when a request starts and cleared in both callbacks; the load paths check it, so at most
     * one request runs.
     */
    private boolean isLoading;

    @Override
    public void scrollToTop() {
        if (adapter != null && !adapter.isEmpty() && listView != null) {
            listView.setSelection(0);
        }
    }

    @Override
    public void onVisibleChanged(boolean isVisibleToUser) {
        // Routed through onHiddenChanged so the base class and the hidden field both see the
        // change.
        onHiddenChanged(!isVisibleToUser);
        if (isVisibleToUser) {
            if (context != null) {
                KtvStatistics.onEvent(context, "ktv_click_kpage_rise");
            }
            // Loads only when idle and empty, so a page that already has rows is not reloaded on
            // show.
            if (!isLoading && adapter != null && adapter.isEmpty()) {
                loadSongs();
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        this.hidden = hidden;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(AppResources.layout.songs_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initListView(view);
        // The first page loads right after the list is set up, and the page-view event is sent
        // each time the view is created.
        loadSongs();
        KtvStatistics.onEvent(context, "ktv_click_kpage_rise");
    }

    @Override
    public void onFragmentFirstStart() {
        super.onFragmentFirstStart();

    }

    @Override
    protected void onFragmentReady() {
        super.onFragmentReady();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the adapter when the view goes away.
        if (adapter != null) {
            adapter.release();
        }
    }

    @Override
    public View getScrollableView() {
        return listView != null ? listView.getRefreshableView()
                : null;
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        // Redraws on resume only when rows exist.
        if (isAlive() && adapter != null && adapter.getCount() > 0) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDownloadStateChanged(KtvDownloadInfo downloadInfo) {
        if (isAlive() && adapter != null) {
            // With an info object only that row is updated; null redraws every row.
            if (downloadInfo != null) {
                adapter.updateDownloadState((ListView) listView.getRefreshableView(),
                        downloadInfo);
            } else {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onDownloadUpdate(
            KtvDownloadInfo downloadInfo) {
        if (isAlive()) {
            super.onDownloadUpdate(downloadInfo);
            adapter.updateDownloadState((ListView) listView.getRefreshableView(),
                    downloadInfo);
        }
    }

    private void initListView(View rootView) {
        listView = (KtvPullToRefreshListView) rootView
                .findViewById(AppResources.id.song_list_view);
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        listView.setLoadMoreEnable(true);
        adapter = new SongListAdapter(this);
        // Page id "10", the rise-up list type, source 2 and the rise-up entrance configure the
        // adapter; no statistics source is set here.
        adapter.setPageId("10");
        adapter.setListType(SongListAdapter.TYPE_RISE_UP);
        adapter.setSource(2);
        adapter.setRecordFrom(RecordEntrance.SONG_RISE_UP);
        emptyView = (KtvEmptyView) rootView.findViewById(AppResources.id.empty_view);
        listView.setAdapter(adapter);
        emptyView.showLoading();

        initListeners();
        // The adapter gets a song helper only when the parent provides one; otherwise it has none.
        if (getParentFragment() instanceof SongHelperProvider) {
            adapter.setSongHelper(((SongHelperProvider) getParentFragment()).getSongHelper());
        }
    }

    private void initListeners() {
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down only resets the page index; it starts no request.
                pageIndex = 1;
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (!isLoading) {
                    // Requests the next page held in pageIndex.
                    loadSongs();
                }
            }
        });

        emptyView.setErrorViewClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!NetworkUtils.isNetworkAvailable(context)) {
                    ToastUtils.show(context, getString(AppResources.string.no_network_tip));
                } else {
                    emptyView.showLoading();
                    // Retry resets to page 1 and loads directly, after a loading state is shown.
                    pageIndex = 1;
                    loadSongs();
                }
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Taps are ignored while the base fragment reports a slide in progress.
                if (!isSliding) {
                    // Header views are subtracted so the position indexes the adapter: with one
                    // header, list position 3 is item 2, and a tap on the header gives a negative
                    // index and is ignored.
                    position -= ((ListView) listView
                            .getRefreshableView())
                            .getHeaderViewsCount();
                    if (position >= 0) {
                        Song songWorks = adapter
                                .getItemT(position);
                        if (songWorks != null) {
                            // The detail-page statistics argument is "2" for this list, and the
                            // detail page opens with source "1".
                            KtvStatistics.onEventWithArgs(context, "ktv_click_kpage_singledetail", "2");
                            startFragment(SongDetailFragment.class,
                                    SongDetailFragment.newInstance(songWorks, "1"));
                        }
                    }
                }
            }
        });

    }

    private void loadSongs() {
        if (!isLoading) {
            isLoading = true;
            RiseUpSongProtocol protocol = new RiseUpSongProtocol(context);
            // Asks for 50 songs of page pageIndex.
            protocol.request(pageIndex, 50, new RiseUpSongProtocol.Callback() {

                @Override
                public void onSuccess(TopHotSongList resp) {
                    // Cleared first, so later loads are allowed even when the response is null; a
                    // null response changes nothing else.
                    isLoading = false;
                    if (resp != null) {
                        // The response is logged only when CacheUtils.DEBUG is set.
                        if (CacheUtils.DEBUG) {
                            CacheUtils.logDebug("SongsRiseUpFragment", " " + resp);
                        }
                        onSongsLoaded(resp);
                    }
                }

                @Override
                public void onFail(int errorCode, String errorMessage,
                                      ProtocolError error) {
                    isLoading = false;
                    // A page closed meanwhile (its view fields stay set) shows nothing.
                    if (isAlive() && listView != null && emptyView != null) {
                        listView.onRefreshComplete();
                        listView.hiddenFootLoading();
                        // With no rows, the error view shows the message; with rows, a toast shows
                        // it and the rows stay. When offline, a no-network text replaces the
                        // server message.
                        if (adapter != null && adapter.getCount() == 0) {
                            if (!NetworkUtils.isNetworkAvailable(context)) {
                                errorMessage = getString(AppResources.string.no_network_error);
                            }
                            emptyView.setErrorMessage(errorMessage);
                            emptyView.showError();
                        } else {
                            if (!NetworkUtils.isNetworkAvailable(context)) {
                                errorMessage = getString(AppResources.string.no_network_tip);
                            }
                            ToastUtils.showError(context,
                                    errorMessage);
                        }
                    }
                }
            });
        }
    }

    private void onSongsLoaded(TopHotSongList resp) {
        listView.onRefreshComplete();
        emptyView.hideAllView();
        // An empty page shows the empty view only when no rows exist, and marks loading as
        // finished.
        if (resp == null
                || CollectionUtils.isEmpty(resp.getSongList())) {// 当前页无数据
            if (adapter != null && adapter.isEmpty()) {
                emptyView.showEmpty();
            }
            listView.loadFinish(true);
        } else {
            int respLen = resp.getSongList().size();
            // A page of fewer than 50 songs is the last: 50 songs keep load-more on, 12 turn it
            // off.
            boolean isLastPage = respLen < 50;
            listView.loadFinish(isLastPage);
            // Later pages append to the rows; page 1 replaces them.
            if (pageIndex > 1) {
                adapter.addData(resp.getSongList());
            } else {
                adapter.setList(resp.getSongList());
            }
            // Advances only after a non-empty page, so an empty page leaves the index where it
            // was.
            pageIndex++;
        }
    }
}

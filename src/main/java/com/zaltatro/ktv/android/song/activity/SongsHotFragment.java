/*
 * Shows the hot-songs list. A first load fetches the full page (type 100) into songList. While the
 * fragment is shown, handler message 4 fires every 5 seconds to fetch incremental updates (type
 * 1), which are prepended or appended. Both paths end in showCachedSongs or showPage, which hide
 * the loading view, bind songList to the HundredSongAdapter wrapped in a PagingAdapter, and re-arm
 * the timer. Results that arrive before onFragmentFirstStart are only cached; errors are kept in
 * errorCode and errorMessage. Both are shown when that callback runs, and lifecycle and visibility
 * callbacks start and stop the timer through scheduleRefresh and pauseRefresh.
 */
package com.zaltatro.ktv.android.song.activity;

import android.annotation.TargetApi;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmReporter2;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.ListViewUtil;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.dto.sing.song.songs.HundredSongPage;
import com.zaltatro.dto.sing.song.songs.HundredSongPageItem;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseCanScrollFragment;
import com.zaltatro.ktv.android.common.download.KtvDownloadInfo;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.common.widget.ScrollableHelper;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.song2.HundredSongsProtocol;
import com.zaltatro.ktv.android.song.KtvDownloadListener;
import com.zaltatro.ktv.android.song.adapter.HundredSongAdapter;
import com.zaltatro.ktv.android.song.adapter.PagingAdapter;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;
import com.zaltatro.ktv.statistics.KtvStatistics;

import java.util.ArrayList;
import java.util.List;

public class SongsHotFragment extends KtvBaseCanScrollFragment implements KtvDownloadListener, ScrollableHelper.ScrollableContainer {
    private HundredSongAdapter songAdapter;
    private KtvPullToRefreshListView songListView;
    private PagingAdapter<HundredSongPageItem> pagingAdapter;
    private KtvEmptyView emptyView;
    /**
     * Updated on every scroll event and read by loadSongs, which only fetches an auto refresh
     * while this is true.
     */
    private boolean isAtTop;//是否在顶部

    @Override
    public void scrollToTop() {
        if (songListView != null) songListView.setSelection(0);
    }

    @Override
    public void refreshSongs() {
        super.refreshSongs();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ApmReporter2.getInstance().record(ApmDataEnum.KTV_HOT_SONGS, -2L);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.c1, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    @Override
    public void onFragmentFirstStart() {
        super.onFragmentFirstStart();
        if (DebugLog.isDebug) DebugLog.log("SongsHotFragment", "onFragmentFirstStart " + songList);
        // Displays whatever the first load cached before this point; showCachedSongs returns early
        // if nothing is cached yet, and the load callback shows the data later.
        showCachedSongs();
        // errorCode is only set by a failed fallback load; that callback skipped showing the error
        // because first start had not happened yet, so it is reported here.
        if (errorCode != 0) {///如果有错误，这显示错误
            showError();
        }
    }

    @Override
    protected void onLoadFirstPage() {
        super.onLoadFirstPage();
        // Type 100 requests the full first page; on failure loadSongs falls back to loadMoreSongs.
        loadSongs(100);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public boolean canScrollVertically(int direction) {
        // Checks the inner ListView rather than the pull-to-refresh wrapper around it.
        return songListView != null && ViewCompat.canScrollVertically(songListView.getRefreshableView(), direction);
    }

    @Override
    public View getScrollableView() {
        return songListView != null ? songListView.getRefreshableView() : null;
    }

    @Override
    protected void onHandleMessage(Message msg) {
        super.onHandleMessage(msg);
        switch (msg.what) {
            case 4: // 自动刷新
                // loadSongs(1) may skip the fetch and only re-arm the timer when the list is
                // hidden or scrolled away from the top.
                loadSongs(1);
                break;
        }
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        if (isAlive()) {
            // Rows are redrawn only when something is bound, and the timer restarts only once a
            // song list has been cached, so an unloaded fragment does not poll.
            if (songAdapter != null && songAdapter.getCount() > 0) {
                songAdapter.notifyDataSetChanged();
            }
            if (songList != null) scheduleRefresh();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPause so the 5-second timer runs only while the fragment is resumed.
        scheduleRefresh();
    }

    @Override
    public void onPause() {
        super.onPause();
        pauseRefresh();
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        // The host's fragment-level pause does the same as onPause: clears the pending tick and
        // stops the paging adapter.
        pauseRefresh();
    }

    @Override
    public void onDownloaded(KtvDownloadInfo info) {
        if (!isAlive()) return;
        if (songAdapter != null) {
            // A null info redraws every row; otherwise only the affected row's progress is updated
            // in place.
            if (info != null) {
                songAdapter.updateDownloadProgress(songListView.getRefreshableView(), info);
            } else {
                songAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onDownloadInfoUpdated(KtvDownloadInfo info) {
        if (!isAlive()) return;
        super.onDownloadInfoUpdated(info);
        songAdapter.updateDownloadProgress(songListView.getRefreshableView(), info);
    }

    private void initViews(View view) {
        songListView = view.findViewById(R.id.ne);
        songListView.setMode(PullToRefreshBase.Mode.DISABLED);
        songListView.setLoadMoreEnable(true);
        songAdapter = new HundredSongAdapter(this);
        songAdapter.setSourceTag("ktv_sing_ing_song");
        // The song adapter is wrapped in a PagingAdapter, and that wrapper is what the list view
        // binds; prependItem also inserts through it.
        pagingAdapter = new PagingAdapter<>(songAdapter);
        pagingAdapter.bindListView(songListView.getRefreshableView());
        emptyView = view.findViewById(R.id.nf);
        songListView.setAdapter(pagingAdapter);
        // The loading indicator stays until showCachedSongs, showPage or showError hides it.
        emptyView.showLoading();
        setupListeners();
    }

    private void setupListeners() {
        songListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (destroyed) return;
                // Positions include header views, so they are subtracted: with one header, click
                // position 3 maps to adapter item 2, and a click on a header gives a negative
                // index that is ignored.
                int realPosition = position - (songListView.getRefreshableView()).getHeaderViewsCount();
                if (realPosition >= 0) {
                    HundredSongPageItem song = songAdapter.getItemT(realPosition);
                    if (song != null) {
                        startFragment(SongDetailFragment.class, SongDetailFragment.newInstance(song.getSong(), "1"));
                    }
                }
            }
        });

        songListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // firstVisibleItem 0 means the top row is visible; any deeper scroll sets isAtTop
                // to false.
                isAtTop = firstVisibleItem < 1;
            }
        });


    }

    // type 1 为自动刷新，100 为首次加载
    private void loadSongs(final int type) {
        // An auto refresh (type 1) is dropped when the fragment is hidden, destroyed or not alive,
        // and the timer is not re-armed here; resume or visibility changes restart it.
        if (type == 1 && (hidden || destroyed || !isAlive())) return;
        // While the user is scrolled down, the fetch is skipped and only the timer is re-armed, so
        // the list is not changed until the user returns to the top.
        if (type == 1 && !isAtTop) {
            scheduleRefresh();
            return;
        }

        HundredSongsProtocol protocol = new HundredSongsProtocol(context);
        HundredSongsProtocol.HundredSongPageCallback callback = new HundredSongsProtocol.HundredSongPageCallback() {
            @Override
            public void onSuccess(HundredSongPage page) {
                // State is checked again because it may have changed while the request was in
                // flight.
                if (type == 1 && (hidden || destroyed || !isAlive()))
                    return;
                if (page != null) {
                    if (DebugLog.isDebug) DebugLog.log("SongsHotFragment", " " + page);
                    // Only full loads replace the cache; incremental results are merged by
                    // showPage instead.
                    if (type != 1) cacheSongs(page.getHundredSong());
                    // Before first start the data stays cached, and onFragmentFirstStart displays
                    // it.
                    if (!isFragmentFirstStartInvoked()) {
                        return;
                    }
                    // Type 100 shows the freshly cached full list; type 1 merges the increment via
                    // showPage.
                    if (type == 100) {
                        showCachedSongs();
                    } else {
                        showPage(page);
                    }
                }
            }

            @Override
            public void onFail(int errorCode, String errorMessage, ProtocolError errorWrapper) {
                if (type == 1 && (hidden || destroyed || !isAlive()))
                    return;
                // A failed full load is retried through loadMoreSongs with the same type, which
                // uses the async protocol call.
                if (type != 1) {
                    loadMoreSongs(type);
                } else {
                    if (songListView == null || emptyView == null) return;
                    // A failed auto refresh hides the loading state, leaves the current list as it
                    // is and re-arms the timer.
                    scrollPending = false;
                    songListView.onRefreshComplete();
                    songListView.setEmptyView(null);
                    emptyView.hideAllView();
                    scheduleRefresh();
                }
            }
        };
        protocol.loadHundredSongs(type, callback);
    }

    private void loadMoreSongs(int type) {
        HundredSongsProtocol protocol = new HundredSongsProtocol(context);
        HundredSongsProtocol.HundredSongPageCallback callback = new HundredSongsProtocol.HundredSongPageCallback() {
            @Override
            public void onSuccess(HundredSongPage page) {
                if (page != null) {
                    // Same caching and first-start rules as the success path in loadSongs.
                    cacheSongs(page.getHundredSong());
                    if (!isFragmentFirstStartInvoked()) return;
                    showCachedSongs();
                }
            }

            @Override
            public void onFail(int errorCode, String errorMessage, ProtocolError errorWrapper) {
                if (songListView == null || emptyView == null) return;
                scrollPending = false;
                // Stored on the fragment so onFragmentFirstStart can report the error when it
                // arrives before first start.
                SongsHotFragment.this.errorCode = errorCode;
                SongsHotFragment.this.errorMessage = errorMessage;
                if (isFragmentFirstStartInvoked()) {
                    showError();
                }
            }
        };
        protocol.loadHundredSongsAsync(type, callback);
    }


    @TargetApi(21)
    private void restoreSelection() {
        if (!isAlive() || context == null) return;
        // When scrollPending is set, it is cleared (the negation turns true into false) and the
        // first row after the headers is placed 100dp below the top; otherwise
        // ListViewUtil.resetPosition is applied.
        if (scrollPending) {
            scrollPending = !scrollPending;
            ListView refreshableView = songListView.getRefreshableView();
            // 滚动最上面的新歌
            refreshableView.setSelectionFromTop(refreshableView.getHeaderViewsCount(), DisplayUtils.dip2px(context, 100F));
        }else {
            ListViewUtil.resetPosition(songListView.getRefreshableView());
        }
    }

    /**
     * 开始自动刷新
     */
    public void scheduleRefresh() {
        // The timer is armed only when the current fragment is a SongMainFragment and the list is
        // visible. Removing any pending message 4 first keeps at most one tick queued, so repeated
        // calls push the next fetch 5000 ms out rather than stacking.
        if (getCurrentFragment() instanceof SongMainFragment && songListView.getVisibility() == View.VISIBLE && handler != null) {
            handler.removeMessages(4);
            handler.sendEmptyMessageDelayed(4, 5000L);
        }
    }

    /**
     * 暂停自动刷新
     */
    public void pauseRefresh() {
        if (handler != null) handler.removeMessages(4);
        // Also stops the paging adapter, which scheduleRefresh does not restart.
        if (pagingAdapter != null) pagingAdapter.stop();
    }

    private void prependItem(HundredSongPageItem song) {
        // Nothing is inserted until a song list has been cached.
        if (CollectionUtils.isEmpty(songList)) return;
        // Scans every bound row. A row or incoming item without a song, or a row with the same
        // hash key, aborts the insert, so an item already shown is not added twice.
        for (int i = 0; i < songAdapter.getCount(); i++) {
            HundredSongPageItem currentSong = songAdapter.getItemT(i);
            if (currentSong.getSong() == null || song.getSong() == null ||
                TextUtils.equals(currentSong.getSong().getHashKey(), song.getSong().getHashKey())) {
                return;
            }
        }
        // Inserted at position 0 through the PagingAdapter wrapper.
        pagingAdapter.insertItem(0, song);
    }

    private void cacheSongs(List<HundredSongPageItem> list) {
        // A null or empty result leaves the previous cache in place; otherwise the cache is
        // replaced, not appended to.
        if (CollectionUtils.isEmpty(list)) return;
        if (songList == null) songList = new ArrayList<>();
        songList.clear();
        songList.addAll(list);
    }

    private void showCachedSongs() {
        // Returns with the loading view still showing when nothing has been cached.
        if (songList == null) return;
        songListView.onRefreshComplete();
        songListView.setEmptyView(null);
        emptyView.hideAllView();
        songAdapter.setList(songList);
        restoreSelection();
        scheduleRefresh();
    }

    private void showPage(HundredSongPage page) {
        if (page == null || page.getHundredSong() == null) return;
        List<HundredSongPageItem> list = page.getHundredSong();
        songListView.onRefreshComplete();
        songListView.setEmptyView(null);
        emptyView.hideAllView();
        if (songList == null) songList = new ArrayList<>();
        // A single-item update on a list that already holds more than one song goes to the top.
        // For example, 100 cached songs and a page of 1 go to prependItem, while a page of 3, or
        // any page while songList holds at most one song, is appended to songList and rebound. An
        // empty page changes nothing.
        if (songList.size() > 1 && list.size() == 1) {
            prependItem(list.get(0));
        } else if(list.size() > 0){
            songList.addAll(list);
            songAdapter.setList(songList);
        }
        scheduleRefresh();
    }

    private void showError() {
        songListView.onRefreshComplete();
        songListView.setEmptyView(null);
        emptyView.hideAllView();
        // No toast is shown for error code -12; every other failure shows errorMessage.
        if (errorCode != -12) ToastUtils.show(context, errorMessage);
        scheduleRefresh();
    }

    /**
     * Cache of the last full load, shared by the load callbacks, showCachedSongs and showPage;
     * null until the first non-empty result.
     */
    private List<HundredSongPageItem> songList;
    /**
     * When true, restoreSelection scrolls once to the first row below the headers and clears it.
     */
    private boolean scrollPending;
    /**
     * Set by a failed fallback load; onFragmentFirstStart shows the error when it is non-zero.
     */
    private int errorCode;
    private String errorMessage;

    @Override
    public void setUserVisible(boolean isVisibleToUser) {
        // Visibility is mapped onto hidden, which the auto-refresh checks in loadSongs read.
        onHiddenChanged(!isVisibleToUser);
        if (isVisibleToUser) {
            if (context != null) {
                KtvStatistics.recordEvent(context, "ktv_click_singing");
            }
            // Polling resumes only once data has been cached; becoming invisible stops it.
            if (songList != null) scheduleRefresh();
        } else {
            pauseRefresh();
        }
    }

    @Override
    public void onHiddenChanged(boolean isHidden) {
        super.onHiddenChanged(isHidden);
        // Keeps hidden in sync so loadSongs and its callbacks see the latest state.
        this.hidden = isHidden;
    }
}

/*
 * Shows the new-songs list, split into this week's and last week's songs and paged PAGE_SIZE at a
 * time through NewSongListProtocol. loadNewest issues one request at a time, guarded by loading,
 * and uses pageIndex to choose the page. showSongList replaces the adapter's two sections on page
 * 0, appends on later pages, then advances pageIndex. Results that arrive before
 * onFragmentFirstStart are held in pendingList and shown from there. firstLoad marks the initial
 * request, which uses the async protocol call and, on failure, is retried once with the other
 * call.
 */
package com.zaltatro.ktv.android.song.activity;

import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmReporter2;
import com.zaltatro.common.filemanager.entity.DownloadState;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.dto.sing.song.songs.NewSongList;
import com.zaltatro.dto.sing.song.songs.Song;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseCanScrollFragment;
import com.zaltatro.ktv.android.common.adapter.SongAdapter;
import com.zaltatro.ktv.android.common.download.KtvDownloadInfo;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.common.widget.ScrollableHelper;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.song2.NewSongListProtocol;
import com.zaltatro.ktv.android.song.KtvDownloadListener;
import com.zaltatro.ktv.android.song.adapter.WeekSongAdapter;
import com.zaltatro.ktv.framework.common.entity.SongInfo;
import com.zaltatro.ktv.statistics.KtvStatistics;

public class SongsNewestFragment extends KtvBaseCanScrollFragment implements ScrollableHelper.ScrollableContainer, KtvDownloadListener {

    private KtvPullToRefreshListView listView;
    private KtvEmptyView emptyView;
    private WeekSongAdapter adapter;
    /**
     * Next page to request: 0 makes showSongList replace the lists, higher values append. Advanced
     * after each result that carries data.
     */
    private int pageIndex = 0;
    /**
     * The pageIndex saved before a pull-down reset, so a failed refresh can return to it.
     */
    private int pageIndexBeforeRefresh = 0;
    /**
     * A result received before onFragmentFirstStart; it is shown then.
     */
    private NewSongList pendingList;
    /**
     * True until the first result or first failure; selects the async protocol call and the
     * single-retry path.
     */
    private boolean firstLoad = true;
    /**
     * Set while a request is in flight; loadNewest ignores calls until the callback clears it.
     */
    private boolean loading = false;

    /**
     * Items per request; a response with fewer items in total ends paging.
     */
    private final int PAGE_SIZE = 50;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ApmReporter2.getInstance().record(ApmDataEnum.KTV_NEWEST_SONGS, -2L);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.c1, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        setupListeners();
    }

    @Override
    public void setUserVisible(boolean isVisibleToUser) {
        hidden = !isVisibleToUser;
        // Becoming visible with an empty adapter shows the loading view and starts a load.
        if (isAlive() && isVisibleToUser) {
            KtvStatistics.recordEvent(context, "ktv_getinto_newsong");
            if (adapter != null && adapter.isEmpty()) {
                emptyView.showLoading();
                loadNewest();
            }
        }
    }

    @Override
    public boolean canScrollVertically(int direction) {
        return listView != null && ViewCompat.canScrollVertically(listView.getRefreshableView(), direction);
    }

    @Override
    public View getScrollableView() {
        return listView == null ? null : listView.getRefreshableView();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onFragmentFirstStart() {
        super.onFragmentFirstStart();
        if (DebugLog.isDebug) DebugLog.log("SongsNewestFragment", "NewSongList " + pendingList);
        // Shows a result that arrived before first start; later results are shown directly from
        // the callback.
        if (pendingList != null) showSongList(pendingList);
    }

    @Override
    public void scrollToTop() {
        if (listView != null) listView.setSelection(0);
    }

    @Override
    public boolean hasMenu() {
        return false;
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        if (adapter != null && adapter.getCount() > 0) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onSkinAllChanged() {
        super.onSkinAllChanged();
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDownloadInfoUpdated(KtvDownloadInfo downloadInfo) {
        super.onDownloadInfoUpdated(downloadInfo);
        adapter.updateDownloadProgress(listView.getRefreshableView(), downloadInfo);
    }

    @Override
    public void onDownloaded(KtvDownloadInfo downloadInfo) {
        if (!isAlive()) return;
        if (adapter != null) {
            // A null info redraws every row; otherwise only that song's progress is updated.
            if (downloadInfo != null) {
                adapter.updateDownloadProgress(listView.getRefreshableView(), downloadInfo);
            } else {
                adapter.notifyDataSetChanged();
            }
        }
    }

    private void initViews(View view) {
        listView = view.findViewById(R.id.ne);
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        listView.setLoadMoreEnable(true);
        adapter = new WeekSongAdapter(this);
        adapter.setSourceTag("ktv_sing_new_song");
        listView.setAdapter(adapter);
        emptyView = view.findViewById(R.id.nf);
    }

    private void setupListeners() {
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-down restarts from page 0 so the result replaces both sections, and the
                // previous index is kept for the failure path. While a request is running the
                // index is left alone, and loadNewest returns at once.
                if (!loading) {
                    pageIndexBeforeRefresh = pageIndex;
                    pageIndex = 0;
                }
                loadNewest();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Requests pageIndex as it stands, which showSongList has already advanced past
                // the last page shown.
                loadNewest();
            }
        });
        emptyView.setErrorViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retrying from the error view reloads the current pageIndex.
                emptyView.showLoading();
                loadNewest();
            }
        });
        adapter.setActionListener(new SongAdapter.OnSongActionListener() {
            @Override
            public void onItemAction(View view, SongInfo song, DownloadState state) {
                // Paused or stopped downloads are counted as continues and removed or absent ones
                // as new downloads; other states record nothing.
                if (state == DownloadState.PAUSED || state == DownloadState.STOPPED) {
                    KtvStatistics.recordEvent(context, "ktv_sing_download_song_continue");
                } else if (state == DownloadState.REMOVED || state == DownloadState.NONE) {
                    KtvStatistics.recordEventWithStatistics(context, "ktv_sing_download_song", song.getStatistics());
                }
            }
        });

        adapter.setActionListener(new WeekSongAdapter.OnSongClickListener() {
            @Override
            public void onSongClick(View view, int position) {
                // Negative positions are ignored; otherwise the tapped song opens in
                // SongDetailFragment.
                if (position < 0) return;
                Song song = adapter.getSong(position);
                if (song != null) {
                    startFragment(SongDetailFragment.class, SongDetailFragment.newInstance(song, "2"));
                }
            }
        });
    }

    public void loadNewest() {
        // Single in-flight request: a second call while loading does nothing.
        if (loading) return;
        loading = true;
        NewSongListProtocol protocol = new NewSongListProtocol(context, 1);
        NewSongListProtocol.NewSongListCallback callback = new NewSongListProtocol.NewSongListCallback() {
            @Override
            public void onSuccess(NewSongList newSongList) {
                loading = false;
                if (newSongList != null) {
                    // Before first start the result is parked in pendingList, replacing any
                    // earlier one.
                    if (isFragmentFirstStartInvoked()) {
                        showSongList(newSongList);
                    } else {
                        pendingList = newSongList;
                    }
                }
            }

            @Override
            public void onFail(int errorCode, String errorMessage, ProtocolError errorWrapper) {
                listView.onRefreshComplete();
                loading = false;
                // After the first load, a failure hides the load-more footer and shows either the
                // error view (empty list) or a toast (list has content).
                if (!firstLoad) {
                    listView.hiddenFootLoading();
                    if (adapter != null && adapter.getCount() == 0) {
                        emptyView.setErrorMessage(errorMessage);
                        emptyView.showError();
                    } else {
                        ToastUtils.show(context, errorMessage);
                        // If a first page with existing content fails, pageIndex goes back to the
                        // page reached before the refresh so the next pull-up appends rather than replaces.
                        if (pageIndex == 0) pageIndex = Math.max(1, pageIndexBeforeRefresh);
                    }
                } else {
                    // A failed first load is retried once from page 0. With firstLoad cleared, the
                    // retry uses loadNewSongs, and a second failure takes the branch above.
                    firstLoad = false;
                    pageIndex = 0;
                    loadNewest();
                }
            }
        };
        // Only the first request goes through loadNewSongsAsync; every later one uses
        // loadNewSongs.
        if (firstLoad) {
            protocol.loadNewSongsAsync(PAGE_SIZE, pageIndex, callback);
        } else {
            protocol.loadNewSongs(PAGE_SIZE, pageIndex, callback);
        }
    }

    private void triggerFirstRefresh() {
        // Runs once: the first result with data clears firstLoad, shows the empty view if the
        // adapter still holds nothing, and puts the list into its refreshing state.
        if (firstLoad) {
            firstLoad = false;
            if (adapter != null && adapter.getCount() == 0) emptyView.showEmpty();
            listView.onRefreshing();
        }
    }

    private void showSongList(NewSongList list) {
        listView.onRefreshComplete();
        // A result counts as data when either week's list is non-null, even if both are empty.
        if (list.getSongList() != null || list.getSongListBefore() != null) {
            emptyView.hideAllView();
            int thisWeekSize = list.getSongList() != null ? list.getSongList().size() : 0;
            int lastWeekSize = list.getSongListBefore() != null ? list.getSongListBefore().size() : 0;
            // Paging ends when the two sections together come back short of PAGE_SIZE. For
            // example, 30 this-week plus 15 last-week songs is 45 < 50, so paging stops; 30 plus
            // 20 is 50, so paging continues.
            listView.loadFinish((thisWeekSize + lastWeekSize) < PAGE_SIZE);
            // Later pages append this week's songs. Last week's songs are appended when that
            // section already has rows, or set when it is empty.
            if (pageIndex > 0) {
                if (thisWeekSize > 0) {
                    adapter.addThisWeekSongs(list.getSongList());
                }
                if (adapter.getLastWeekCount() > 0 && lastWeekSize > 0) {
                    adapter.addLastWeekSongs(list.getSongListBefore());
                } else if (adapter.isLastWeekEmpty() && lastWeekSize > 0) {
                    adapter.setLastWeekSongs(list.getSongListBefore());
                }
            } else {
                // Page 0 replaces each section that came back non-empty; an empty section keeps
                // its old rows.
                if (thisWeekSize > 0) adapter.setThisWeekSongs(list.getSongList());
                if (lastWeekSize > 0) adapter.setLastWeekSongs(list.getSongListBefore());
            }
            // pageIndex advances even when both lists are empty, as long as one of them was
            // non-null.
            pageIndex++;
            triggerFirstRefresh();
        } else {
            // A response with neither list shows the empty view only if nothing is bound, and
            // stops paging.
            if (adapter != null && adapter.isEmpty()) {
                emptyView.showEmpty();
            }
            listView.loadFinish(true);
            if (firstLoad) {
                firstLoad = false;
                listView.onRefreshing();
            }
        }
    }
}

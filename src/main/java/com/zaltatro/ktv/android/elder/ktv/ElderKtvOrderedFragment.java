/*
 * Shows the user's ordered accompaniment list by merging the song cache (SongInfoCache), the cloud
 * song list and chorus opuses, and lets the user open or delete entries. A load runs
 * showStateForData, which requests the cloud list when logged in or skips it otherwise, and then
 * initFooterViews. initFooterViews reads the cache on the io scheduler, calls startRefresh to
 * build a time-sorted list of indices, and hands that list to the adapter on the main thread.
 * localSongs carries the cloud songs from the request to the merge, and pendingLoad holds merges
 * back until a first load has finished. Login and logout broadcasts, pull-to-refresh and resume
 * each restart part of this path.
 */
package com.zaltatro.ktv.android.elder.ktv;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.common.account.LoginHelper;
import com.zaltatro.common.broadcast.BroadcastRegistry;
import com.zaltatro.common.filemanager.entity.FileEntity;
import com.zaltatro.common.flutter.helper.FlutterTraceHelper;
import com.zaltatro.common.statistics.easytrace.event.EasyTraceEvent;
import com.zaltatro.common.statistics.easytrace.event.EasyTraceKey;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.dto.sing.song.songs.SongInfoList;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.dialog.KtvDialogs;
import com.zaltatro.ktv.android.common.download.DownloadHelper;
import com.zaltatro.ktv.android.common.user.UserInfoHelper;
import com.zaltatro.ktv.android.elder.ktv.adapter.ItemActionListener;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.song.AddSongProtocol;
import com.zaltatro.ktv.android.protocol.song.CloudSongListProtocol;
import com.zaltatro.ktv.android.record.helper.AccompanyNavigator;
import com.zaltatro.ktv.android.record.helper.SongCacheHelper;
import com.zaltatro.ktv.android.record.helper2.SongScoreHelper;
import com.zaltatro.ktv.android.song.SongHelper;
import com.zaltatro.ktv.android.song.entity.SortableItem;
import com.zaltatro.ktv.framework.common.entity.ChorusOpus;
import com.zaltatro.ktv.framework.common.entity.SongInfo;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;
import com.zaltatro.ktv.framework.common.util.SongFileHelper;
import com.zaltatro.ktv.framework.common.util.SongInfoCache;
import com.zaltatro.ktv.framework.service.DownloadSongHelperForTing;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ElderKtvOrderedFragment extends ElderKtvChildBaseFragment {

    /**
     * Song list the adapter shows. Each merge replaces it with the cache's list and extends it in
     * place with cloud-only songs, so type-0 SortableItem indices point into it.
     */
    protected List<SongInfo> serverSongs;
    /**
     * Chorus opuses from the cache; type-1 SortableItem indices point into this list.
     */
    protected List<ChorusOpus> chorusOpusList;

    /**
     * Cloud songs from the last successful request. startRefresh removes each one whose songId is
     * already in serverSongs, so the rest are the cloud-only songs.
     */
    private List<SongInfo> localSongs = new CopyOnWriteArrayList<>();
    /**
     * True when the last load had no usable cloud list: the request failed, returned null, or the
     * user is logged out without Wi-Fi. Together with an empty serverSongs it selects the retry
     * state instead of the empty state.
     */
    private boolean localOnly;

    /**
     * Set once a load attempt has completed. Until then initFooterViews returns at once, so a
     * resume before the first response does nothing.
     */
    private boolean pendingLoad;
    /**
     * The merge in progress; it is unsubscribed before a new merge starts and in onDestroyView.
     */
    private Subscription loadSubscription;

    /**
     * Reloads the list on login or logout, because the cloud part depends on the login state. It
     * is registered in onViewCreated and unregistered in onDestroyView.
     */
    private final BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.zaltatro.android.user_login_success".equals(action) || "com.zaltatro.android.user_logout".equals(action)) {
                showStateForData();
            }
        }
    };

    public boolean hasPlayingBar() {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResourceIds.LayoutIds.elder_ktv_ordered_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        enableTitleDelegate();
        initDelegates();
        getTitleDelegate().getTitleBarView().setVisibility(View.VISIBLE);
        getTitleDelegate().setMenuVisible(false);
        getTitleDelegate().setTitle("已点");
        // The adapter also gets itemClickListener, which handles both the delete button and taps
        // on a song row.
        adapter = new ItemActionListener(this, 2);
        adapter.addListener(itemClickListener);
        listView.setAdapter(adapter);
        // A merge with fewer than 30 items sets this same Mode.a again.
        refreshListView.setMode(PullToRefreshBase.Mode.a);
        showContentState();
        FlutterTraceHelper.report(new EasyTraceEvent(EasyTraceKey.ELDER_KTV_ORDERED_PAGE));

        // Paging is off: requestData(true) does nothing, so every row comes from a single merge.
        canLoadMore = false;

        IntentFilter iF = new IntentFilter();
        iF.addAction("com.zaltatro.android.user_login_success");
        iF.addAction("com.zaltatro.android.user_logout");
        BroadcastRegistry.register(loginReceiver, iF);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (!NetworkUtils.isNetworkAvailable(getContext())) {

        }
        // Starts the first load: currentPage goes back to 0 and showStateForData fetches the cloud
        // list.
        requestData(false);
    }

    /**
     * Merges cached and cloud songs and passes the result to the adapter. It does nothing until a
     * load has finished (pendingLoad) or once the fragment is no longer alive, so resume and
     * delete can call it at any time.
     */
    private void initFooterViews() {
        if (!pendingLoad || !isAlive()) {
            return;
        }
        if (loadSubscription != null && !loadSubscription.isUnsubscribed()) {
            loadSubscription.unsubscribe();
        }
        // Drops the result of any earlier merge still in flight, and merges run one at a time,
        // so two background loads never write serverSongs and the adapter out of order; only
        // the latest result reaches the list.
        loadSubscription = Observable.just(null).map(new Func1<Object,
                List<SortableItem>>() {
            @Override
            public List<SortableItem> call(Object o) {
                // Runs on the io scheduler, one merge at a time: serverSongs is replaced by the
                // cache's list on every load, and startRefresh then appends the cloud-only songs
                // to that same list.
                synchronized (ElderKtvOrderedFragment.this) {
                    serverSongs = SongInfoCache.getServerSongs();
                    chorusOpusList = SongInfoCache.getChorusOpusList();
                    return startRefresh();
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<SortableItem>>() {
                    @Override
                    public void call(List<SortableItem> res) {
                        // With fewer than 30 items, isRefreshing is set and the pull mode is
                        // reset. For example, 12 items give true and 30 give false.
                        int songNum = res.size();
                        isRefreshing = (songNum < 30);
                        if (isRefreshing) {
                            refreshListView.setMode(PullToRefreshBase.Mode.a);
                        }
                        // The adapter gets the same serverSongs that the sorted index list points
                        // into, now including the cloud-only songs.
                        adapter.update(serverSongs, res);
                        adapter.notifyDataSetChanged();

                        isLoadingMore = false;
                        // The retry state shows only when the cache gave nothing and the cloud
                        // list was unavailable. Otherwise an adapter with no rows shows the empty
                        // state, and a list with rows advances currentPage and shows no state
                        // overlay.
                        if (!CollectionUtils.isNotEmpty(serverSongs) && localOnly) {
                            showRetryState();
                        } else {
                            if (adapter.getCount() == 0) {
                                showEmptyState();
                            } else {
                                currentPage++;
                                showNothing();
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Merge errors are only logged, and the list keeps its previous content.
                        DebugLog.log("ktvdev", "throwable:" + throwable.getMessage());
                    }
                });
    }

    /**
     * Clears localSongs, then appends every cloud song with a non-zero id to it.
     */
    private void addCloudSongs(SongInfoList list) {
        if (localSongs != null) {
            localSongs.clear();
        }
        //云端数据
        List<com.zaltatro.dto.sing.song.songs.SongInfo> songs = list.getSongList();
        if (songs != null) {
            for (com.zaltatro.dto.sing.song.songs.SongInfo element : songs) {
                // Entries with id 0 are skipped, so they never reach the merge.
                if (element != null && element.getId() != 0) {
                    if (localSongs == null) {
                        localSongs = new ArrayList<>();
                    }
                    localSongs.add(SongHelper.toSongInfo(element));
                }
            }
        }
    }

    /**
     * Only a full reload does anything: it resets the page counter and calls showStateForData. A
     * load-more call is ignored, which matches canLoadMore = false.
     */
    @Override
    public void requestData(boolean isLoadMore) {
        if (!isLoadMore) {
            currentPage = 0;
            showStateForData();
        }
    }

    // item type 0: song, 1: chorus opus
    private List<SortableItem> startRefresh() {
        List<SortableItem> sortableList = new ArrayList<SortableItem>();
        int size = 0;
        // Each server song becomes a type-0 item indexed by its position. The cloud entry with the
        // same songId is removed from localSongs so the song is not added twice.
        if (CollectionUtils.isNotEmpty(serverSongs)) {
            size = serverSongs.size();
            for (int i = 0; i < size; i++) {
                if (CollectionUtils.isNotEmpty(localSongs)) {
                    for (SongInfo matchingData : localSongs) {
                        if (matchingData.getSongId() == serverSongs.get(i).getSongId()) {
                            localSongs.remove(matchingData);
                            break;
                        }
                    }
                }
                long createTime = serverSongs.get(i).getCreateTime();
                SortableItem sortableItem = new SortableItem(0, i,
                        createTime);
                sortableList.add(sortableItem);
            }
        }
        // The songs left in localSongs exist only in the cloud. They get indices after the server
        // songs and time 0, so they sort after anything newer. Example: server times 300 and 100,
        // one cloud-only song, and a chorus at 200 sort as server 0, chorus 0, server 1, then
        // cloud-only index 2.
        if (CollectionUtils.isNotEmpty(localSongs)) {
            int serverSize = serverSongs != null ? serverSongs.size() : 0;
            int localSize = localSongs.size();
            for (int i = 0; i < localSize; i++) {
                SortableItem sortableItem = new SortableItem(0, i + serverSize, 0);
                sortableList.add(sortableItem);
            }
            // Mutates the list held by serverSongs, so the adapter's list and these indices stay
            // aligned. A missing server list is replaced by an empty one first.
            if (serverSongs == null) {
                serverSongs = new ArrayList<>();
            }
            serverSongs.addAll(localSongs);
        }
        if (CollectionUtils.isNotEmpty(chorusOpusList)) {
            size = chorusOpusList.size();
            for (int i = 0; i < size; i++) {
                long createTime = chorusOpusList.get(i).getCreateTime();
                SortableItem sortableItem = new SortableItem(1, i,
                        createTime);
                sortableList.add(sortableItem);
            }
        }
        // Sorts newest first by time, using the sign of the long difference rather than casting it
        // to int. Collections.sort is stable, so items with equal times keep their insertion
        // order.
        Collections.sort(sortableList, new Comparator<SortableItem>() {
            @Override
            public int compare(SortableItem o1, SortableItem o2) {
                long diff = o2.getTime() - o1.getTime();
                return diff > 0 ? 1 : (diff < 0 ? -1 : 0);
            }
        });
        return sortableList;
    }


    /**
     * Only the confirm button leads to deleteSong; cancel just dismisses the dialog.
     */
    public void confirmDelete(final SongInfo song) {
        KtvDialogs.showConfirmDialog(getActivity(), "确定删除？", getString(ResourceIds.StringIds.confirm),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        deleteSong(song);
                    }
                }, getString( ResourceIds.StringIds.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
    }

    /**
     * Sends the server request first through requestDelete, which fully handles songs with
     * createTime 0. A song with a non-zero createTime also has its download job cancelled and its
     * downloaded file deleted. Its local files and caches are removed only when
     * SongInfoCache.countOpuses allows it.
     */
    private void deleteSong(SongInfo song) {
        if (song != null) {
            requestDelete(song);
            if (song.getCreateTime() != 0) {
                if (song.getJobId() > 0) {
                    DownloadHelper.getInstance(getActivity()).cancelJob(song.getJobId());
                }
                DownloadHelper.getInstance(getActivity()).deleteFile(song.getBestHash(), 1);
                // A song counts as deleted locally unless the cache reports a negative opus count;
                // otherwise the failure toast is shown. The server delete request has already been
                // sent either way.
                if (SongInfoCache.countOpuses(song.getSongId()) >= 0) {
                    deleteSongFiles(song);
                    // initFooterViews then re-reads the cache and rebuilds the list.
                    serverSongs.remove(song);
                    initFooterViews();
                    ToastUtils.show(getActivity(), "伴奏删除成功");
                    DownloadSongHelperForTing.getInstance(getActivity()).onSongDeleted(song.getHashKey());
                    SongScoreHelper.deletePitchCacheFile(getActivity(), song.getSongId());
                } else {
                    ToastUtils.show(getActivity(), "伴奏删除失败");
                }
            }
        }
    }

    /**
     * Does nothing unless the user id is above 0, so songs with createTime 0 then stay in both
     * lists. addSong is passed 2 and a null callback, so its result is not awaited.
     */
    private void requestDelete(SongInfo song) {
        if (song == null || UserInfoHelper.getUserId() <= 0) {
            return;
        }
        new AddSongProtocol(getActivity()).addSong(UserInfoHelper.getUserId(), song.getSongId(), song.getSongName(), song.getSingerName(), 2, null);
        // Songs with createTime 0 are removed from both lists here; deleteSong handles all other
        // songs.
        if (song.getCreateTime() == 0) {
            deleteSongFiles(song);
            if (CollectionUtils.isNotEmpty(localSongs)) {
                localSongs.remove(song);
            }
            serverSongs.remove(song);
            initFooterViews();
        }
    }

    /**
     * Removes the plain file, the encrypted file and the partial ".download" file under the ktv
     * path, then the lyric and cache entries keyed by the song's hash and id.
     */
    private void deleteSongFiles(SongInfo song) {
        FileUtils.delete(SongFileHelper.getKtvFilePath(song.getFileName()),
                1);
        FileUtils.delete(SongFileHelper.getKtvFilePath(song.getEncryptFileName()),
                1);
        FileUtils.delete(
                SongFileHelper.getKtvFilePath(song.getFileName() + ".download"),
                1);
        SongHelper.removeLyric(song.getHashKey(), song.getSongId());
        SongCacheHelper.clearCache(song.getHashKey(), song.getSongId());
    }

    // 根据服务器数据和本地缓存数据显示页面状态
    private void showStateForData() {
        // Logged in: fetch the cloud list and merge on either outcome. Not logged in: clear
        // localSongs and merge the cache only.
        if (LoginHelper.isLogin()) {
            new CloudSongListProtocol(getContext()).request(false,
                    new CloudSongListProtocol.Callback() {
                        @Override
                        public void success(SongInfoList list) {
                            if (DebugLog.enabled) DebugLog.log("GET_SONG_LIST_FROM_CLOUD", "success");
                            // pendingLoad is set before the merge so initFooterViews does not
                            // return early. addCloudSongs is skipped once the fragment is no
                            // longer alive.
                            pendingLoad = true;
                            if (list != null && isAlive()) {
                                addCloudSongs(list);
                            }
                            refreshListView.onRefreshComplete();
                            hasData = true;
                            isEmpty = false;
                            isPullRefreshing = false;
                            // A null list sets localOnly, so an empty cache then shows the retry
                            // state.
                            if (list == null) {
                                localOnly = true;
                            } else {
                                localOnly = false;
                            }
                            hideLoadMoreFooter(false);
                            initFooterViews();
                        }

                        @Override
                        public void fail(int errCode, String msg, ProtocolError error) {
                            if (DebugLog.enabled) DebugLog.log("GET_SONG_LIST_FROM_CLOUD", msg);
                            DebugLog.log("GET_SONG_LIST_FROM_CLOUD", msg);
                            // On failure localSongs keeps what the previous success left, and the
                            // merge still runs from the cache.
                            pendingLoad = true;
                            refreshListView.onRefreshComplete();
                            hasData = false;
                            isEmpty = true;
                            isPullRefreshing = false;
                            localOnly = true;
                            isLoadingMore = false;
                            initFooterViews();
                        }
                    });
        } else {
            localOnly = false;
            // Without login, localOnly depends only on Wi-Fi being available.
            if (!NetworkUtils.isWifiAvailable(getContext())) {
                localOnly = true;
            }
            pendingLoad = true;
            refreshListView.onRefreshComplete();
            hasData = false;
            isEmpty = true;
            isPullRefreshing = false;
            isLoadingMore = false;
            localSongs.clear();
            initFooterViews();
        }
    }

    View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The delete button's tag holds the SongInfo to delete. Other clicks with a SongInfo
            // tag open the accompaniment prepare page with -1 and the "/唱歌/已点" source path.
            if (v.getId() == ResourceIds.ViewIds.delete_btn) {
                final SongInfo song = (SongInfo) v.getTag();
                confirmDelete(song);
            } else {
                if (v.getTag() instanceof SongInfo) {
                    SongInfo songInfo = (SongInfo) v.getTag();
                    SongInfo src = (SongInfo) v.getTag(ResourceIds.ViewIds.tag_source_song);
                    FileEntity fileEntity = (FileEntity) v.getTag(ResourceIds.ViewIds.tag_file_entity);
                    AccompanyNavigator.openAccompanyPrepareFrom(songInfo, -1, "/唱歌/已点");
                }
            }
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops any running merge so its main-thread callback cannot reach a destroyed view. Then
        // it releases the adapter and unregisters loginReceiver, undoing the setup in
        // onViewCreated.
        if (loadSubscription != null) {
            loadSubscription.unsubscribe();
        }
        if (adapter != null) {
            adapter.release();
        }
        BroadcastRegistry.unregister(loginReceiver);
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        // After the first load, each resume re-merges from the cache, which picks up cache changes
        // without a new cloud request.
        if (pendingLoad) {
            initFooterViews();
        }

    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh runs the same full reload as the first load.
        requestData(false);
    }
}

/*
 * Shows the locally stored accompaniment songs and downloaded chorus works in one list, newest
 * first. queryLocalData loads both lists, buildSortedItems turns every entry into a SongRecord
 * holding 0 (song) or 1 (chorus work), its index in that list and its create time, and
 * bindAdapterData hands the two lists plus the sorted records to the adapter. The adapter calls
 * back onSongDeleted or onChorusDeleted, which remove the database row, download cache and files,
 * then rebuild the records and post the new total. A data set observer switches between the list
 * and the empty view after every adapter change.
 */
package com.zaltatro.ktv.android.song.activity;

import android.database.DataSetObserver;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.zaltatro.common.filemanager.entity.DownloadState;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.ListViewCompat;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.adapter.SongAdapter;
import com.zaltatro.ktv.android.common.download.DownloadManager;
import com.zaltatro.ktv.android.common.download.KtvDownloadInfo;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.EmptyLayout;
import com.zaltatro.ktv.android.record.helper2.SongScoreHelper;
import com.zaltatro.ktv.android.song.adapter.SongListAdapter;
import com.zaltatro.ktv.android.song.entity.SongRecord;
import com.zaltatro.ktv.android.song.stat.SongCountStat;
import com.zaltatro.ktv.framework.common.entity.ChorusOpus;
import com.zaltatro.ktv.framework.common.entity.SongInfo;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;
import com.zaltatro.ktv.framework.common.util.KtvFontUtils;
import com.zaltatro.ktv.framework.service.BackgroundServiceUtil;
import com.zaltatro.ktv.framework.service.DownloadSongHelperForTing;
import com.zaltatro.ktv.statistics.KtvStatistics;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 自定义列表的Fragment， 列表项都是SongRecord
 * 歌曲列表项：{@link SongInfo}
 * 伴奏列表项：{@link ChorusOpus}
 */
public class DownloadSongTitleFragment extends KtvBaseTitleFragment implements SongListAdapter.DownloadActionListener {

    private ListViewCompat songListView;
    /**
     * Loaded by queryLocalData; SongRecord entries with tag 0 index into this list, so it must not
     * change without rebuilding sortedItems.
     */
    protected List<SongInfo> localSongs;
    /**
     * Same pairing as localSongs, for records with tag 1.
     */
    protected List<ChorusOpus> downloadedChorusOpus;
    private EmptyLayout emptyLayout;
    private SongListAdapter downloadAdapter;
    private View emptyView;
    private Button songMainButton;
    /**
     * Merged, time-sorted view of both lists; created in onViewCreated and cleared and refilled in
     * place by buildSortedItems.
     */
    private List<SongRecord> sortedItems;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        sortedItems = new ArrayList<>();
        initViews(view);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.nt, null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Each time the fragment comes back this rebuilds the views with a fresh adapter and reloads
     * both lists, so deletions or downloads made elsewhere show up.
     */
    @Override
    public void onFragmentResume() {
        super.onFragmentResume();

        if (downloadAdapter != null) {
            refreshAll();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // With items already shown it only scrolls to the top; an empty adapter triggers a full
        // reload instead.
        if (isAlive()) {
            if(downloadAdapter != null ){
                if(downloadAdapter.getCount() > 0){
                    songListView.setSelection(0);
                }else{
                    refreshAll();
                }
            }
        }
    }

    @Override
    protected void onSkinAllChanged() {
        super.onSkinAllChanged();
        if (downloadAdapter != null) {
            downloadAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean hasMenu() {
        return false;
    }

    @Override
    public boolean canSlide() {
        return true;
    }

    /**
     * initViews must run before reloadData, because reloadData writes into the adapter that
     * initViews creates.
     */
    private void refreshAll() {
        initViews(getView());
        reloadData();
    }

    /**
     * Called again on every refresh, so each call makes a new adapter, observer and EmptyLayout
     * that replace the previous ones.
     */
    private void initViews(View view) {
        initDelegates();
        getTitleDelegate().setTitle("已点伴奏");
        getTitleDelegate().refreshBar();

        songListView = (ListViewCompat) view.findViewById(R.id.bfp);
        downloadAdapter = new SongListAdapter(this, songListView);
        songMainButton = (Button) view.findViewById(R.id.agd);
        songListView.setAdapter(downloadAdapter);
        emptyView = view.findViewById(R.id.ad);
        songMainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startFragment(SongMainFragment.class, null);
            }
        });
        // Runs on every notify from the adapter, including setList in bindAdapterData and
        // deletions, so the empty view tracks the current count without explicit calls.
        downloadAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                if(downloadAdapter.getCount() > 0){
                    showListState();
                }else{
                    showEmptyState();
                }
            }
        });
        downloadAdapter.setActionListener(new SongAdapter.OnSongActionListener() {
            @Override
            public void onItemAction(View v, SongInfo song, DownloadState downloadState) {
                // 继续下载与新下载分别统计
                if(downloadState == DownloadState.PAUSED || downloadState == DownloadState.INTERRUPTED){
                    KtvStatistics.onEvent(context, "ktv_sing_download_song_continue");
                }else if(downloadState == DownloadState.NOT_STARTED || downloadState == DownloadState.STOPPED){
                    KtvStatistics.onEventWithValue(context, "ktv_sing_download_song", song.getStatistics());
                }
            }
        });
        // Registers this fragment for the delete callbacks declared by
        // SongListAdapter.DownloadActionListener.
        downloadAdapter.setActionListener(this);
        emptyLayout = new EmptyLayout(context, songListView);
        // The loading state stays until the first data change reaches the observer above.
        emptyLayout.showLoading();
    }

    private void showEmptyState(){
        // Hides the loading indicator before the dedicated empty view is shown in place of the
        // list.
        emptyLayout.hideAllView();

        emptyView.setVisibility(View.VISIBLE);
        songListView.setVisibility(View.GONE);
    }

    private void showListState(){
        emptyView.setVisibility(View.GONE);
        songListView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDownloadInfoChanged(KtvDownloadInfo downloadInfo) {
        super.onDownloadInfoChanged(downloadInfo);
        // Progress events can arrive after the view is gone or before it is built, so both are
        // checked before touching the adapter.
        if(isAlive() && songListView != null){
            downloadAdapter.updateDownloadProgress(songListView, downloadInfo);
        }
    }

    @Override
    public void scrollToTop() {
        if (songListView != null) {
            // Only moves the selection when rows are laid out.
            if (songListView.getChildCount() > 0) {
                songListView.setSelection(0);
            }

        }
    }

    public void onEventMainThread(com.zaltatro.ktv.android.event.bus.KtvBusEvent event) {
        if (event.getData() == null)
            return;
    }

    private void queryLocalData(){
        localSongs = BackgroundServiceUtil.queryAllSong();
        downloadedChorusOpus = BackgroundServiceUtil.queryDownloadedChorusOpusList();
        buildSortedItems();
    }

    /**
     * Order matters: the lists are queried and records sorted before binding, and selection is
     * cleared afterwards since old positions no longer match.
     */
    public void reloadData(){
        queryLocalData();
        bindAdapterData();
        downloadAdapter.clearSelection();
    }

    private void bindAdapterData(){
        // Null query results become empty lists so the adapter fields are never null; both lists
        // are assigned before setList so record indexes resolve against the same data.
        downloadAdapter.chorusOpuses = downloadedChorusOpus != null ? downloadedChorusOpus : new ArrayList<>();
        downloadAdapter.songs = localSongs != null  ? localSongs :   new ArrayList<>();
        downloadAdapter.setList(sortedItems);
    }

    /**
     * 组装歌曲记录列表
     */
    private void buildSortedItems(){

        // Rebuilt from scratch each time because record indexes go stale after any list removal.
        sortedItems.clear();

        if(!CollectionUtils.isEmpty(localSongs)){
            for (int i =0 ; i < localSongs.size(); i++){
                sortedItems.add(new SongRecord(0, i, localSongs.get(i).getCreateTime()));
            }
        }

        if(!CollectionUtils.isEmpty(downloadedChorusOpus)){
            for (int i =0 ; i < downloadedChorusOpus.size(); i++){
                sortedItems.add(new SongRecord(1, i, downloadedChorusOpus.get(i).getCreateTime()));
            }
        }

        // 根据时间戳逆序排列
        Collections.sort(sortedItems, new Comparator<SongRecord>() {
            @Override
            public int compare(SongRecord lhs, SongRecord rhs) {
                // Subtracts lhs from rhs so larger timestamps sort first: with lhs 100 and rhs 200
                // the difference is 100, compare returns 1, and the 200 entry is placed ahead.
                long l = rhs.getTimestamp() - lhs.getTimestamp();
                return l > 0 ? 1 : l < 0 ? -1 : 0;
            }
        });
    }

    /**
     * 作品删除处理
     */
    @Override
    public void onChorusDeleted(int position) {
        // position is an index into downloadedChorusOpus, not into the merged list; out-of-range
        // values do nothing at all.
        if(position >=0 && position < downloadedChorusOpus.size()){
            ChorusOpus opus = downloadedChorusOpus.get(position);
            boolean shouldDelSong = false;
            // 删除作品后，如果没有关联的歌曲，且该歌曲下只有这一个作品，那么歌曲相关文件也一并删除
            SongInfo song = BackgroundServiceUtil.querySongById(opus.getSongId());
            List<ChorusOpus> chorusOpuses = BackgroundServiceUtil.queryChorusOpusListBySongId(opus.getSongId());

            // 未找到对应歌曲时需要删除
            if(song == null || song.getSongId() <= 0) {
                // Example: no song row found and only this one work for its song id gives true; if
                // the query returns two works the next check sets it back to false.
                shouldDelSong = true;

            }
            // 该歌曲下的作品多于一首时不删除
            if (chorusOpuses != null && chorusOpuses.size() > 1) {
                shouldDelSong = false;
            }
            boolean result = BackgroundServiceUtil.deleteDownloadedChorusByOpusId(opus.getOpusId());
            if(result){
                if (shouldDelSong){
                    // Cache entries for the song hash and vocal hash go only once the database
                    // delete succeeded.
                    DownloadManager.getInstance(getActivity()).removeByHash(opus.getSongHash(), 1);
                    DownloadManager.getInstance(getActivity()).removeByHash(opus.getVocalOpusHash(), 1);
                }
                // 删除文件
                deleteFilesByName(opus.getOpusName(), opus.getSongHash());
                // Removed only after the database delete succeeded; records are rebuilt right
                // after because later indexes shift down by one.
                downloadedChorusOpus.remove(position);

                buildSortedItems();
                bindAdapterData();
                ToastUtils.show(getActivity(),"伴奏删除成功");

                // The posted count is the merged total of songs plus chorus works still listed.
                EventBus.getDefault().post(new SongCountStat(SongCountStat.CountType.COUNT_SONG, sortedItems.size()));
            }else{
                ToastUtils.show(getActivity(),"伴奏删除失败");
            }
            // Runs on both success and failure so no stale row stays selected.
            downloadAdapter.clearSelection();
        }
    }

    /**
     * 删除歌曲处理
     */
    @Override
    public void onSongDeleted(int position) {
        // position indexes localSongs; values outside it are ignored.
        if(position >=0 && position < localSongs.size()){
            SongInfo song = localSongs.get(position);

            //如果存在下载任务， 需要删除
            if(song.getJobId() > 0L){
                // A jobId above 0 means a download job exists; it is removed before the database
                // row goes.
                DownloadManager.getInstance(getActivity()).removeJob(song.getJobId());
            }

            // A result above 0 counts as success. The download cache, files and the in-memory
            // entry are removed only in that case.
            int result = BackgroundServiceUtil.delete(song.getSongId());
            if (result > 0) {// 删除成功后，更新UI
                //清理下载缓存
                DownloadManager.getInstance(getActivity()).removeByHash(song.getBestHash(), 1);
                // The accompaniment-key cache entry is only touched when the song has a non-empty
                // key.
                if (!TextUtils.isEmpty(song.getAccKey())) {
                    DownloadManager.getInstance(getActivity()).removeByAccKey(song.getAccKey());
                }
                deleteSongFiles(song);
                localSongs.remove(position);

                buildSortedItems();
                bindAdapterData();

                ToastUtils.show(getActivity(), "伴奏删除成功");

                // These run after the UI update and use values read from the removed SongInfo,
                // which is still held in song.
                DownloadSongHelperForTing.getInstance(getActivity()).onSongDeleted(song.getHashKey());
                SongScoreHelper.deletePitchCacheFile(context, song.getSongId());

                EventBus.getDefault().post(new SongCountStat(SongCountStat.CountType.COUNT_SONG, sortedItems.size()));

            } else {
                ToastUtils.show(getActivity(), "伴奏删除失败");
            }
            downloadAdapter.clearSelection();
        }
    }

    /**
     * Removes the stored file, its partial file with the ".download" suffix, and the lyrics file
     * named from the best hash.
     */
    private void deleteSongFiles(SongInfo song){

        // 删除伴奏文件
        FileUtils.deleteFile(KtvFontUtils.getStoragePath(song.getFileName()), 1);
        FileUtils.deleteFile(KtvFontUtils.getStoragePath(song.getFileName() + ".download"), 1);

        // 删除krc文件
        FileUtils.deleteFile(KtvFontUtils.getDownloadPath(song.getBestHash() + ".krc"), 1);
    }

    /**
     * Same three deletions as deleteSongFiles, driven by a chorus work's name and song hash
     * instead of a SongInfo.
     */
    private void deleteFilesByName(String fileName, String songHash){

        // 删除伴奏文件
        FileUtils.deleteFile(KtvFontUtils.getStoragePath(fileName), 1);
        FileUtils.deleteFile(KtvFontUtils.getStoragePath(fileName + ".download"), 1);

        // 删除krc文件
        FileUtils.deleteFile(KtvFontUtils.getDownloadPath(songHash + ".krc"), 1);
    }

}

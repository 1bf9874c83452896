/*
 * Shows a recommended-songs list whose data is supplied from outside through setRecommendList
 * rather than fetched here. loadShuffledSongs shuffles that list in place and binds it to the
 * adapter, but only after onFragmentFirstStart and only when the list has songs. It runs on first
 * start and again whenever the fragment becomes visible with an empty adapter. Download callbacks
 * refresh progress on the bound rows, and a row click opens SongDetailFragment.
 */
package com.zaltatro.ktv.android.song.activity;

import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.dto.sing.song.songs.RecommendSongList;
import com.zaltatro.dto.sing.song.songs.Song;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseCanScrollFragment;
import com.zaltatro.ktv.android.common.download.KtvDownloadInfo;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.common.widget.ScrollableHelper;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView;
import com.zaltatro.ktv.android.song.KtvDownloadListener;
import com.zaltatro.ktv.android.song.adapter.ClickableSongAdapter;
import com.zaltatro.ktv.android.song.adapter.ClickableSongAdapter2;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;
import com.zaltatro.ktv.statistics.KtvStatistics;

import java.util.Collections;

public class SongsRecommendFragment extends KtvBaseCanScrollFragment implements ScrollableHelper.ScrollableContainer, KtvDownloadListener {

    private ClickableSongAdapter recommendAdapter;
    private KtvPullToRefreshListView listView;
    private KtvEmptyView emptyView;
    /**
     * Set from outside through setRecommendList and null until then; it may arrive before or after
     * first start.
     */
    private RecommendSongList recommendList;

    @Override
    public void scrollToTop() {
        if (listView != null) listView.setSelection(0);
    }

    @Override
    public void refreshSongs() {
        super.refreshSongs();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.c1, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // initViews runs before super.onViewCreated, so listView and the adapter already exist
        // when the base class handles the view.
        initViews(view);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onFragmentFirstStart() {
        super.onFragmentFirstStart();
        // Shows the list if setRecommendList was called before first start; otherwise the
        // visible-and-empty check in setUserVisible tries again.
        loadShuffledSongs();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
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
    public void setUserVisible(boolean isVisibleToUser) {
        if (isAlive() && isVisibleToUser) {
            KtvStatistics.recordEvent(context, "ktv_click_recomtrack");
            // Becoming visible while the adapter is still empty retries binding, for example when
            // the list was supplied after first start.
            if (recommendAdapter != null && recommendAdapter.isEmpty()) {
                emptyView.showLoading();
                loadShuffledSongs();
            }
        }
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        if (isAlive() && recommendAdapter != null) {
            recommendAdapter.notifyDataSetChanged();
        }
    }

    public void setRecommendList(RecommendSongList recommendList) {
        if (DebugLog.isDebug) DebugLog.log("SongsRecommendFragment", "setRecommendSongList:" + recommendList);
        // Only stores the list; nothing is shown until loadShuffledSongs runs.
        this.recommendList = recommendList;
    }

    @Override
    public void onDownloaded(KtvDownloadInfo downloadInfo) {
        if (!isAlive()) return;
        if (recommendAdapter != null) {
            // A null info redraws every row; otherwise only that song's progress is updated.
            if (downloadInfo != null) {
                recommendAdapter.updateDownloadProgress(listView.getRefreshableView(), downloadInfo);
            } else {
                recommendAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onDownloadInfoUpdated(KtvDownloadInfo downloadInfo) {
        if (!isAlive()) return;
        super.onDownloadInfoUpdated(downloadInfo);
        recommendAdapter.updateDownloadProgress(listView.getRefreshableView(), downloadInfo);
    }

    private void initViews(View view) {
        listView = view.findViewById(R.id.ne);
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        listView.setLoadMoreEnable(true);
        recommendAdapter = new ClickableSongAdapter(this);
        recommendAdapter.setSourceTag("ktv_sing_recommend_song");
        listView.setAdapter(recommendAdapter);
        emptyView = view.findViewById(R.id.nf);
        // The empty view starts hidden; setUserVisible shows loading while the adapter is empty.
        emptyView.setVisibility(View.GONE);
        setupItemClick();
    }

    private void setupItemClick() {
        recommendAdapter.setActionListener(new ClickableSongAdapter2.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Adapter positions are used directly, with no header offset; negative positions
                // are ignored.
                if (position < 0) return;
                Song song = (Song) recommendAdapter.getItem(position);
                if (song != null) {
                    startFragment(SongDetailFragment.class, SongDetailFragment.newInstance(song, "1"));
                }
            }
        });
    }

    private void loadShuffledSongs() {
        if (recommendList != null && isFragmentFirstStartInvoked() && CollectionUtils.isNotEmpty(recommendList.getSongList())) {
            // Collections.shuffle reorders the stored list in place, so each call reorders the
            // same list object before rebinding it.
            Collections.shuffle(recommendList.getSongList());
            recommendAdapter.setList(recommendList.getSongList());
            emptyView.hideAllView();
        }
    }
}

/*
 * Shows the chorus ranking for a single song. It reads a Song from the "SONG_FLAG" argument,
 * taking its upper-cased hash key, song id, scid and a display name. On first start, unless the
 * instance is a HotOpusFragment, it loads the ranking. requestRanking picks the scid protocol or
 * the hash and song id protocol, writes the song name onto every entry, keeps the result in
 * opusList and passes it to the adapter. EmptyLayout switches between the loading, empty and error
 * views, and tapping an entry opens PlayOpusFragment.
 */
package com.zaltatro.ktv.android.song.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmReporter2;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.dto.sing.rank.ChorusRanking;
import com.zaltatro.dto.sing.rank.SGetChorusRankingList;
import com.zaltatro.dto.sing.song.songs.Song;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter2;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.EmptyLayout;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView;
import com.zaltatro.ktv.android.dynamic.KtvSwipeBaseFragment;
import com.zaltatro.ktv.android.playopus.PlayOpusFragment;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.ranking.ChorusRankListProtocol;
import com.zaltatro.ktv.android.protocol.ranking.ChorusRankWithScidProtocol;
import com.zaltatro.ktv.android.song.SongPathCallback;
import com.zaltatro.ktv.android.song.adapter.ChorusRankingAdapter;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;
import com.zaltatro.ktv.framework.common.util.KtvNetworkUtils;
import com.zaltatro.ktv.statistics.KtvStatistics;

import java.util.ArrayList;
import java.util.List;

/**
 * 合唱 -单首歌排行榜
 */
public class ChorusRankingFragment extends KtvSwipeBaseFragment implements SongPathCallback {

    private Song song = null;

    /**
     * Cached ranking: null until the first request, then reused by loadData(false) instead of
     * asking the server again.
     */
    private ArrayList<ChorusRanking> opusList;

    protected BaseListAdapter2 adapter;
    protected KtvPullToRefreshListView listView;

    /**
     * Set to "演唱" for song id -1, otherwise to the song's own name; stays null when there is no
     * Song argument.
     */
    String songName;

    protected EmptyLayout loadingLayout;

    /**
     * A nonzero scid makes requestRanking use the scid-based protocol.
     */
    protected int scid = 0;
    /**
     * Upper-cased copy of the song's hash key; stays null when the song has none, in which case
     * requestRanking shows an error without making a request.
     */
    private String hashKey = null;
    private int songId = 0;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.c3, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        setListeners();
    }

    @Override
    public void scrollToTop() {
        listView.setSelection(0);
        // The list is also redrawn when scrolled back to the top.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRefreshRequest(boolean isRefresh) {

    }

    @Override
    public void onTabHidden() {

    }

    @Override
    public void onFragmentFirstStart() {
        super.onFragmentFirstStart();
        if (!(this instanceof HotOpusFragment)) {//其他类有继承,由子类自己处理
            // Starts a performance record for this page just before the first load.
            ApmReporter2.getInstance().startRecord(ApmDataEnum.CHORUS_RANKING, -2l);
            loadData(true);
        }
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        // Redraws the rows on every resume so they reflect any changes made while the page was
        // hidden.
        adapter.notifyDataSetChanged();
    }


    protected void initViews(View view) {
        Bundle data = this.getArguments();
        if (data != null) {
            song = (Song) data.getParcelable("SONG_FLAG");
            if (song != null) {
                if (song.getHashKey() != null) {
                    hashKey = song.getHashKey().toUpperCase();
                }
                songId = song.getSongId();
                scid = song.getScid();
                // Song id -1 gets a generic display name instead of the song's own name.
                if (song.getSongId() == -1) {
                    songName = "演唱";
                } else {
                    songName = song.getSongName();
                }
            }
        }
        listView = ((KtvPullToRefreshListView) view.findViewById(R.id.nh));
        // Load-more is turned off because one response holds the whole ranking.
        listView.setLoadMoreEnable(false);
        adapter = new ChorusRankingAdapter(this, hostContext, songName);
        listView.setAdapter(adapter);
        // EmptyLayout wraps the list and shows the loading view until the first result arrives.
        loadingLayout = new EmptyLayout(hostContext, listView);
        loadingLayout.showLoading();
    }

    protected void setListeners() {
        loadingLayout.setErrorViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the error view shows the loading view and requests the ranking again.
                loadingLayout.showLoading();
                loadData(true);
            }
        });

        ((ChorusRankingAdapter) adapter).setOnOpusClickListener(new ChorusRankingAdapter.OnOpusClickListener() {
            @Override
            public void onOpusClick(long opusId, String opusName, String opusHash, int ownerId) {
                KtvStatistics.onEvent(hostContext, "ktv_click_singledetial_choruslist_works");
                KtvStatistics.onEventWithValue(hostContext, "ktv_click_chorus_avplay", "3");
                openPlayOpus(opusId, opusName, opusHash, ownerId);
            }

        });
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }

            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pulling down always fetches again, because true skips the cached list; pulling
                // up does nothing.
                loadData(true);
            }
        });
    }

    /**
     * 打开作品播放页
     */
    protected void openPlayOpus(long opusId, String opusName,
                                String opusHash, int ownerId) {
        // The play page reads the opus id, name, hash and owner id from these keys.
        Bundle data = new Bundle();
        data.putLong("PLAY_OPUS_ID_KEY", opusId);
        data.putString("PLAY_OPUS_NAME_KEY", opusName);
        data.putString("PLAY_OPUS_HASH_KEY", opusHash);
        data.putInt("PLAY_OWNER_ID_KEY", ownerId);
        startFragment(PlayOpusFragment.class, data);
        KtvStatistics.onEvent(hostContext, "ktv_click_singledetail_hotest_item");
    }

    /**
     * 显示加载失败的视图
     */
    private void showLoadError(String failMsg) {
        // The refresh spinner is stopped before the error shows. The message depends on whether
        // the network is available, not on the error passed in.
        listView.onRefreshComplete();
        EmptyLayout loadingLayout = this.loadingLayout;
        String msg;
        if (KtvNetworkUtils.isNetworkAvailable(hostContext)) {
            msg = "加载失败，点击图片重试";
        } else {
            msg = getString(2131822666);
        }
        loadingLayout.setErrorMessage(msg);
        loadingLayout.showError();
    }

    /**
     * 显示加载中窗口
     */
    protected void showLoadingIfEmpty() {
        // Shows the loading view only when nothing is listed, so a pull to refresh keeps the
        // current rows on screen.
        if (adapter.getCount() == 0) {
            loadingLayout.showLoading();
        }
    }

    private void showRanking(List<ChorusRanking> chorusRankings) {
        listView.onRefreshComplete();
        adapter.setList(chorusRankings);
        // An empty result switches to the empty view with a no-data message.
        if (adapter.getCount() == 0) {
            loadingLayout.setEmptyMessage(getResources().getString(R.string.a0w));
            loadingLayout.showEmpty();
        }
    }

    private void loadData(boolean isRefresh) {
        // Example: loadData(false) with a cached list shows it again without a request, while
        // loadData(true) always makes a request.
        if (opusList != null && !isRefresh) {
            showRanking(opusList);
        } else {
            showLoadingIfEmpty();
            requestRanking();
        }
    }

    private void requestRanking() {
        if (TextUtils.isEmpty(hashKey)) {
            showLoadError("Hash值为空");
            return;
        }

        if (opusList == null) {
            opusList = new ArrayList<>();
        }
        // Example: song id 1000000001 with scid 0, or any song with scid 7, takes the scid path.
        // Song id 5 with scid 0 takes the hash and song id path.
        if ((song != null && song.getSongId() > 1000000000L) || scid != 0) {
            //用scid获取排行
            new ChorusRankWithScidProtocol(hostContext).loadChorusRankWithScid(songId, hashKey, scid,
                    new ChorusRankWithScidProtocol.ChorusRankWithScidCallback() {
                        @Override
                        public void onSuccess(SGetChorusRankingList sGetChorusRankingList) {
                            List<ChorusRanking> dataList = new ArrayList<>();
                            if (sGetChorusRankingList != null) {
                                // Type 0 means ranking is not supported for this accompaniment
                                // type. This branch shows a dedicated empty view and leaves
                                // opusList as it was.
                                if (sGetChorusRankingList.getType() == 0) {
                                    //暂不支持排行
                                    listView.onRefreshComplete();
                                    loadingLayout.hideAllView();
                                    loadingLayout.setEmptyDrawable(R.drawable.ne);
                                    loadingLayout.setEmptyMessage("榜单暂不支持该伴奏类型");
                                    loadingLayout.showEmpty();
                                } else {
                                    dataList = sGetChorusRankingList.getOpusRank();
                                    // The cache is cleared and then refilled only with entries
                                    // that came back, so an empty response leaves it empty.
                                    opusList.clear();
                                    if (CollectionUtils.isNotEmpty(dataList)) {
                                        if (!TextUtils.isEmpty(songName)) {
                                            for (ChorusRanking chorusRanking : dataList) {
                                                chorusRanking.setOpusName(songName);
                                            }
                                        }
                                        opusList.addAll(dataList);
                                    }
                                    // Here the list from the response goes to the adapter; the
                                    // other path passes the cache instead.
                                    showRanking(dataList);
                                }
                            } else {
                                // A null response is treated as a load failure.
                                showLoadError(null);
                            }
                        }

                        @Override
                        public void onFail(int errorCode, String errorMsg, ProtocolError error) {
                            showLoadError(errorMsg);
                        }
                    });
        } else {
            //用hash和songId获取排行
            new ChorusRankListProtocol(hostContext).loadChorusRankList(songId, hashKey,
                    new ChorusRankListProtocol.ChorusRankListCallback() {
                        @Override
                        public void onSuccess(List<ChorusRanking> chorusRankings) {
                            opusList.clear();
                            if (CollectionUtils.isNotEmpty(chorusRankings)) {
                                if (!TextUtils.isEmpty(songName)) {
                                    for (ChorusRanking chorusRanking : chorusRankings) {
                                        chorusRanking.setOpusName(songName);
                                    }
                                }
                                opusList.addAll(chorusRankings);
                            }
                            // The cache itself is passed on, so the adapter shows what opusList
                            // now holds.
                            showRanking(opusList);
                        }

                        @Override
                        public void onFail(int errorCode, String errorMsg, ProtocolError error) {
                            showLoadError(errorMsg);
                        }
                    });
        }


    }

    @Override
    public void onPath(String hashKey) {
        this.hashKey = hashKey;
    }
}

/*
 * Shows the ranking of performances for one song, on top of ChorusRankingFragment, whose fields
 * (listView, adapter, loadingLayout, scid, songName, roomListEntity) it fills and uses. initViews
 * reads the ranking date and the Song from the arguments, and each load goes through loadRankData
 * into requestOpusRank. That method picks the scid-based protocol for very large song ids or a
 * non-zero scid, and the plain host-opus protocol otherwise. Each success clears and refills
 * opusList2, stamping every entry with the song name, and passes it to showRanking; failures go to
 * showLoadError.
 */
package com.zaltatro.ktv.android.song.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmReporter2;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.dto.sing.rank.HostOpus;
import com.zaltatro.dto.sing.rank.OpusRankInfo;
import com.zaltatro.dto.sing.song.songs.Song;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.EmptyLayout;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.ranking.HostOpusRankProtocol;
import com.zaltatro.ktv.android.protocol.ranking.OpusRankWithScidProtocol;
import com.zaltatro.ktv.android.playopus.adapter.HostOpusAdapter;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;
import com.zaltatro.ktv.framework.common.util.NetworkUtils;
import com.zaltatro.ktv.statistics.KtvStatistics;

import java.util.ArrayList;
import java.util.List;

/**
 * 作品热歌榜，数据即伴唱榜数据
 */
public class HotOpusFragment extends ChorusRankingFragment {


    private Song song = null;
    /**
     * 0 selects the total ranking for the start-up mark; any other value marks the dated ranking
     * and is sent with every request.
     */
    private int rankingDate = 0;
    /**
     * Upper-cased copy of the song's hash key; stays null when no Song or hash was passed, which
     * requestOpusRank treats as an error.
     */
    private String songHash = null;//	歌曲Hash
    private int songId2 = 0;//歌曲ID

    /**
     * Created on the first request and reused; each success clears and refills it, so it always
     * holds just the latest response.
     */
    private ArrayList<HostOpus> opusList2;

    @Override
    public void onFragmentFirstStart() {
        super.onFragmentFirstStart();

        if (rankingDate == 0) {
            ApmReporter2.getInstance().mark(ApmDataEnum.HOT_OPUS_TOTAL_RANK, -2L);
        } else {
            ApmReporter2.getInstance().mark(ApmDataEnum.HOT_OPUS_DATED_RANK, -2L);
        }

        loadRankData();
    }

    @Override
    protected void initViews(View view) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            rankingDate = bundle.getInt("RankingDate");

            song = (Song) bundle.getParcelable("SONG_FLAG");
            if (song != null) {
                if (song.getHashKey() != null) {
                    // Only set when the Song exists, so a non-empty songHash later also proves
                    // song is non-null.
                    songHash = song.getHashKey().toUpperCase();
                }
                songId2 = song.getSongId();
                scid = song.getScid();
                // A song id of -1 gets a fixed display name instead of the song's own name.
                if(song.getSongId() == -1)
                    songName = "演唱";
                else
                    songName = song.getSongName();

            }
        }
        listView = (KtvPullToRefreshListView) view.findViewById(R.id.nh);
        listView.setLoadMoreEnable(false);

        // Built after songName is resolved above, since the adapter receives it at construction.
        adapter = new HostOpusAdapter(this, roomListEntity, songName);
        listView.setAdapter(adapter);
        loadingLayout = new EmptyLayout(roomListEntity, listView);
        loadingLayout.showLoading();
    }

    @Override
    protected void setListeners() {
        loadingLayout.setErrorViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingLayout.showLoading();
                loadRankData();
            }
        });

        ((HostOpusAdapter)adapter).setOnOpusClickListener(new HostOpusAdapter.OnOpusClickListener() {
            @Override
            public void onOpusClick(long opusId, String opusHash, String bestHash, int singer) {
                KtvStatistics.onEventWithValue(roomListEntity,"ktv_singledetail_open_jump","1");
                openPlayOpus(opusId,opusHash,bestHash,singer);
            }
        });
        // Pull-down reloads the whole ranking; pull-up does nothing, matching load-more being
        // disabled in initViews.
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>(){
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadRankData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			}
		});
    }

    private void showLoadError(String message) {
        if (DebugLog.enabled)
            DebugLog.log(message);
        listView.onRefreshComplete();

        // Without a network the message comes from the R.string.http_unfind resource; otherwise a
        // fixed retry hint is shown.
        if (!NetworkUtils.isNetworkAvailable(roomListEntity)) {
            loadingLayout.setErrorMessage(getString(R.string.http_unfind));
        } else {
            loadingLayout.setErrorMessage("加载失败，点击图片重试");
        }

        loadingLayout.showError();
    }

    /**
     * 刷新显示
     */
    private void showRanking(List<HostOpus> opusList2) {
        listView.onRefreshComplete();
        adapter.setList(opusList2);
        // The empty state is chosen from the adapter's count after setList, so an empty response
        // replaces old rows and shows the empty message.
        if (adapter.getCount() == 0) {
            loadingLayout.setEmptyMessage(getResources().getString(R.string.a0w));
            loadingLayout.showEmpty();
        }
    }

    /**
     * 加载榜单数据
     */
    private void loadRankData() {
        // Delegates are set up again on every load, including retries from the error view and
        // pull-down.
        initDelegates();
        requestOpusRank();
    }

    /**
     * 请求作品排行榜
     */
    private void requestOpusRank() {
        // This early return also guards the song.getSongId() call below, since songHash is only
        // set when a Song was passed in.
        if (TextUtils.isEmpty(songHash)) {
            showLoadError("Hash值为空");
            return;
        }
        if (opusList2 == null)
            opusList2 = new ArrayList<HostOpus>();

        // 歌曲ID超过该值或带有scid时按scid请求榜单
        if (song.getSongId() > 1000000000 || scid != 0) {
            new OpusRankWithScidProtocol(roomListEntity).loadOpusRankWithScid(songId2, songHash, rankingDate,scid, new OpusRankWithScidProtocol.OpusRankWithScidCallback(){

                @Override
                public void onSuccess(OpusRankInfo info) {
                    List<HostOpus> opusList = new ArrayList<HostOpus>();
                    if (info != null) {
                        // A type of 0 shows the unsupported state and returns without clearing or
                        // replacing the current list.
                        if (info.getType() == 0) {
                            listView.onRefreshComplete();
                            showUnsupportedState();
                            return;
                        }
                        // A null info leaves opusList empty, so the list is cleared and the empty
                        // state appears.
                        opusList = info.getOpusRank();
                    }

                    opusList2.clear();
                    if (CollectionUtils.isNotEmpty(opusList)) {
                        // Every entry's name is overwritten with the song's name; skipped when
                        // songName is empty.
                        if (!TextUtils.isEmpty(songName)) {
                            for (HostOpus opus : opusList) {
                                opus.setOpusName(songName);
                            }
                        }
                        opusList2.addAll(opusList);
                    }
                    showRanking(opusList2);
                }

                @Override
                public void onFail(int code, String message,
                                        ProtocolError error) {
                    showLoadError(message);
                }
            });
        } else {
            new HostOpusRankProtocol(roomListEntity).loadHostOpusRank(songId2, songHash, rankingDate, new HostOpusRankProtocol.HostOpusRankCallback() {

                @Override
                public void onSuccess(List<HostOpus> opusList) {
                    opusList2.clear();
                    if (CollectionUtils.isNotEmpty(opusList)) {
                        if (!TextUtils.isEmpty(songName)) {
                            for (HostOpus opus : opusList) {
                                opus.setOpusName(songName);
                            }
                        }
                        opusList2.addAll(opusList);
                    }
                    showRanking(opusList2);
                }

                @Override
                public void onFail(int code, String message,
                                        ProtocolError error) {
                    showLoadError(message);
                }
            });
        }
    }

    /**
     * Clears other states first, then shows the empty view with a dedicated picture and message.
     */
    public void showUnsupportedState() {
        loadingLayout.hideAllView();
        loadingLayout.setEmptyDrawable(R.drawable.ne);
        loadingLayout.setEmptyMessage("榜单暂不支持该伴奏类型");
        loadingLayout.showEmpty();
    }

}

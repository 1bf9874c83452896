/*
 * Shows up to three chorus rankings for the song of the opus playing in the host page. It also
 * offers a "more" entry that opens the song detail, and a refresh control when a load fails.
 * bindViews (or bindView) must run first, because every display method uses the views it finds and
 * the adapter it builds. loadRankings reads the song, chorus info and opus info from the host and
 * shows an unavailable state when any check fails; otherwise it sends one of two ranking requests.
 * Both callbacks ignore results unless the weakly held fragment is still alive, then show the
 * list, the empty state or the retry state.
 */
package com.zaltatro.ktv.android.playopus.panel;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dto.sing.opus.ChorusOpusInfo;
import com.zaltatro.dto.sing.opus.OpusBaseInfo;
import com.zaltatro.dto.sing.rank.ChorusRanking;
import com.zaltatro.dto.sing.rank.SGetChorusRankingList;
import com.zaltatro.dto.sing.song.songs.Song;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.playopus.PlayOpusFragment;
import com.zaltatro.ktv.android.playopus.PlayOpusHost;
import com.zaltatro.ktv.android.playopus.event.PlayPositionEvent;
import com.zaltatro.ktv.android.playopus.event.SongInfoEvent;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.rank.ChorusRankRequest;
import com.zaltatro.ktv.android.protocol.rank.SongChorusRankRequest;
import com.zaltatro.ktv.android.song.activity.SongDetailFragment;
import com.zaltatro.ktv.android.song.adapter.RankingAdapter;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;
import com.zaltatro.ktv.statistics.KtvStatistics;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ChorusRankingPanel implements View.OnClickListener {
    private PlayOpusHost host;
    private Activity activity;
    private KtvBaseFragment fragment;

    private View container;

    private TextView emptyText;
    private View refreshButton;
    private ChorusOpusInfo chorusInfo;
    /**
     * Holds at most three entries: showRankings clears it and copies the head of each loaded list
     * into it, then hands this same list to the adapter.
     */
    private List<ChorusRanking> rankings = new ArrayList<ChorusRanking>();
    private RankingAdapter adapter;
    private ListView listView;

    /**
     * song, scid, hashKey and songId are cached from the host song by loadRankings; when the host
     * has no song they keep their last values, so a later load reuses them.
     */
    private Song song = null;
    private int scid = 0;
    private String hashKey = null;
    private int songId = 0;

    /**
     * Read by the request callbacks: results are applied only while this still yields a fragment
     * whose isAlive() is true.
     */
    protected WeakReference<KtvBaseFragment> fragmentRef;

    /**
     * The activity is read from the fragment here, so it is null if the fragment is not yet
     * attached at construction time.
     */
    public ChorusRankingPanel(KtvBaseFragment fragment, PlayOpusHost host) {
        this.host = host;
        this.activity = fragment.getActivity();
        this.fragment = fragment;
        fragmentRef = new WeakReference<KtvBaseFragment>(fragment);
    }

    /**
     * Must run before any load: it finds the more-entry container, the empty text, the list and
     * the refresh control in root. It builds the adapter with the song name tag the host has at
     * this moment, or an empty string if the host has no song yet.
     */
    public void bindViews(View root) {
        container = root.findViewById(ResourceIds.ViewIds.chorusRankMore);
        emptyText = (TextView) root.findViewById(ResourceIds.ViewIds.chorusRankEmpty);
        listView = (ListView) root.findViewById(ResourceIds.ViewIds.chorusRankList);

        emptyText.setVisibility(View.GONE);
        // The container is the "more" entry; onClick sends its id to openSongDetail.
        container.setOnClickListener(this);

        // The refresh control gets a click listener only in showState(1), so taps do nothing until
        // a load fails.
        refreshButton = root.findViewById(ResourceIds.ViewIds.chorusRankRefresh);
        String songNameWithTag = "";
        if (host.getSong() != null) {
            songNameWithTag = host.getSong().getSongNameWithTag();
        }
        adapter = new RankingAdapter(fragment, activity, songNameWithTag);
        listView.setAdapter(adapter);

        // A row click first posts position 0 through postPlayEvent, then opens the chosen opus in
        // a new play page.
        adapter.setOnOpusClickListener(new RankingAdapter.OpusClickListener() {
            @Override
            public void onOpusClick(long opusId, String opusName, String opusHash, int ownerId) {
                // 发送列表点击事件
                postPlayEvent(0);
                openOpusPlayer(opusId, opusName, opusHash, ownerId);
            }
        });
        adapter.setLoadImageNotOnFling(true);
    }

    /**
     * Delivered by EventBus on the main thread; it does nothing before bindViews has set
     * container, or when the song info load failed.
     */
    public void onEventMainThread(SongInfoEvent event) {
        if (container != null) {
            if (!event.isSuccess()) {
                return;
            }
            loadRankings();
        }
    }

    /**
     * Keeps the first three items of data. Example: 5 results give 3 rows and a visible more
     * entry; 3 results give 3 rows and a hidden more entry, since nothing extra is left to see.
     */
    private void showRankings(List<ChorusRanking> data) {
        emptyText.setVisibility(View.GONE);
        rankings.clear();
        int count = data.size() > 3 ? 3 : data.size();
        for (int i = 0; i < count; i++) {
            rankings.add(data.get(i));
        }
        if (data.size() <= 3) {
            container.setVisibility(View.GONE);
        } else {
            container.setVisibility(View.VISIBLE);
        }

        adapter.setList(rankings);
        listView.setVisibility(View.VISIBLE);
    }

    /**
     * Same as bindViews.
     */
    public void bindView(View root) {
        bindViews(root);
    }

    /** The page shows another opus: the ranking is loaded for it again. */
    public void reset() {
        loadRankings();
    }

    public void loadRankings() {
        if (host != null) {
            chorusInfo = host.getChorusOpusInfo();
            if (host.getSong() != null) {
                song = host.getSong();
                scid = song.getScid();
                songId = song.getSongId();
                // The hash is upper-cased before the request; a null hash is left for the
                // emptiness check below.
                hashKey = song.getHashKey();
                if (hashKey != null) {
                    hashKey = hashKey.toUpperCase();
                }
            }
            // A song id of 0, or a null or empty hash, stops the load in state 2; this includes
            // the case where no song was ever read from the host.
            if (songId == 0 || TextUtils.isEmpty(hashKey)) {
                showState(2);
                return;
            }
            // Chorus info that is missing or has no chorus player is also shown as unavailable.
            if (chorusInfo == null || chorusInfo.getChorusPlayer() == null) {
                showState(2);
                return;
            }
            OpusBaseInfo baseInfo = host.getOpusBaseInfo();
            if (baseInfo == null) {
                showState(2);
                return;
            }
            int type = baseInfo.getOpusType();
            // The load goes on only for opus type 3 or allowChorusType 2; any other combination
            // shows state 2.
            if (type == 3 || baseInfo.getAllowChorusType() == 2) {
                // 合唱作品时交换主唱与合唱者
                if (type == 3 && host.getOpusBaseInfo().getType() == 3) {
                    // Both players are set from the opus base info rather than swapped in place,
                    // so repeated reloads give the same result.
                    chorusInfo.setPlayer(host.getOpusBaseInfo().getChorusPlayer());
                    chorusInfo.setChorusPlayer(host.getOpusBaseInfo().getPlayer());
                }
            } else {
                showState(2);
                return;
            }
            // Chooses the request. A songId of at most 1000000000 together with scid 0 uses
            // ChorusRankRequest with id and hash; any other case uses SongChorusRankRequest, which
            // also sends scid. Example: songId 5 with scid 0 takes the first path, songId 5 with
            // scid 7 the second.
            if (song.getSongId() <= 1000000000L && scid == 0) {
                new ChorusRankRequest(activity).request(songId, hashKey,
                        new ChorusRankRequest.ChorusRankCallback() {
                            @Override
                            public void success(List<ChorusRanking> list, boolean isForRejected) {
                                // Results that arrive after the fragment was collected or stopped
                                // being alive are dropped without touching the views.
                                if (fragmentRef.get() != null && fragmentRef.get().isAlive()) {
                                    rankings.clear();
                                    if (CollectionUtils.isNotEmpty(list)) {
                                        // When the host has a non-empty opus name, every ranking
                                        // entry is stamped with it before display.
                                        if (host != null
                                                && host.getOpusBaseInfo() != null
                                                && !TextUtils.isEmpty(host.getOpusBaseInfo().getOpusName())) {
                                            for (ChorusRanking rank : list) {
                                                rank.setOpusName(host.getOpusBaseInfo().getOpusName());
                                            }
                                        }

                                        showRankings(list);
                                    } else {
                                        showState(0);
                                    }
                                }
                            }

                            @Override
                            public void fail(int errorCode, String errorMessage,
                                    ProtocolError error) {
                                if (fragmentRef.get() != null && fragmentRef.get().isAlive()) {
                                    // A request failure shows state 1, which turns on the refresh
                                    // control.
                                    showState(1);
                                }
                            }
                        });
            } else {
                new SongChorusRankRequest(activity).request(songId, hashKey, scid,
                        new SongChorusRankRequest.SongChorusRankCallback() {
                            @Override
                            public void success(Object tResponse) {
                                // The untyped response is treated as SGetChorusRankingList.
                                SGetChorusRankingList rankingList = (SGetChorusRankingList) tResponse;
                                handleRankingList(rankingList);
                            }

                            // Same liveness check and name stamping as the first request. A null
                            // response, or an empty rank list, shows state 0.
                            void handleRankingList(SGetChorusRankingList rankingList) {
                                if (fragmentRef.get() != null && fragmentRef.get().isAlive()) {
                                    List<ChorusRanking> list = new ArrayList<ChorusRanking>();
                                    if (rankingList != null) {
                                        list = rankingList.getOpusRank();
                                    }
                                    if (CollectionUtils.isNotEmpty(list)) {
                                        if (host != null
                                                && host.getOpusBaseInfo() != null
                                                && !TextUtils.isEmpty(host.getOpusBaseInfo().getOpusName())) {
                                            for (ChorusRanking rank : list) {
                                                rank.setOpusName(host.getOpusBaseInfo().getOpusName());
                                            }
                                        }

                                        showRankings(list);
                                    } else {
                                        showState(0);
                                    }
                                }
                            }

                            @Override
                            public void fail(int errorCode, String errorMessage,
                                    ProtocolError error) {
                                if (fragmentRef.get() != null && fragmentRef.get().isAlive()) {
                                    showState(1);
                                }
                            }
                        });
            }
        }
    }

    /**
     * Replaces the list with a message. State 1 shows the load-failed text, makes the container
     * visible and turns on refresh; state 0 shows the empty text; any other value shows the
     * unavailable text.
     */
    private void showState(int state) {
        if (state == 1) {
            refreshButton.setOnClickListener(this);
            container.setVisibility(View.VISIBLE);
            emptyText.setText(activity.getResources().getText(ResourceIds.StringIds.chorusRankLoadFailed));
        } else if (state == 0) {
            container.setVisibility(View.GONE);
            emptyText.setText(activity.getResources().getString(ResourceIds.StringIds.chorusRankEmpty));
        } else {
            container.setVisibility(View.GONE);
            emptyText.setText(activity.getResources().getText(ResourceIds.StringIds.chorusRankUnavailable));
        }
        emptyText.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The more entry logs a statistics event and opens the song detail.
        if (id == ResourceIds.ViewIds.chorusRankMore) {
            KtvStatistics.onEvent(activity, "ktv_click_avplaypage_choruslist_more");
            openSongDetail();

        } else if (id == ResourceIds.ViewIds.chorusRankRefresh) {
            // The refresh control removes its own listener before reloading, so repeated taps
            // cannot start several loads; showState(1) adds it back if this load fails too.
            refreshButton.setOnClickListener(null);
            emptyText.setText(activity.getResources().getText(ResourceIds.StringIds.loading));
            loadRankings();
        }
    }

    /** 打开歌曲详情 */
    private void openSongDetail() {
        // Reads the song from the host again instead of using the cached field; with no song, only
        // a failure toast is shown.
        Song song = host.getSong();
        if (song == null) {
            ToastUtils.showFailToast(activity, activity.getString(ResourceIds.StringIds.songInfoMissing));
            return;
        }
        FragmentLauncher.startFragment(SongDetailFragment.class,
                SongDetailFragment.buildArgsWithRank(song, "0", 4));
    }

    /** 打开作品播放页 */
    private void openOpusPlayer(long opusId, String opusName, String opusHash, int ownerId) {
        // Passes the id, name, hash and owner id under fixed string keys to a new
        // PlayOpusFragment, then logs the click.
        Bundle arg = new Bundle();
        arg.putLong("PLAY_OPUS_ID_KEY", opusId);
        arg.putString("PLAY_OPUS_NAME_KEY", opusName);
        arg.putString("PLAY_OPUS_HASH_KEY", opusHash);
        arg.putInt("PLAY_OWNER_ID_KEY", ownerId);
        FragmentLauncher.startFragment(PlayOpusFragment.class, arg);
        // 点击作品上报
        KtvStatistics.onEvent(activity, "ktv_click_avplaypage_choruslist_works");
    }

    // 发送列表点击事件
    public void postPlayEvent(int param) {
        // Posts to the default EventBus; the row click passes 0.
        PlayPositionEvent event = new PlayPositionEvent();
        event.position = param;
        EventBus.getDefault().post(event);
    }
}

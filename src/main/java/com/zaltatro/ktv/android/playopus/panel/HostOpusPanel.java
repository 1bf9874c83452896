/*
 * Fills the top block of the opus page with at most three of the owner's opuses for the current
 * song, or a status line when the owner hides them, the song is unavailable, none exist or the
 * load fails. initViews (or bindView) must run first to find the views and set up the adapter;
 * refresh or reset then checks the song and calls loadOpusList. That method picks one of two
 * protocols by owner id, and its callbacks, once the fragment is confirmed alive, end in
 * showOpusList or showState. Clicks open the song detail, retry a failed load, or post a tab event
 * and open the tapped opus.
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
import com.zaltatro.dto.sing.rank.HostOpus;
import com.zaltatro.dto.sing.rank.OpusRankInfo;
import com.zaltatro.dto.sing.song.songs.Song;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.playopus.PlayOpusFragment;
import com.zaltatro.ktv.android.playopus.PlayOpusHost;
import com.zaltatro.ktv.android.playopus.adapter.HostOpusAdapter;
import com.zaltatro.ktv.android.playopus.event.PlayOpusTabEvent;
import com.zaltatro.ktv.android.playopus.event.SongInfoEvent;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.rank.HostOpusListProtocol;
import com.zaltatro.ktv.android.protocol.rank.HostOpusRankProtocol;
import com.zaltatro.ktv.android.song.activity.SongDetailFragment;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;
import com.zaltatro.ktv.statistics.KtvStatistics;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 作品详情-顶部房主作品模块
 */
public class HostOpusPanel implements View.OnClickListener {

    /**
     * Source of the current song, owner id and opus name; read again at each load and click rather
     * than copied into fields.
     */
    private PlayOpusHost opusProvider;
    private Activity activity;
    private TextView statusText;
    private View headerView;
    private ListView opusList;
    private HostOpusAdapter opusAdapter;
    /**
     * Holds the first three opuses of the last successful load; showOpusList clears and refills
     * this same list each time before handing it to the adapter.
     */
    private ArrayList<HostOpus> displayedOpus = new ArrayList<>();
    /**
     * Weak, so the panel does not keep the fragment reachable; each network callback returns early
     * when the reference is cleared or the fragment is no longer alive.
     */
    protected WeakReference<KtvBaseFragment> fragmentRef;
    /**
     * Gets its click listener only when the failed state is shown and loses it on click, so one
     * failure allows one retry until the next failure.
     */
    private View retryView;

    public HostOpusPanel(Activity activity, PlayOpusHost opusProvider, KtvBaseFragment fragment) {
        this.opusProvider = opusProvider;
        this.activity = activity;
        fragmentRef = new WeakReference<>(fragment);
    }

    /**
     * Must run before refresh, reset or any load, since showState and showOpusList use the views
     * found here. The status text starts hidden and the header is always clickable. An item click
     * first posts tab event 0, then opens that opus.
     */
    public void initViews(View view) {
        headerView = view.findViewById(ResourceIds.ViewIds.hostOpusHeader);
        statusText = (TextView) view.findViewById(ResourceIds.ViewIds.hostOpusStatus);
        opusList = (ListView) view.findViewById(ResourceIds.ViewIds.hostOpusList);
        statusText.setVisibility(View.GONE);
        headerView.setOnClickListener(this);
        retryView = view.findViewById(ResourceIds.ViewIds.hostOpusRetry);
        opusAdapter = new HostOpusAdapter(fragmentRef.get(), activity, "");
        opusList.setAdapter(opusAdapter);
        opusAdapter.setOnOpusClickListener(new HostOpusAdapter.OnOpusClickListener() {
            @Override
            public void onOpusClick(long opusId, String opusName, String songHashKey, int uId) {
                postTabEvent(0);
                openOpusDetail(opusId, opusName, songHashKey, uId);
            }
        });
    }

    /**
     * Callers pass only non-empty lists. At most three items are kept: 5 opuses give size 3, 2
     * give 2. Showing the header and list and hiding the status text undoes any earlier showState.
     */
    private void showOpusList(List<HostOpus> opusList) {
        headerView.setVisibility(View.VISIBLE);
        statusText.setVisibility(View.GONE);
        displayedOpus.clear();
        int size = 3;
        if (opusList.size() <= size) {
            size = opusList.size();
        }
        for (int i = 0; i < size; i++) {
            displayedOpus.add(opusList.get(i));
        }
        opusAdapter.setList(displayedOpus);
        this.opusList.setVisibility(View.VISIBLE);
    }

    /**
     * Does nothing, and leaves whatever state is shown, when the owner id is 0 or the song hash is
     * empty. Owner ids above 1000000000 go through the rank protocol, which can also report that
     * the list is hidden; smaller ids use the list protocol. Both paths end in showOpusList for a
     * non-empty result, state 2 for an empty one and state 3 for a failure.
     */
    private void loadOpusList() {
        final int uid = opusProvider.getOwnerId();
        if (uid == 0 || TextUtils.isEmpty(opusProvider.getSongHash())) {
            return;
        }
        // 按用户ID范围选择不同的请求接口
        if (uid > 1000000000) {
            new HostOpusRankProtocol(activity).request(uid, opusProvider.getSongId(), 0, 0,
                    new HostOpusRankProtocol.Callback() {

                        @Override
                        public void success(Object object) {
                            handleRankInfo((OpusRankInfo) object);
                        }

                        public void handleRankInfo(OpusRankInfo info) {
                            // The response may arrive after the page is gone; no view is touched
                            // then.
                            if (fragmentRef.get() == null || !fragmentRef.get().isAlive()) {
                                return;
                            }
                            // Starts empty so that a null info falls through to the empty state 2.
                            List<HostOpus> opusList = new ArrayList<>();
                            if (info != null) {
                                // Type 0 shows the hidden state and ignores any list in the
                                // response.
                                if (info.getType() == 0) {
                                    showState(0);
                                    return;
                                }
                                opusList = info.getOpusRank();
                            }
                            if (CollectionUtils.isNotEmpty(opusList)) {
                                // Each returned opus is given the current opus's name when that
                                // name is present; otherwise the names from the response stay.
                                if (opusProvider != null && opusProvider.getOpusInfo() != null &&
                                    !TextUtils.isEmpty(opusProvider.getOpusInfo().getOpusName())) {
                                    for (HostOpus opus : opusList) {
                                        opus.setOpusName(opusProvider.getOpusInfo().getOpusName());
                                    }
                                }
                                showOpusList(opusList);
                            } else {
                                showState(2);
                            }
                        }

                        @Override
                        public void fail(int what, String errorMessage, ProtocolError mError) {
                            if (fragmentRef.get() == null || !fragmentRef.get().isAlive()) {
                                return;
                            }
                            showState(3);
                        }
                    });
        } else {
            new HostOpusListProtocol(activity).request(uid, opusProvider.getSongId(), 0,
                    new HostOpusListProtocol.Callback() {

                        @Override
                        public void onSuccess(List<HostOpus> opusList, boolean hasNextPage) {
                            if (fragmentRef.get() == null || !fragmentRef.get().isAlive()) {
                                return;
                            }
                            if (CollectionUtils.isNotEmpty(opusList)) {
                                if (opusProvider != null && opusProvider.getOpusInfo() != null &&
                                    !TextUtils.isEmpty(opusProvider.getOpusInfo().getOpusName())) {
                                    for (HostOpus opus : opusList) {
                                        opus.setOpusName(opusProvider.getOpusInfo().getOpusName());
                                    }
                                }
                                showOpusList(opusList);
                            } else {
                                showState(2);
                            }
                        }

                        @Override
                        public void onFail(int what, String errorMessage, ProtocolError mError) {
                            if (fragmentRef.get() == null || !fragmentRef.get().isAlive()) {
                                return;
                            }
                            showState(3);
                        }
                    });
        }
    }

    public void bindView(View view) {
        initViews(view);
    }

    /** The page shows another opus: the list is loaded for it again. */
    public void reset() {
        refresh();
    }

    /**
     * With no song, state 1 is shown and nothing is requested; otherwise the view keeps its
     * current state until the response arrives.
     */
    public void refresh() {
        if (opusProvider.hasSong()) {
            loadOpusList();
        } else {
            showState(1);
        }
    }

    /**
     * 展示状态
     */
    private void showState(int state) {
        // States 0 (hidden by owner) and 1 (song unavailable) hide the header; 2 (empty) and any
        // other value, used as 3 for a failed load, keep it visible. Only the failed state arms
        // the retry view. Every state shows the status text and hides the list.
        if (state == 0) {
            headerView.setVisibility(View.GONE);
            statusText.setText(activity.getResources().getText(ResourceIds.StringIds.hostOpusHidden));
        } else if (state == 1) {
            headerView.setVisibility(View.GONE);
            statusText.setText(activity.getResources().getText(ResourceIds.StringIds.songUnavailable));
        } else if (state == 2) {
            headerView.setVisibility(View.VISIBLE);
            statusText.setText(activity.getResources().getText(ResourceIds.StringIds.hostOpusEmpty));
        } else {
            headerView.setVisibility(View.VISIBLE);
            retryView.setOnClickListener(this);
            statusText
                    .setText(activity.getResources().getText(ResourceIds.StringIds.hostOpusLoadFailed));
        }
        statusText.setVisibility(View.VISIBLE);
        opusList.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        // The header opens the song detail. The retry view disarms itself before reloading, so
        // repeated taps send no extra requests, and the failure text is replaced by the loading
        // text.
        int id = view.getId();
        if (id == ResourceIds.ViewIds.hostOpusHeader) {
            openSongDetail();
            KtvStatistics.onEventValue(activity, "ktv_avplay_page_left_click_more", "1");
        } else if (id == ResourceIds.ViewIds.hostOpusRetry) {
            retryView.setOnClickListener(null);
            statusText.setText(activity
                    .getResources().getText(ResourceIds.StringIds.loading));
            loadOpusList();
        }
    }


    public void onEventMainThread(SongInfoEvent event) {
        // greenrobot EventBus delivers this on the main thread to a registered subscriber; an
        // event that comes before initViews is dropped, since the header has not been found yet.
        if (headerView == null) {
            return;
        }
        if (event.shouldShow()) {
            headerView.setVisibility(View.VISIBLE);
        } else {
            headerView.setVisibility(View.GONE);
        }
    }

    /**
     * 打开歌曲详情
     */
    private void openSongDetail() {
        // The song must exist and its info must be loaded; each missing piece shows a different
        // toast instead of opening the page.
        if (!opusProvider.hasSong()) {
            ToastUtils.showById(activity, ResourceIds.StringIds.songUnavailable);
            return;
        }
        Song songInfo = opusProvider.getSong();
        if (songInfo == null) {
            ToastUtils.showText(activity, activity.getString(ResourceIds.StringIds.songInfoMissing));
            return;
        }
        FragmentLauncher.startFragment(SongDetailFragment.class,
                SongDetailFragment.buildArgs(songInfo, "0"));
    }

    /**
     * 打开作品详情
     */
    private void openOpusDetail(long opusId, String opusName, String songHashKey, int uId) {
        // Arguments for PlayOpusFragment, all taken from the tapped list item.
        Bundle args = new Bundle();
        args.putLong("PLAY_OPUS_ID_KEY", opusId);
        args.putString("PLAY_OPUS_NAME_KEY", opusName);
        args.putString("PLAY_OPUS_HASH_KEY", songHashKey);
        args.putInt("PLAY_OWNER_ID_KEY", uId);
        FragmentLauncher.startFragment(PlayOpusFragment.class, args);
        KtvStatistics.onEventValue(activity, "ktv_avplay_page_left_click_works", "1");
    }

    public void postTabEvent(int pos) {
        // Posts on the default bus; the list click sends position 0 before opening an opus.
        PlayOpusTabEvent event = new PlayOpusTabEvent();
        event.position = pos;
        EventBus.getDefault().post(event);
    }
}

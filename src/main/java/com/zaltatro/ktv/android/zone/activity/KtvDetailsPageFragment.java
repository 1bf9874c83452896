/*
 * Shows one player's zone page: a paged grid of that player's works, the player's PK, judge and
 * forward statistics, buttons that open the PK result, judging course and forward list pages, a
 * play-all toggle, and an invite button on other players' zones. The works request and the
 * statistics request start in onCreate, or in onViewCreated if the id was not read there, and can
 * finish before the fragment's first start. Early results wait in opusList, pendingError and
 * pendingUserInfo until onFragmentFirstStart shows them. Paging depends on page, hasMore and
 * loading, and the play-all state lives in playingAll and the button's tag, which CountPairEvent
 * updates keep in step.
 */
package com.zaltatro.ktv.android.zone.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.dto.sing.opus.OpusBaseInfo;
import com.zaltatro.dto.sing.opus.SGetOpusList_V2;
import com.zaltatro.dto.sing.opus.ZoneHomeOpusInfo;
import com.zaltatro.dto.sing.player.UserAttachInfo;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.account.AccountManager;
import com.zaltatro.ktv.android.common.user.LoginHelper;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.common.widget.KtvPTRGridListView;
import com.zaltatro.ktv.android.common.widget.KtvScrollableLayout;
import com.zaltatro.ktv.android.common.widget.listview.KtvGridListView;
import com.zaltatro.ktv.android.invitesong.dialog.InviteSongHelper;
import com.zaltatro.ktv.android.match.activity.JudgesCourseFragment;
import com.zaltatro.ktv.android.match.activity.MatchResultListFragment;
import com.zaltatro.ktv.android.playopus.PlayOpusFragment;
import com.zaltatro.ktv.android.playopus.event.CountPairEvent;
import com.zaltatro.ktv.android.playopus.view.SkinPrimaryIconText;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.opus.ZoneOpusListProtocol;
import com.zaltatro.ktv.android.protocol.player.UserAttachInfoProtocol;
import com.zaltatro.ktv.android.zone.adapter.ZoneHomeOpusAdapter;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;
import com.zaltatro.ktv.framework.common.util.OpusPlayHelper;
import com.zaltatro.ktv.framework.delegate.KtvOpusGlobalPlayDelegate;
import com.zaltatro.ktv.statistics.KtvStatistics;

import java.util.List;

/**
 * 空间作品页
 */
public class KtvDetailsPageFragment extends KtvBaseTitleFragment implements View.OnClickListener {
    private KtvScrollableLayout scrollableLayout;
    private KtvPTRGridListView opusListView;
    private View matchResultButton;
    private View judgeButton;
    private View shareButton;
    private SkinPrimaryIconText playAllButton;
    private TextView pkScoreText;
    private TextView judgeScoreText;
    private TextView forwardCountText;
    private TextView opusCountText;
    private KtvEmptyView emptyView;
    /**
     * Player whose zone is shown, read from the "zone_player_id" argument; at zero or below no
     * data is loaded and the button actions do nothing.
     */
    private int zonePlayerId;
    /**
     * True only when the last applied page held exactly 30 works, the page size requested in
     * loadOpusList.
     */
    private boolean hasMore = false;
    /**
     * Set while a works request is in flight so that pull-up cannot start a second one.
     */
    private boolean loading = false;
    /**
     * Next page to request, starting at 1; showOpusList advances it after each applied page and
     * onFragmentResume resets it to 1.
     */
    private int page = 1;
    private ZoneHomeOpusAdapter opusAdapter;
    /**
     * Nickname and sex sent with a song invitation; they are filled from the first loaded work's
     * player, or keep these defaults.
     */
    private String nickname = "";
    private int sex = 0;
    /**
     * Last total written to opusCountText, kept so the text is only reset when the total changes.
     */
    private int opusCount;
    /**
     * Results that arrived before the first start, shown and then cleared by onFragmentFirstStart.
     */
    private UserAttachInfo pendingUserInfo;
    private String pendingError;
    private TextView tabTextView;
    /**
     * Last successful works response, used both for deferred display and as the source of the
     * invite's nickname and sex.
     */
    private SGetOpusList_V2 opusList;
    /**
     * Whether the play-all button currently shows its playing icon.
     */
    private boolean playingAll = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing "zone_player_id" reads as 0, which skips both requests.
        zonePlayerId = getArguments().getInt("zone_player_id");
        if (zonePlayerId > 0) {
            loadOpusList(zonePlayerId);
            loadUserAttachInfo(zonePlayerId);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.kf, container, false);

        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Retries reading the id only if onCreate left it at 0; the views are built either way.
        if (this.zonePlayerId == 0) {
            this.zonePlayerId = getArguments().getInt("zone_player_id");
            if (zonePlayerId > 0) {
                loadOpusList(zonePlayerId);
                loadUserAttachInfo(zonePlayerId);
            }
        }
        initViews(view);
    }


    @Override
    public boolean hasKtvMiniBar() {
        return true;
    }

    @Override
    public void onFragmentFirstStart() {
        super.onFragmentFirstStart();
        // Cached data is shown with the current page, so the stale-page check in showOpusList
        // passes. A stored error is shown only when there is no data, then emptied so it is not
        // shown twice.
        if (opusList != null) {
            showOpusList(page, opusList);
        } else {
            if (!TextUtils.isEmpty(pendingError)) {
                showLoadError(pendingError);
                pendingError = "";
            }
        }
        if (pendingUserInfo != null) {
            showUserAttachInfo(pendingUserInfo);
            pendingUserInfo = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public boolean hasMenu() {
        return false;
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        // Each resume reloads from page 1, and that response replaces the adapter's list rather
        // than appending to it.
        if (zonePlayerId > 0) {
            page = 1;
            loadOpusList(zonePlayerId);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void scrollToTop() {
        if (opusListView != null) {
            opusListView.setSelection(0);
        }
        // The outer layout is reset 100 ms after the grid jumps to its first item.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (scrollableLayout != null) {
                    scrollableLayout.scrollTo(0, 0);
                }
            }
        }, 100);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.axa) {//进入pk结果页
            if (zonePlayerId > 0) {
                // The statistics event is recorded only when the zone belongs to another player;
                // the same rule applies to the next two buttons.
                if (zonePlayerId != AccountManager.getPlayerId()) {
                    KtvStatistics.onEvent(context, "ktv_userhomepage_pk");
                }
                Bundle bundle = new Bundle();
                bundle.putInt("user_player_id", zonePlayerId);
                FragmentLauncher.startFragment(MatchResultListFragment.class, bundle);
            }
        } else if (viewId == R.id.axe) {//进入评审课堂
            if (zonePlayerId > 0) {
                if (zonePlayerId != AccountManager.getPlayerId()) {
                    KtvStatistics.onEvent(context, "ktv_userhomepage_judge");
                }
                Bundle bundle = new Bundle();
                bundle.putInt("ktv_judge_player_id", zonePlayerId);
                FragmentLauncher.startFragment(JudgesCourseFragment.class, bundle);
            }
        } else if (viewId == R.id.axi) {//进入转发页面

            if (zonePlayerId > 0) {
                if (zonePlayerId != AccountManager.getPlayerId()) {
                    KtvStatistics.onEvent(context, "ktv_userhomepage_sharepage");
                }
                Bundle bundle = new Bundle();
                bundle.putInt("zone_player_id", zonePlayerId);

                FragmentLauncher.startFragment(KtvForwardListFragment.class, bundle);
            }
        } else if (viewId == R.id.ktv_title_right_tab) {//邀唱
            inviteToSong();
        } else if (viewId == R.id.axo) {//播放全部作品
            KtvStatistics.onEvent(context, "ktv_click_allplay");
            // When not playing, the first press queues every loaded work and later presses resume
            // the global player; when playing, a press pauses it.
            if (!playingAll) {
                Object obj = playAllButton.getTag();
                // A null tag means play-all has not been started from this page. Setting any
                // non-null tag (100 here) switches later presses to resume and lets
                // updatePlayState sync the button.
                if (obj == null) {//还未播放过
                    if (opusAdapter != null) {
                        // Nothing happens when no works are loaded, so the tag stays null.
                        if (opusAdapter.getCount() > 0) {
                            playingAll = true;
                            playAllButton.setTag(Integer.valueOf(100));
                            ToastUtils.show(context, "已添加至播放队列");
                            OpusPlayHelper.playAll(context, opusAdapter.getItems());
                            playAllButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.a8t, 0, 0, 0);
                            playAllButton.setText("");
                        }
                    }
                } else {
                    KtvOpusGlobalPlayDelegate.getInstance(context).play();
                    playAllButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.a8t, 0, 0, 0);
                    playAllButton.setText("");
                }
            } else {
                playingAll = false;
                playAllButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.a8u, 0, 0, 0);
                KtvOpusGlobalPlayDelegate.getInstance(context).pause();
                playAllButton.setText("");
            }
            // Applies the current skin to the newly set icon.
            playAllButton.updateSkin();
        }
    }


    public void onEventMainThread(CountPairEvent event) {
        // Ignored while paused or after the fragment is gone.
        if (!paused && isAlive()) {
            if (event != null) {
                updatePlayState(event.total, event.count);
            }
        }
    }

    private void updatePlayState(int total, int count) {
        if (playAllButton == null) {
            return;
        }
        Object obj = playAllButton.getTag();
        //仅在已点击过播放全部后同步按钮状态
        if (obj != null) {
            // Only a total of 2 with a count of at least 5 changes the button. For example, (2, 5)
            // shows the playing icon, (2, 6) shows the paused icon, and (3, 5) leaves it as is.
            if (total == 2 && count >= 5) {
                if (count == 5) {
                    playingAll = true;
                    playAllButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.a8t, 0, 0, 0);
                    playAllButton.setText("");
                } else {
                    playingAll = false;
                    playAllButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.a8u, 0, 0, 0);
                    playAllButton.setText("");
                }
                playAllButton.updateSkin();
            }
        }
    }

    private void initViews(View view) {
        scrollableLayout = view.findViewById(R.id.ax9);
        opusListView = view.findViewById(R.id.axp);
        // Pull-down is disabled; only load-more at the bottom is used.
        opusListView.setMode(PullToRefreshBase.Mode.DISABLED);
        opusListView.setLoadMoreEnable(true);
        opusAdapter = new ZoneHomeOpusAdapter(getActivity());
        opusListView.setAdapterByDisPlayMode(opusAdapter, 1);
        // The grid stays hidden and the empty view shows loading until the first page arrives.
        opusListView.setVisibility(View.GONE);
        matchResultButton = view.findViewById(R.id.axa);
        judgeButton = view.findViewById(R.id.axe);
        shareButton = view.findViewById(R.id.axi);
        playAllButton = view.findViewById(R.id.axo);
        pkScoreText = view.findViewById(R.id.axb);
        judgeScoreText = view.findViewById(R.id.axf);
        forwardCountText = view.findViewById(R.id.axj);
        opusCountText = view.findViewById(R.id.axn);
        emptyView = view.findViewById(R.id.axq);
        emptyView.setVisibility(View.VISIBLE);
        emptyView.showLoading();
        // Tells the outer scrollable layout which inner view scrolls, so the two can share
        // vertical drags.
        this.scrollableLayout.getHelper().setCurrentScrollableContainer(opusListView.getRefreshableView());
        setListeners();
        setupTitleBar(view);
    }


    private void setListeners() {
        opusListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<KtvGridListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<KtvGridListView> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<KtvGridListView> refreshView) {
                // Loads the next page only if the last page was full and no request is running.
                if (hasMore && !loading) {
                    loadOpusList(zonePlayerId);
                }
            }
        });

        opusListView.getRefreshableView().setOnGridItemClickListener(new KtvGridListView.OnGridItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Queues the whole loaded list starting at the tapped work, then opens its play
                // page. Items without base info or a player are ignored.
                if (opusAdapter.getItem(position) != null) {
                    ZoneHomeOpusInfo opusInfo = opusAdapter.getItemT(position);
                    if (opusInfo != null && opusInfo.getBaseInfo() != null && opusInfo.getBaseInfo().getPlayer() != null) {
                        OpusPlayHelper.playFrom(context, opusAdapter.getItems(), position);
                        startPlayOpus(opusInfo.getBaseInfo().getOpusId(), opusInfo.getBaseInfo().getOpusName(), opusInfo.getBaseInfo().getPlayer().getPlayerId());
                    }
                }
            }
        });
        emptyView.setErrorViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry requests the current page again; page is unchanged because it only
                // advances on success.
                loadOpusList(zonePlayerId);
            }
        });
        judgeButton.setOnClickListener(this);
        matchResultButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        playAllButton.setOnClickListener(this);
    }

    private void setupTitleBar(View view) {
        initTitleDelegate();
        getTitleDelegate().setShowMenu(false);
        // The invite button appears only on another player's zone, and its clicks go to onClick.
        if (zonePlayerId != AccountManager.getPlayerId()) {
            //他人空间
            getTitleDelegate().showRightButton();
            getTitleDelegate().setRightText("");
            tabTextView = getTitleDelegate().getRightTextView();
            tabTextView.setOnClickListener(this);
        }
        getTitleDelegate().setTitle("");
        getTitleDelegate().refresh();
    }

    private void loadOpusList(final int zonePlayerId) {
        this.loading = true;
        // Captures the page this request is for, so showOpusList can drop a response that a newer
        // page has overtaken.
        final int requestPage = page;
        if (page == 1) {

        }
        // The page size of 30 must match the hasMore check in showOpusList.
        new ZoneOpusListProtocol(context).requestOpusList(zonePlayerId, page, 30, new ZoneOpusListProtocol.OpusListCallback() {
            @Override
            public void onSuccess(SGetOpusList_V2 data) {

                if (isAlive()) {
                    loading = false;
                    // Before the first start the response is only stored, and onFragmentFirstStart
                    // shows it.
                    if (isFragmentFirstStartInvoked()) {
                        opusList = data;
                        showOpusList(requestPage, data);
                    } else {
                        opusList = data;
                    }
                }
            }

            @Override
            public void onFail(int code, String message, ProtocolError error) {
                if (isAlive()) {
                    loading = false;
                    if (isFragmentFirstStartInvoked()) {
                        showLoadError(message);
                    } else {
                        pendingError = message;
                    }
                }
            }
        });
    }

    private void showLoadError(String message) {
        // The full-screen error appears only when no works are shown; otherwise loaded items stay
        // and a toast reports the message.
        if (opusAdapter.getCount() == 0) {
            if (emptyView != null) {
                emptyView.hideAllView();
                emptyView.setVisibility(View.VISIBLE);
                emptyView.setErrorMessage("");
                emptyView.showError();
            }
        } else {
            ToastUtils.show(context, message);
            opusListView.hiddenFootLoading();
        }
        opusAdapter.setHighlighted(true);
    }

    private void showOpusList(int page, SGetOpusList_V2 data) {
        opusListView.onRefreshComplete();
        opusAdapter.setHighlighted(true);
        // Drops responses for an older page. For example, if two page-1 requests are outstanding,
        // the first one applied moves page to 2 and the second is ignored.
        if (page < this.page) {
            return;
        }
        // An empty or missing list ends paging; the empty state is shown only if the adapter has
        // nothing.
        if (data == null || CollectionUtils.isEmpty(data.getOpusInfo())) {
            opusListView.loadFinish(true);
            hasMore = false;
            showEmptyState();
            return;
        }
        int count = data.getCount();
        if (count != opusCount) {
            opusCount = count;
            opusCountText.setText("/" + opusCount);
        }
        opusListView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);

        List<ZoneHomeOpusInfo> opusInfos = data.getOpusInfo();
        // For example, 30 works sets hasMore true and pull-up stays active, while 29 sets it false
        // and the footer finishes.
        hasMore = opusInfos.size() == 30;
        opusListView.hiddenFootLoading();
        opusListView.loadFinish(!hasMore);
        // Page 1 replaces the list, which is how a reload on resume clears old items; later pages
        // append.
        if (page == 1) {
            opusAdapter.setList(opusInfos);
        } else {
            opusAdapter.addData(opusInfos);
        }
        this.page += 1;
    }


    private void loadUserAttachInfo(int zonePlayerId) {
        UserAttachInfoProtocol userAttachInfoProtocol = new UserAttachInfoProtocol(context);
        userAttachInfoProtocol.requestUserAttachInfo(zonePlayerId, new UserAttachInfoProtocol.UserAttachInfoCallback() {
            @Override
            public void onSuccess(UserAttachInfo data) {
                if (data != null && isAlive()) {
                    if (isFragmentFirstStartInvoked()) {
                        showUserAttachInfo(data);
                    } else {
                        pendingUserInfo = data;
                    }
                }
            }

            @Override
            public void onFail(int code, String message, ProtocolError error) {
            }
        });
    }

    private void showUserAttachInfo(UserAttachInfo data) {
        if (data != null) {
            // Judge and PK scores are shown with a percent sign appended.
            forwardCountText.setText(data.getForwardNum() + "");
            judgeScoreText.setText(data.getJudgeScore() + "%");
            pkScoreText.setText(data.getPkScore() + "%");
        }
    }

    private void showEmptyState() {
        if (opusAdapter != null) {
            // The empty message replaces the grid only when nothing is loaded.
            if (opusAdapter.isEmpty()) {
                emptyView.hideAllView();
                emptyView.setVisibility(View.VISIBLE);
                emptyView.setIconVisible(true);
                emptyView.setEmptyMessage(getResources().getString(R.string.a68));
                emptyView.getEmptyButton().setVisibility(View.GONE);
                emptyView.showEmpty();
                if (opusListView != null) {
                    opusListView.setVisibility(View.GONE);
                }
            } else {
                emptyView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Opens the play page with the opus id and name.
     */
    protected void startPlayOpus(Long id, String name, int playerId) {
        Bundle bundle = new Bundle();
        bundle.putLong("PLAY_OPUS_ID_KEY", id);
        bundle.putString("PLAY_OPUS_NAME_KEY", name);
        startFragment(PlayOpusFragment.class, bundle);
    }

    private void inviteToSong() {
        if (zonePlayerId > 0) {
            // The invitation is sent only after the user has logged in.
            LoginHelper.runAfterLogin(context, new Runnable() {
                @Override
                public void run() {
                    if (zonePlayerId > 0) {
                        // Nickname and sex come from the player of the first loaded work when it
                        // and its base info exist; otherwise the earlier values are sent.
                        if (opusList != null && opusList.getOpusInfo() != null
                                && !opusList.getOpusInfo().isEmpty()
                                && opusList.getOpusInfo().get(0) != null
                                && opusList.getOpusInfo().get(0).getBaseInfo() != null) {
                            OpusBaseInfo baseInfo = opusList.getOpusInfo().get(0).getBaseInfo();
                            if (baseInfo.getPlayer() != null) {
                                nickname = baseInfo.getPlayer().getNickname();
                                sex = baseInfo.getPlayer().getSex();
                            }
                        }
                        InviteSongHelper.sendInviteRequest(context,
                                AccountManager.getUserId(),
                                zonePlayerId,
                                sex,
                                nickname,
                                "",
                                null);
                    }
                }
            });
        }
    }
}

/*
 * Shows an invited opus so the invitee can play it and then accept or refuse it. Arguments give
 * the opus id, owner and hash. The page then creates seven playback, user, VIP and comment
 * delegates and loads the invite data from the server. It turns that data into the opus structures
 * that the PlayOpusHost getters expose to those delegates, then shows either the content or a
 * status dialog. Accepting or refusing sends a check-accept request, and on success an
 * InviteResponseDialog either replaces this page with the normal play page or finishes it. Invite
 * data that arrives before the first start waits in pendingInviteInfo and is bound once that start
 * runs.
 */
package com.zaltatro.ktv.android.invitesong;

import android.content.DialogInterface;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.common.dialog8.DialogListener;
import com.zaltatro.common.dialog8.DialogOption;
import com.zaltatro.common.msgcenter.util.TextFormatter;
import com.zaltatro.common.skinpro.attrs.SkinColorKeys;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.skinpro.widget.SkinTextWithDrawable;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.utils.net.NetworkAvailability;
import com.zaltatro.common.widget.CircleFlowIndicator;
import com.zaltatro.dto.sing.invite.SInviteCheckAccept;
import com.zaltatro.dto.sing.invite.SInviteOpusInfo;
import com.zaltatro.dto.sing.opus.ChorusOpusInfo;
import com.zaltatro.dto.sing.opus.OpusBaseInfo;
import com.zaltatro.dto.sing.opus.SGetOpusInfo_V3;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.dto.sing.song.songs.Song;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.account.AccountManager;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.dialog.KtvDialogs;
import com.zaltatro.ktv.android.common.service.ServiceManager;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.invitesong.dialog.InviteResponseDialog;
import com.zaltatro.ktv.android.playopus.PlayOpusFragment;
import com.zaltatro.ktv.android.playopus.PlayOpusHost;
import com.zaltatro.ktv.android.playopus.delegate.DanmuDelegate;
import com.zaltatro.ktv.android.playopus.delegate.OpusInfoDelegate;
import com.zaltatro.ktv.android.playopus.delegate.PlayOpusDanmuDelegate;
import com.zaltatro.ktv.android.playopus.delegate.PlayOpusPlayDelegate;
import com.zaltatro.ktv.android.playopus.delegate.PlayOpusVipDelegate;
import com.zaltatro.ktv.android.playopus.delegate.PlayerPanel;
import com.zaltatro.ktv.android.playopus.delegate.UserPanel;
import com.zaltatro.ktv.android.playopus.event.CommentCountEvent;
import com.zaltatro.ktv.android.playopus.event.PlayOpusStateEvent;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.invite.InviteCheckAcceptProtocol;
import com.zaltatro.ktv.android.protocol.invite.InviteOpusInfoProtocol;
import com.zaltatro.ktv.android.report.invite.KtvReportUtils;
import com.zaltatro.ktv.framework.common.util.GenderUtils;
import com.zaltatro.ktv.framework.delegate.KtvOpusGlobalPlayDelegate;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.util.click.ClickFilter;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * 邀请作品的收歌确认页：播放作品，并可选择收下或拒收
 */
public class PlayOpusCheckAcceptFragment extends KtvBaseTitleFragment implements View.OnClickListener, PlayOpusHost {

    /**
     * Read from the arguments. Zero means there is no opus: onViewCreated closes the page, and the
     * first-start, resume and pause overrides skip the base class work.
     */
    private long opusId = 0;
    /**
     * Starts from the arguments and is replaced by the hash in the invite data. A non-empty value
     * makes the page post OPUS_HASH_READY.
     */
    private String opusHash = "";
    private int songId = 0;
    /**
     * Overwritten from the invite data in bindInviteInfo. songAvailable stays false while this
     * still equals its initial value.
     */
    private String songHash = "kgsingqc";
    //作品的所有者的id
    private int ownerId = 0;
    //翻唱中， 邀请者id， 翻唱者id就是ownerId
    private int inviterId = 0;

    private boolean songAvailable = false;
    /**
     * Set in bindInviteInfo: 1 when the invite data names an inviter with a non-zero id, otherwise
     * 0.
     */
    private int chorusType = 1;

    /**
     * The delegates are created in onViewCreated with this fragment as host, and they stay null
     * when the page closes early.
     */
    private OpusInfoDelegate opusInfoDelegate;
    private RelativeLayout playContainer;
    private KtvEmptyView emptyView;
    private View contentView;
    private TextView refuseButton;
    private TextView acceptButton;
    private TextView autoReceiveText;

    private PlayOpusPlayDelegate playDelegate;
    private UserPanel userPanel;
    private PlayOpusVipDelegate vipDelegate;
    private PlayerPanel playerPanel;
    private PlayOpusDanmuDelegate danmuDelegate;
    private DanmuDelegate commentDelegate;

    /**
     * Set only when the loaded invite has status 0. onClick ignores button taps while this is
     * null, so no accept or refuse is sent before data is bound.
     */
    private SInviteOpusInfo inviteInfo;
    /**
     * Holds a load result that arrived before onFragmentFirstStart ran. That callback binds it and
     * then clears it.
     */
    private SInviteOpusInfo pendingInviteInfo;
    /**
     * Taken from the invite data. It is sent with every check-accept request and passed to the
     * invite reports.
     */
    private long inviteId;
    /**
     * Built locally from the invite data by buildOpusInfo and buildOpusBaseInfo, not fetched as a
     * full opus record.
     */
    private SGetOpusInfo_V3 opusInfo;
    private OpusBaseInfo baseInfo;
    /**
     * Index from 1 to 3 of the refuse reason row currently marked in the reason dialog.
     */
    private int selectedReasonIndex = 1;
    /**
     * When true, initViews hides the refuse and accept buttons and their divider.
     */
    private boolean fromReceiver = false;

    @Override
    public int getPlayType() {
        return 1;
    }

    @Override
    public SGetOpusInfo_V3 getOpusInfo() {
        return opusInfo;
    }

    @Override
    public OpusBaseInfo getBaseInfo() {
        return baseInfo;
    }

    @Override
    public boolean isSongAvailable() {
        return songAvailable;
    }

    @Override
    public int getChorusType() {
        return chorusType;
    }

    @Override
    public long getOpusId() {
        return opusId;
    }

    @Override
    public String getOpusHash() {
        return opusHash;
    }

    @Override
    public int getSongId() {
        return songId;
    }

    @Override
    public Song getSong() {
        // Null until onViewCreated has created the play delegate, and stays null if the page
        // closed early.
        return playDelegate != null ? playDelegate.getSong() : null;
    }

    @Override
    public String getSongHash() {
        return songHash;
    }

    @Override
    public int getOwnerId() {
        return ownerId;
    }

    @Override
    public int getInviterId() {
        return inviterId;
    }

    @Override
    public boolean isPanelActive() {
        // False before the delegates exist, for example after an early close for a zero id or no
        // network.
        return opusInfoDelegate != null && opusInfoDelegate.isPlayAreaShown();
    }

    @Override
    public View getSongPanelView() {
        return playDelegate != null ? playDelegate.getLyricView() : null;
    }

    @Override
    public RelativeLayout getPlayContainer() {
        return playContainer;
    }

    @Override
    public ChorusOpusInfo buildChorusOpusInfo() {
        // Returns null with a toast until bindInviteInfo has assigned baseInfo. Otherwise it reads
        // from the locally assembled opusInfo.
        if (getBaseInfo() == null) {
            ToastUtils.showToast(activity, "数据错误");
            return null;
        }

        SGetOpusInfo_V3 opusInfo = getOpusInfo();
        OpusBaseInfo opusInfo_base = opusInfo.getBaseInfo();
        ChorusOpusInfo bean = new ChorusOpusInfo();
        bean.setCreateTime(opusInfo_base.getCreateTime());
        bean.setOpusName(opusInfo_base.getOpusName());
        bean.setOpusId(opusInfo_base.getOpusId());
        bean.setOpusHash(opusInfo_base.getOpusHash());
        bean.setVocalOpusHash(opusInfo_base.getVocalOpusHash());
        // The vocal size is narrowed from long to int for the chorus bean.
        bean.setVocalOpusSize((int) opusInfo_base.getVocalOpusSize());
        bean.setSongHash(opusInfo_base.getSongHash());
        bean.setSongId(opusInfo_base.getSongId());
        bean.setPlayer(opusInfo_base.getPlayer());
        // With no chorus player, the opus itself stands in as chorus player and parent. For
        // example, opus 42 with no chorus player gets parent id 42 and its own player.
        if (opusInfo_base.getChorusPlayer() != null) {
            bean.setChorusPlayer(opusInfo_base.getChorusPlayer());
            bean.setOpusParentId(opusInfo_base.getOpusParentId());
        } else {
            bean.setChorusPlayer(opusInfo_base.getPlayer());
            bean.setOpusParentId(opusInfo_base.getOpusId());
        }
        // buildOpusInfo sets neither chorus count, so these carry whatever SGetOpusInfo_V3 holds
        // by default.
        bean.setChorusNum(opusInfo.getChorusNum());
        bean.setChorusPeopleNum(opusInfo.getChorusPeopleNum());
        bean.setOpusType(opusInfo_base.getOpusType());
        bean.setPitch(opusInfo_base.getPitch());
        return bean;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.kp, container, false);
    }

    @Override
    public void onViewCreated(View parentView, Bundle savedInstanceState) {
        super.onViewCreated(parentView, savedInstanceState);
        readArguments();
        // A zero id closes the page before any delegate exists. This is why the lifecycle
        // overrides below check opusId before calling the base class.
        if (opusId == 0) {
            closePage();
            return;
        }
        // Without a network the page closes rather than showing the error view.
        if (!NetworkAvailability.isAvailable()) {
            closePage();
        } else {
            // Global opus playback is stopped before this page's own play delegate is set up.
            KtvOpusGlobalPlayDelegate.getInstance(activity).stopPlay();
            opusInfoDelegate = new OpusInfoDelegate(this, this);
            danmuDelegate = new PlayOpusDanmuDelegate(this, this);
            playDelegate = new PlayOpusPlayDelegate(this, this);
            userPanel = new UserPanel(this, this);
            vipDelegate = new PlayOpusVipDelegate(this, this);
            playerPanel = new PlayerPanel(this, this);
            commentDelegate = new DanmuDelegate(this, this);
            // initViews must run before bindClickListeners, because the listeners go on views that
            // initViews looks up.
            initViews(parentView);
            bindClickListeners();
            opusInfoDelegate.initView(parentView);
            danmuDelegate.initView(parentView);
            playDelegate.initView(parentView);
            userPanel.initView(parentView);
            vipDelegate.initView(parentView);
            playerPanel.initView(parentView);
            commentDelegate.initView(parentView);
            // The delegates are registered with the base fragment in the same order they were
            // initialized.
            addDelegate(opusInfoDelegate);
            addDelegate(danmuDelegate);
            addDelegate(playDelegate);
            addDelegate(userPanel);
            addDelegate(vipDelegate);
            addDelegate(playerPanel);
            addDelegate(commentDelegate);
            // Volume keys then adjust the music stream while this page is shown.
            activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
            loadOpusInfo(opusId);
            // Posts the hash event early when the arguments already carried a hash. bindInviteInfo
            // posts it again once the load completes.
            postOpusStateEvent();
        }
    }

    @Override
    public void onNewBundle(Bundle args) {
        super.onNewBundle(args);
        if (!isAlive())
            closePage();
    }

    @Override
    public void onFragmentFirstStart() {
        // Deferred binding happens here because loadOpusInfo parks results that return before the
        // first start.
        if (opusId != 0) {
            super.onFragmentFirstStart();
            if (this.pendingInviteInfo != null) {
                bindInviteInfo(pendingInviteInfo);
                pendingInviteInfo = null;
            }
        }
    }

    @Override
    public void onFragmentResume() {
        if (opusId != 0) {
            super.onFragmentResume();
        }
    }

    @Override
    public void onFragmentPause() {
        if (opusId != 0) {
            super.onFragmentPause();
        }
    }

    @Override
    public boolean hasMenu() {
        return false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        commentDelegate = null;
    }

    @Override
    protected void onFragmentPrepared() {
        super.onFragmentPrepared();
    }

    @Override
    public void onLoginSuccess() {
        super.onLoginSuccess();
    }

    @Override
    public void onLogoutSuccess() {
        super.onLogoutSuccess();
    }

    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Messages reach the info delegate only while the fragment is alive and the delegate
        // exists.
        if (!destroyed && isAlive() && opusInfoDelegate != null)
            opusInfoDelegate.handleMessage(msg);
    }

    @Override
    public void reloadOpusInfo() {
        loadOpusInfo(opusId);
    }

    private void initViews(View root) {
        // The title delegate must be enabled before initTitle and getTitleBar are used.
        enableTitleDelegate();
        getTitleDelegate().initTitle();
        getTitleDelegate().getTitleBar().setBackgroundResource(R.drawable.a7n);
        playContainer = (RelativeLayout) root.findViewById(R.id.az3);
        emptyView = (KtvEmptyView) root.findViewById(R.id.az4);
        // Loading is shown at once, and the content stays hidden until showContentView runs.
        emptyView.showLoading();
        contentView = root.findViewById(R.id.az5);
        refuseButton = (TextView) root.findViewById(R.id.azb);
        acceptButton = (TextView) root.findViewById(R.id.aza);
        autoReceiveText = (TextView) root.findViewById(R.id.az9);
        View divider = root.findViewById(R.id.az_);
        CircleFlowIndicator indicator = (CircleFlowIndicator) root.findViewById(R.id.b1_);
        // The indicator and comment views may be absent from the layout, so they are hidden only
        // when found.
        if (indicator != null) {
            indicator.setVisibility(View.GONE);
        }
        View comment = root.findViewById(R.id.b1p);
        if (comment != null) {
            comment.setVisibility(View.GONE);
        }
        if (fromReceiver) {
            refuseButton.setVisibility(View.GONE);
            acceptButton.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        } else {
            refuseButton.setVisibility(View.VISIBLE);
            acceptButton.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
        }
        ImageView musicIcon = (ImageView) root.findViewById(R.id.az8);
        // Places the music icon at three quarters of the screen height minus 68dp from the top,
        // 13dp from the right. For example, on a 1920px screen where dip2px gives 204 for 68dp,
        // the top margin is 1440 - 204 = 1236px.
        int screenHeight = SystemUtils.getScreenHeight(activity);
        RelativeLayout.LayoutParams musicLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        musicLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        musicLp.topMargin = screenHeight * 3 / 4 - SystemUtils.dip2px(activity, 68);
        musicLp.rightMargin = SystemUtils.dip2px(activity, 13);
        musicIcon.setLayoutParams(musicLp);
    }

    private void bindClickListeners() {
        refuseButton.setOnClickListener(this);
        acceptButton.setOnClickListener(this);
        // Tapping the error view retries the load only when the network is up. Otherwise the tap
        // does nothing.
        emptyView.setErrorViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkUtils.isNetworkAvailable(activity)) {
                    loadOpusInfo(opusId);
                }
            }
        });
    }

    private void readArguments() {
        // Missing keys fall back to 0, empty string or false, and a 0 opus id makes onViewCreated
        // close the page.
        Bundle args = getArguments();
        opusId = args.getLong("PLAY_OPUS_ID_KEY", 0);
        ownerId = args.getInt("PLAY_OWNER_ID_KEY", 0);
        opusHash = args.getString("PLAY_OPUS_HASH_KEY", "");
        fromReceiver = args.getBoolean("isFromReceiver", false);
    }

    private void postOpusStateEvent() {
        // The event is posted only for a non-empty hash.
        if (!TextUtils.isEmpty(opusHash)) {
            EventBus.getDefault().post(new PlayOpusStateEvent(PlayOpusStateEvent.OPUS_HASH_READY));
        }
    }

    /**
     * Shared by both kinds of response dialog. Accepted replaces this page with the play page for
     * the id the dialog passes, and rejected finishes the page.
     */
    private InviteResponseDialog.ResponseCallback responseCallback = new InviteResponseDialog.ResponseCallback() {

        @Override
        public void onAccepted(long opusId) {
            startPlayOpus(opusId);
        }

        @Override
        public void onRejected() {
            finish();
        }
    };

    @Override
    public void onClick(View v) {
        // Taps before the invite data is bound are dropped, as are taps the click filter reports
        // as fast for a 2000 ms window.
        if (inviteInfo == null) return;
        if (ClickFilter.isFastClick(2000))
            return;
        int id = v.getId();
        if (id == R.id.azb) {
            KtvStatistics.onEvent(activity, "ktv_click_recsong_refuse_receive");
            showRefuseDialog();
        } else if (id == R.id.aza) {
            // The "portal" argument is logged as the event value and may be null if it was never
            // passed.
            KtvStatistics.onEventWithValue(activity, "ktv_invitesing_finished_recsong", getArguments().getString("portal"));
            acceptInvite();
        }
    }

    private void showRefuseDialog() {
        // Refusing takes two steps: this confirmation first, then the reason dialog is opened from
        // its refuse button.
        KtvDialogs.showConfirmDialog(activity,
                "录首歌不容易，真的要狠心拒收吗？",
                "我再想想",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        KtvStatistics.onEvent(activity, "ktv_click_recsong_refuserecv_cancel");
                        dialog.dismiss();
                    }
                },
                "狠心拒绝",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        KtvStatistics.onEvent(activity, "ktv_click_recsong_refuserecv_refuse");
                        dialog.dismiss();
                        showRefuseReasonDialog();
                    }
                });
    }

    private void acceptInvite() {
        // Type 1 means accept and carries no reason. checkAccept uses type 0 for a refusal with
        // reason text.
        checkAccept(1, "");
    }

    /**
     * The content is hidden and the empty view shows the error. An empty message gets a generic
     * string, and when offline a network message replaces any message that was passed.
     */
    private void showError(final String msg) {
        if (DebugLog.isDebug)
            DebugLog.debug("PlayOpusAcceptSongFragment", msg);
        contentView.setVisibility(View.GONE);
        if (NetworkUtils.isNetworkAvailable(activity)) {
            if (TextUtils.isEmpty(msg)) {
                emptyView.setErrorMessage(getResources().getString(R.string.pw));
            } else {
                emptyView.setErrorMessage(msg);
            }
        } else {
            emptyView.setErrorMessage(getResources().getString(R.string.aee));
        }
        emptyView.showError();
    }

    private void loadOpusInfo(final long opusId) {
        // The loading state is shown again on each call, including retries and host reloads.
        emptyView.showLoading();
        InviteOpusInfoProtocol pr = new InviteOpusInfoProtocol(activity);
        pr.inviteOpusInfo(opusId, new InviteOpusInfoProtocol.InviteOpusInfoCallback() {
            @Override
            public void onSuccess(final SInviteOpusInfo res) {
                if (DebugLog.isDebug)
                    DebugLog.debug("PlayOpusAcceptSongFragment", "getOpusInfo success");
                // A result arriving after the fragment died finishes the page instead of binding.
                if (!isAlive()) {
                    if (DebugLog.isDebug)
                        DebugLog.debug("PlayOpusAcceptSongFragment", "getOpusInfo isAlive is false");
                    finish();
                } else {
                    // Binding touches the title and delegates, so it waits for the first start
                    // when that hasn't run yet.
                    if (PlayOpusCheckAcceptFragment.this.isFragmentFirstStartInvoked()) {
                        bindInviteInfo(res);
                    } else {
                        PlayOpusCheckAcceptFragment.this.pendingInviteInfo = res;
                    }
                }
            }

            @Override
            public void onFail(int errCode, String errMsg, ProtocolError err) {
                if (DebugLog.isDebug)
                    DebugLog.log("getOpusInfo fail:" + errMsg);
                // Failures after the fragment died are ignored, so no error view is shown on a
                // dead page.
                if (!isAlive())
                    return;
                showError(errMsg);
            }
        });
    }

    private void bindInviteInfo(final SInviteOpusInfo result) {
        // A null result shows the generic error. A non-zero status shows the status dialog with an
        // empty reason and leaves the content hidden.
        if (result == null) {
            showError("");
        } else if (result.getStatus() != 0) {
            showResultDialog(result.getStatus(), result.getReason(), result.getOpusId(),
                    "");
        } else {
            showContentView();
            // inviteInfo must be assigned before buildOpusInfo runs, because that method copies
            // the medals from it.
            inviteInfo = result;
            baseInfo = buildOpusBaseInfo(result);
            opusInfo = buildOpusInfo(baseInfo);
            inviteId = result.getInviteId();
            // The auto-receive countdown text is formatted from the remaining time the server
            // returns.
            autoReceiveText.setText(TextFormatter.formatRemainingTime(inviteInfo.getAutoReceiveTime()) + "后将自动确认收歌");
            // The owner id from the arguments is replaced by the player id in the invite data when
            // a player is present.
            if (baseInfo.getPlayer() != null) {
                ownerId = baseInfo.getPlayer().getPlayerId();
            }
            // An inviter with id 0 counts as no inviter, so inviterId keeps its old value and
            // chorusType becomes 0.
            if (baseInfo.getInviterPlayer() != null && baseInfo.getInviterPlayer().getPlayerId() != 0) {
                inviterId = baseInfo.getInviterPlayer().getPlayerId();
                chorusType = 1;
            } else {
                chorusType = 0;
            }

            songId = baseInfo.getSongId();
            songHash = baseInfo.getSongHash();
            opusHash = baseInfo.getOpusHash();
            if (!TextUtils.isEmpty(opusHash)) {
                EventBus.getDefault().post(new PlayOpusStateEvent(PlayOpusStateEvent.OPUS_HASH_READY));
            } else {
                ToastUtils.showToast(activity, "获取作品信息失败!");
            }

            if (DebugLog.isDebug) {
                DebugLog.info("PlayOpusAcceptSongFragment", "songHash is " + songHash);
            }
            // The song counts as available only when the loaded song hash differs from the field's
            // initial value.
            if ("kgsingqc".equals(songHash)) {
                songAvailable = false;
            } else {
                songAvailable = true;
            }
            getTitleDelegate().setTitle(inviteInfo.getOpusName());
            // A fixed comment count of 1 is posted for listeners of CommentCountEvent.
            EventBus.getDefault().post(new CommentCountEvent(1));
            // commentDelegate is null after onDestroyView, so the refresh is skipped then.
            if (commentDelegate != null) {
                commentDelegate.refreshOnSeek();
            }
        }
    }

    private OpusBaseInfo buildOpusBaseInfo(SInviteOpusInfo result) {
        OpusBaseInfo baseInfo = new OpusBaseInfo();
        // Player, inviter and gift are copied only when the invite result carries them.
        if (result.getPlayer() != null) {
            PlayerBase player = result.getPlayer();
            PlayerBase user = new PlayerBase();
            user.setPlayerId(player.getPlayerId());
            user.setNickname(player.getNickname());
            user.setSex(player.getSex());
            user.setHeadImg(player.getHeadImg());
            user.setIsStar(player.getIsStar());
            user.setIsFx(player.getIsFx());
            user.setShowFxIcon(player.getShowFxIcon());
            user.setAuthExplain(player.getAuthExplain());
            baseInfo.setPlayer(player);
        }
        if (result.getInviterPlayer() != null) {
            PlayerBase invitor = result.getInviterPlayer();
            PlayerBase inviter = new PlayerBase();
            inviter.setPlayerId(invitor.getPlayerId());
            inviter.setNickname(invitor.getNickname());
            inviter.setSex(invitor.getSex());
            inviter.setHeadImg(invitor.getHeadImg());
            inviter.setIsStar(invitor.getIsStar());
            inviter.setIsFx(invitor.getIsFx());
            inviter.setShowFxIcon(invitor.getShowFxIcon());
            inviter.setAuthExplain(invitor.getAuthExplain());
            baseInfo.setInviterPlayer(invitor);
        }
        if (result.getInviteGift() != null) {
            baseInfo.setInviteGift(result.getInviteGift());
        }
        baseInfo.setOpusId(result.getOpusId());
        baseInfo.setSongHash(result.getSongHash());
        baseInfo.setOpusName(result.getOpusName());
        baseInfo.setOpusHash(result.getOpusHash());
        baseInfo.setCreateTime(result.getCreateTime());
        baseInfo.setDescr(result.getDescr());
        baseInfo.setSongId(result.getSongId());
        // Every base info built here gets status 1, whatever the invite's own status.
        baseInfo.setStatus(1);
        baseInfo.setOpusType(result.getOpusType());
        return baseInfo;
    }

    private SGetOpusInfo_V3 buildOpusInfo(OpusBaseInfo baseInfo) {
        SGetOpusInfo_V3 opusInfo = new SGetOpusInfo_V3();
        opusInfo.setBaseInfo(baseInfo);
        // The player info list starts empty, since the invite data supplies no such list.
        opusInfo.setPlayerinfo(new ArrayList<>());
        // Medals are copied only once inviteInfo is set, which bindInviteInfo does just before
        // calling this.
        if (inviteInfo != null) {
            opusInfo.setCompetitionMedal(inviteInfo.getCompetitionMedal());
            opusInfo.setInviterCompetitionMedal(inviteInfo.getInviterCompetitionMedal());
        }
        return opusInfo;
    }

    private void showContentView() {
        // Hides the loading and error states before the content becomes visible.
        emptyView.hideAllView();
        contentView.setVisibility(View.VISIBLE);
    }

    private void showRefuseReasonDialog() {

        // The footer holds three reason rows. The dialog's single button sends the text of the
        // marked row as the refusal reason.
        View footer = LayoutInflater.from(activity).inflate(R.layout.ek, null);
        final SkinTextWithDrawable firstReason = (SkinTextWithDrawable) footer.findViewById(R.id.y3);
        final SkinTextWithDrawable secondReason = (SkinTextWithDrawable) footer.findViewById(R.id.y4);
        final SkinTextWithDrawable thirdReason = (SkinTextWithDrawable) footer.findViewById(R.id.y5);

        KtvDialogs.showOptionDialog(activity, "选择拒收理由",
                new String[]{"确定拒收"},
                new DialogListener() {
                    @Override
                    public void onOptionClick(DialogOption option) {
                        // selectedReasonIndex is reset to 1 each time the dialog opens, matching
                        // the first row marked as selected. Only values 1 to 3 send a request.
                        if (selectedReasonIndex == 1) {
                            checkAccept(0, firstReason.getText().toString());
                        } else if (selectedReasonIndex == 2) {
                            checkAccept(0, secondReason.getText().toString());
                        } else if (selectedReasonIndex == 3) {
                            checkAccept(0, thirdReason.getText().toString());
                        }
                    }

                    @Override
                    public void onNegativeClick() {

                    }
                },
                new View[]{footer});
        // The selection is reset after the dialog is shown, so every opening starts on the first
        // reason.
        selectedReasonIndex = 1;
        setTabSelected(firstReason, true);
        setTabSelected(secondReason, false);
        setTabSelected(thirdReason, false);

        // Each row click records its index and marks exactly that row, clearing the other two.
        firstReason.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedReasonIndex = 1;
                setTabSelected(firstReason, true);
                setTabSelected(secondReason, false);
                setTabSelected(thirdReason, false);
            }
        });

        secondReason.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedReasonIndex = 2;
                setTabSelected(firstReason, false);
                setTabSelected(secondReason, true);
                setTabSelected(thirdReason, false);
            }
        });

        thirdReason.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedReasonIndex = 3;
                setTabSelected(firstReason, false);
                setTabSelected(secondReason, false);
                setTabSelected(thirdReason, true);
            }
        });
    }

    private void checkAccept(final int type, final String reason) {
        InviteCheckAcceptProtocol pr = new InviteCheckAcceptProtocol(activity);
        // The request sends the current user id, invite id, opus id, reason and type, where 1 is
        // accept and 0 is refuse.
        pr.checkAcceptInvite(AccountManager.getUserId(), inviteId, opusId, reason, type, new InviteCheckAcceptProtocol.InviteCheckAcceptCallback() {
            @Override
            public void onSuccess(final SInviteCheckAccept acceptResult) {
                if (acceptResult != null) {
                    // The text derived from the singer's sex is passed into the response dialog.
                    String desc = GenderUtils.getSexText(inviteInfo.getPlayer().getSex());
                    // Result 1 is success. An accept opens response kind 1 with the opus id the
                    // server returns, and a refuse opens kind 2 with id 0.
                    if (acceptResult.getResult() == 1) {
                        if (type == 1) {
                            InviteResponseDialog dialog = new InviteResponseDialog(activity,
                                    1, acceptResult.getOpusId(), desc);
                            dialog.setResponseCallback(responseCallback);
                            dialog.show();
                        } else if (type == 0) {
                            InviteResponseDialog dialog = new InviteResponseDialog(activity,
                                    2, 0, desc);
                            dialog.setResponseCallback(responseCallback);
                            dialog.show();
                        }


                        // The success report is sent only for a positive invite id.
                        if (inviteId > 0) {
                            KtvReportUtils.getInstance().reportInvite(type, inviteId, opusId, 0, reason);
                        }
                        // The service manager is initialized before it is refreshed, so refresh
                        // always runs on an initialized manager.
                        ServiceManager.init(activity);
                        ServiceManager.refresh();
                    } else if (acceptResult.getResult() == 0) {
                        showResultDialog(acceptResult.getStatus(), acceptResult.getReason(), acceptResult.getOpusId(), reason);
                    }
                }
            }

            @Override
            public void onFail(int errCode, String errMsg, ProtocolError err) {
                // Network or protocol failures only show a toast, so the buttons stay usable for
                // another try.
                ToastUtils.showToast(activity, errMsg);
            }
        });
    }

    private void showResultDialog(final int status, String errMsg, final long opusId, String reason) {
        // The dialog type sent in the report is 1 for status 1, 0 for status 2 and 2 for any other
        // status.
        int dialogType;
        if (status == 1) {
            dialogType = 1;
            // Status 1 offers to open the play page for the given opus or to close this page.
            KtvDialogs.showConfirmDialog(activity, errMsg,
                    "现在去听",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            startPlayOpus(opusId);
                        }
                    },
                    activity.getString(R.string.b_),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finish();
                        }
                    }).setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Returning false leaves every key, including back, to the dialog's normal
                    // handling.
                    return false;
                }
            });
        } else if (status == 2) {
            dialogType = 0;
            // Status 2 shows a single button, and dismissing the dialog in any way finishes the
            // page.
            KtvDialogs.showConfirmDialog(activity, errMsg,
                    "我知道了",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    },
                    null,
                    null).setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    finish();
                }
            });
        } else {
            dialogType = 2;
            // Any other status shows the message and leaves the page open.
            KtvDialogs.showConfirmDialog(activity, errMsg,
                    "我知道了",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    },
                    null,
                    null);
        }
        // Reported whichever branch ran, using the reason the caller passed, which is empty when
        // called from bindInviteInfo.
        KtvReportUtils.getInstance().reportInvite(dialogType, inviteId, opusId, 0, reason);
    }

    private void startPlayOpus(final long opusId) {
        Bundle bundle = new Bundle();
        // Only the opus id is passed, so the play page loads everything else itself.
        bundle.putLong("PLAY_OPUS_ID_KEY", opusId);
        replaceFragment(PlayOpusFragment.class, bundle);
    }

    /**
     * 选中时在文字右侧显示着色的勾选图标，未选中时清除图标
     */
    private void setTabSelected(SkinTextWithDrawable textView, boolean isSelected) {
        if (isSelected) {
            Drawable dr = getResources().getDrawable(R.drawable.lr);
            // setCompoundDrawables uses the drawable's bounds as given, so they are set to its
            // minimum size first.
            dr.setBounds(0, 0, dr.getMinimumWidth(), dr.getMinimumHeight());
            SkinManager skinManager = SkinManager.getInstance();
            // The check icon is tinted with the current skin's highlight color.
            int selectColor = skinManager.getColor(SkinColorKeys.HIGHLIGHT);
            ColorFilter selectColorFilter = skinManager.createColorFilter(selectColor);
            dr.setColorFilter(selectColorFilter);
            textView.setCompoundDrawables(null, null, dr, null);
        } else {
            textView.setCompoundDrawables(null, null, null, null);
        }
    }

}

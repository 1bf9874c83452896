/*
 * Drives the work-info panel of a playback page: it binds singer, inviter and chorus data held by
 * the shared PlayOpusHost to views, fetches live status, hot value, honor rank and follow states
 * through protocol callbacks, and slides the invite play area in and out. initView must run first
 * to find the main views; refreshPlayerInfo (run on CommentCountEvent) then fills them, lazily
 * inflates the invite stub, picks activeFollowButton and fires follow-state requests. Each
 * follow-state callback stores playerFollowStatus or inviteFollowStatus and calls
 * refreshFollowStatus, which pushes the statuses to the buttons and may start the one-time
 * auto-follow. EventBus events trigger refreshes, and UI-handler messages 1002 to 1004 drive the
 * invite animations through TipAnimator.
 */
package com.zaltatro.ktv.android.playopus.delegate;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.base.KGImageView;
import com.zaltatro.common.msgcenter.entity.FollowStateEntity;
import com.zaltatro.common.skinpro.color.SkinColorKeys;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.skinpro.widget.SkinCommonImageView;
import com.zaltatro.common.utils.BitmapUtil;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.NetworkUtils2;
import com.zaltatro.common.utils.ScreenUtils;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dto.sing.opus.GiftHotValue;
import com.zaltatro.dto.sing.opus.InviteGift;
import com.zaltatro.dto.sing.opus.OpusBaseInfo;
import com.zaltatro.dto.sing.opus.OpusHonorInfo;
import com.zaltatro.dto.sing.opus.SGetOpusInfo_V3;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.account.AccountManager;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.delegate.BaseDelegate;
import com.zaltatro.ktv.android.common.dialog.KtvDialogs;
import com.zaltatro.ktv.android.common.dialog.PopupHelper;
import com.zaltatro.ktv.android.common.user.LoginHelper;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.common.util.ZoneNavigator;
import com.zaltatro.ktv.android.common.widget.FollowButton;
import com.zaltatro.ktv.android.common.widget.KtvExpandableTextView;
import com.zaltatro.ktv.android.invitesong.dialog.InviteSongHelper;
import com.zaltatro.ktv.android.live.enitity.LiveStatus;
import com.zaltatro.ktv.android.live.helper.GotoLiveRoomHelper;
import com.zaltatro.ktv.android.live.protocol.CheckPlayerLivingProtocol;
import com.zaltatro.ktv.android.match.helper.MatchBadgeHelper;
import com.zaltatro.ktv.android.match.helper.MatchUtils;
import com.zaltatro.ktv.android.playopus.PlayOpusGiftRankFragment;
import com.zaltatro.ktv.android.playopus.PlayOpusHost;
import com.zaltatro.ktv.android.playopus.event.CommentCountEvent;
import com.zaltatro.ktv.android.playopus.event.FollowEvent;
import com.zaltatro.ktv.android.playopus.event.OpusIdEvent;
import com.zaltatro.ktv.android.playopus.event.PageRequestEvent;
import com.zaltatro.ktv.android.playopus.event.RefreshEvent;
import com.zaltatro.ktv.android.playopus.event.TypedMessageEvent;
import com.zaltatro.ktv.android.playopus.event.ViewModeEvent;
import com.zaltatro.ktv.android.playopus.gift.FollowGuidePresenter;
import com.zaltatro.ktv.android.playopus.gift.OpusIdTracker;
import com.zaltatro.ktv.android.playopus.gift.TipAnimator;
import com.zaltatro.ktv.android.playopus.view.WithCBImageView;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.opus.MessageLoader;
import com.zaltatro.ktv.android.protocol.opus.OpusGiftHotProtocol;
import com.zaltatro.ktv.android.protocol.opus.OpusHonorRequest;
import com.zaltatro.ktv.android.record.helper2.SongScoreHelper;
import com.zaltatro.ktv.android.zone.adapter.EmojiSpannableHelper;
import com.zaltatro.ktv.framework.common.util.TimeUtils;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.util.click.ClickFilter;
import com.zaltatro.ktv.avatar.AvatarBinder;

import de.greenrobot.event.EventBus;

/**
 * 作品播放页的作品信息区域：演唱者信息、关注按钮、勋章、热度，以及邀请/合唱区域。
 */
public class OpusInfoDelegate extends BaseDelegate implements View.OnClickListener {

    private final String logTag = "PlayOpusOpusInfoDelegate";
    /**
     * Open action for the page; triggerAutoFollow acts only when it is 2, and reset() puts it back
     * to 0.
     */
    private int pageType;
    /**
     * Compared with the inviter or chorus player id in refreshPlayerInfo to decide which
     * invite-layout follow button becomes activeFollowButton.
     */
    private int viewerId;
    /**
     * Passed unchanged to every follow button through setUMSPageFrom.
     */
    private int pageFrom;

    /**
     * Same flag as isActive: set in showPlayArea and cleared only when the hide animation ends, so
     * it stays true while the exit animation runs.
     */
    public boolean isPlayAreaShown() {
        return playAreaShown;
    }

    public void setPageType(int pageType) {
        this.pageType = pageType;
    }

    public void setViewerId(int viewerId) {
        this.viewerId = viewerId;
    }

    public void setPageFrom(int pageFrom) {
        this.pageFrom = pageFrom;
    }

    // region UI
    private ImageView scoreLevelIcon;
    /**
     * These count and score views are used without null checks in updateCountTexts, so initView
     * must have run before any refresh.
     */
    private TextView scoreText;
    private TextView listenNumText;
    private TextView commentNumText;
    private TextView giftNumText;
    private TextView praiseNumText;

    /**
     * Clickable area that opens the per-minute hot popup; heatTroughText shows the summed hot
     * value from the last successful request.
     */
    private View heatTroughView;
    private TextView heatTroughText;

    private TextView playerNameText;
    private ImageView sexIcon;
    private ImageView rankBadge;
    private ImageView competitionMedalIcon;
    private ImageView liveStatusIcon;
    /**
     * Follow button for the owner in the plain, non-invite layout; hidden when the logged-in user
     * is the owner.
     */
    private FollowButton playerFollowButton;
    private KtvExpandableTextView descriptionText;
    private RelativeLayout layoutRoot;
    private TextView createTimeText;
    // endregion UI

    // region 邀请区
    private ImageView inviteButton;
    /**
     * The invite-region fields below stay null until initChorusViews runs for a work with an
     * inviter or chorus player, which is why later code checks them for null.
     */
    private TextView chorusNameText;
    private TextView inviterNameText;
    private FollowButton chorusFollowButton;
    private FollowButton inviterFollowButton;
    private View chorusContainer;
    private View noInviteContainer;
    private TextView medalLinkText;
    private View chorusLayout;
    private SkinCommonImageView chorusIcon;
    private WithCBImageView inviteGiftImage;
    private TextView inviterMedalText;
    private View playAreaInviteLayout;
    // endregion 邀请区

    // region 邀请区域（动画）
    private ImageView inviteLeftAvatar;
    private ImageView inviteRightAvatar;
    private View inviteDivider;
    private TextView inviteGiftText;
    private TextView inviteMessageText;
    /**
     * Created only in the inviter branch of refreshPlayerInfo; handleMessage, showPlayArea and
     * hidePlayArea do nothing while it is null.
     */
    private TipAnimator inviteAnimationHelper;

    private ImageView judgeMedalIcon;
    // endregion 邀请区域（动画）

    private PlayOpusHost opusData;
    /**
     * The button triggerAutoFollow clicks; refreshPlayerInfo sets it to the owner button and the
     * invite branches may replace it, and reset() clears it.
     */
    private FollowButton activeFollowButton;
    /**
     * Last follow status of the viewer towards the owner from MessageLoader; 0 and 2 are treated
     * as "not followed" by triggerAutoFollow and the follow recommendation.
     */
    private int playerFollowStatus = 0;
    /**
     * Last follow status towards the inviter or chorus singer, filled by requests made with
     * isInvite true.
     */
    private int inviteFollowStatus = 0;
    private boolean playAreaShown = false;
    /**
     * Set when an OpusIdEvent arrives before an inviter is known; the next CommentCountEvent
     * consumes it and shows the play area if an inviter exists by then.
     */
    private boolean pendingPlayAreaShow = false;
    private AbsFrameworkFragment fragment;
    /**
     * Set by updateMedals when the work medal is 1 to 4 in the inviter layout; makes medal-link
     * clicks show a description instead of the score tip and stops requestHonorInfo from touching
     * those views.
     */
    private boolean inviterMedalShown = false;
    /**
     * Same as inviterMedalShown but for the chorus layout; clicks then show the chorus medal
     * description.
     */
    private boolean chorusMedalShown = false;
    private AvatarBinder chorusHeadView;
    private AvatarBinder inviterHeadView;
    /**
     * True until the first onResume, so that first resume skips the follow-state queries that
     * refreshPlayerInfo already makes.
     */
    private boolean initialized = true;
    /**
     * Cache time from the honor response; showScoreTip formats it into its tip and falls back to 2
     * while it is not positive.
     */
    private int honorCacheTime; // 缓存时间
    /**
     * Stored by requestGiftHotValue; the heat popup opens only once it is non-null.
     */
    private GiftHotValue hotValue;
    /**
     * True when the inviter or chorus player is the owner; triggerAutoFollow then clicks both
     * invite-layout buttons instead of only the active one.
     */
    private boolean selfInvited = false;
    /**
     * Makes auto-follow run at most once per work; reset() clears it for the next work.
     */
    private boolean followAutoTriggered = false; // 是否已自动关注
    /**
     * Set when the first invite-type follow status arrives; until then refreshFollowStatus does
     * not auto-follow in invite layouts, because the active button's status is not yet known.
     */
    private boolean focusStatePending = false;
    /**
     * Avatar binder on the main content view, bound to the owner in refreshPlayerInfo.
     */
    private AvatarBinder inviteHeadView;
    /**
     * Follow recommendation dialog presenter, created lazily by showFollowRecommend and released
     * in onDestroy.
     */
    private FollowGuidePresenter inviteController;

    /**
     * The fragment is also kept as AbsFrameworkFragment for the AvatarBinder constructors;
     * opusData is the host's shared state and is re-read on each refresh.
     */
    public OpusInfoDelegate(KtvBaseFragment fragment, PlayOpusHost opusData) {
        super(fragment);
        this.fragment = fragment;
        this.opusData = opusData;
    }

    // region event 处理
    public void handleMessage(Message msg) {
        // Messages are dropped until the inviter branch of refreshPlayerInfo has created the
        // animator.
        if (msg == null || inviteAnimationHelper == null) {
            return;
        }
        if (DebugLog.enabled) {
            DebugLog.debug(logTag, "handlerMessage msg is " + msg.what);
        }
        switch (msg.what) {
            case 1002: // 脉动
                inviteAnimationHelper.playPulse();
                break;
            case 1003: // 离场
                inviteAnimationHelper.playExit();
                break;
            case 1004: // 隐藏邀请区域
                hidePlayArea();
                break;
            default:
                break;
        }
    }
    // endregion event 处理

    public void initView(View contentView) {
        scoreLevelIcon = (KGImageView) contentView.findViewById(R.id.b1t);
        scoreText = contentView.findViewById(R.id.b1u);
        listenNumText = contentView.findViewById(R.id.awg);
        commentNumText = contentView.findViewById(R.id.awi);
        giftNumText = contentView.findViewById(R.id.awj);
        praiseNumText = contentView.findViewById(R.id.awh);
        heatTroughView = contentView.findViewById(R.id.b1r);
        heatTroughText = contentView.findViewById(R.id.b1s);
        playerNameText = contentView.findViewById(R.id.b1h);
        sexIcon = contentView.findViewById(R.id.yg);
        rankBadge = contentView.findViewById(R.id.b1e);
        competitionMedalIcon = contentView.findViewById(R.id.b1i);
        liveStatusIcon = contentView.findViewById(R.id.b1f);
        playerFollowButton = contentView.findViewById(R.id.b1g);
        descriptionText = contentView.findViewById(R.id.b1l);
        layoutRoot = contentView.findViewById(R.id.b1k);
        createTimeText = contentView.findViewById(R.id.azt);
        rankBadge.setOnClickListener(this);
        playerNameText.setOnClickListener(this);
        competitionMedalIcon.setOnClickListener(this);
        liveStatusIcon.setOnClickListener(this);
        giftNumText.setOnClickListener(this);
        judgeMedalIcon = (ImageView) contentView.findViewById(R.id.b1j);
        judgeMedalIcon.setOnClickListener(this);

        // The avatar size is 55 dp converted to pixels for the current screen density.
        inviteHeadView = new AvatarBinder(fragment, contentView);
        inviteHeadView.setSize(NetworkUtils2.dpToPx(activity, 55.0F));
        inviteHeadView.apply();

        setupHeatTroughClick();
    }

    private void setupHeatTroughClick() {
        heatTroughView.setOnClickListener(this);
    }

    /**
     * The listener ignores the userId it receives and clicks a button instead: with an inviter the
     * chorus button, which in that layout holds the owner's id, otherwise the owner button.
     */
    private void initInviteController() {
        inviteController = new FollowGuidePresenter(getContext());
        inviteController.setListener(new FollowGuidePresenter.FollowListener() {
            @Override
            public void onFollow(int userId) {
                if (opusData.getInviterId() > 0) {
                    chorusFollowButton.onClickHandler();
                } else {
                    playerFollowButton.onClickHandler();
                }
            }
        });
    }

    /**
     * Auto-follows only for a logged-in user opened with action 2, when an active button exists,
     * targets someone other than the viewer, has not auto-followed yet and shows status 0 or 2.
     * Example: pageType 2, viewer 7, active button user 9 with status 0 clicks once and sets
     * followAutoTriggered; a second call does nothing.
     */
    public void triggerAutoFollow() {
        if (AccountManager.isLogin() && pageType == 2) {
            if (activeFollowButton != null && AccountManager.getUserId() != activeFollowButton.getUserId()
                    && !followAutoTriggered && (activeFollowButton.getFollowStatus() == 0 || activeFollowButton.getFollowStatus() == 2)) {
                if (selfInvited) {
                    chorusFollowButton.onClickHandler();
                    inviterFollowButton.onClickHandler();
                } else {
                    activeFollowButton.onClickHandler();
                }
                followAutoTriggered = true;
            }
        }
    }

    // region 播放器基本信息
    public void refreshPlayerInfo() {
        SGetOpusInfo_V3 v3 = opusData.getOpusInfo();
        if (v3 == null) {
            resetViews();
        } else {
            updateCountTexts(v3);
            if (opusData.getOpusBaseInfo() != null) {
                PlayerBase player = opusData.getOpusBaseInfo().getPlayer();
                if (player != null) {
                    // The owner button is the default auto-follow target; the invite branches
                    // below may replace it.
                    activeFollowButton = playerFollowButton;
                    playerFollowButton.setUserId(player.getPlayerId());
                    playerFollowButton.setSex(player.getSex());
                    playerFollowButton.setImageUrl(player.getHeadImg());
                    playerFollowButton.setNickName(player.getNickname());
                    playerFollowButton.setIsFx(player.getIsFx());
                    playerFollowButton.setIsStar(player.getIsStar());
                    playerFollowButton.setUMSPageFrom(pageFrom);
                    // The nickname is cut to 100 dp measured with the name view's own paint,
                    // ending in an ellipsis when longer.
                    String nickName = (String) TextUtils.ellipsize(player.getNickname(), playerNameText.getPaint(), ScreenUtils.dpToPx(getContext(), 100.0F), TextUtils.TruncateAt.END);
                    playerNameText.setText(nickName);
                    inviteHeadView.bind(player, true);
                    // Sex value 1 selects one icon and every other value the other; the same rule
                    // picks the icons for inviter and chorus names below.
                    sexIcon.setImageResource(player.getSex() == 1 ? 2130840613 : 2130840548);
                    // An owner viewing their own work gets no follow button and no follow-state
                    // request.
                    if (AccountManager.getUserId() == opusData.getOpusOwnerId()) {
                        playerFollowButton.setVisibility(View.GONE);
                    } else {
                        requestFocusAndPraise();
                    }
                    PlayerBase inviterPlayer = opusData.getOpusBaseInfo().getInviterPlayer();
                    // Inviter layout: the inviter button holds the inviter and the chorus button
                    // holds the owner, the reverse of the chorus branch further down.
                    if (inviterPlayer != null && inviterPlayer.getPlayerId() != 0) {
                        inflateInviteLayout();
                        initChorusViews();
                        inviterFollowButton.setUserId(inviterPlayer.getPlayerId());
                        inviterFollowButton.setSex(inviterPlayer.getSex());
                        inviterFollowButton.setImageUrl(inviterPlayer.getHeadImg());
                        inviterFollowButton.setNickName(inviterPlayer.getNickname());
                        inviterFollowButton.setIsFx(inviterPlayer.getIsFx());
                        inviterFollowButton.setIsStar(inviterPlayer.getIsStar());
                        inviterFollowButton.setUMSPageFrom(pageFrom);
                        chorusFollowButton.setUserId(player.getPlayerId());
                        chorusFollowButton.setSex(player.getSex());
                        chorusFollowButton.setImageUrl(player.getHeadImg());
                        chorusFollowButton.setNickName(player.getNickname());
                        chorusFollowButton.setIsFx(player.getIsFx());
                        chorusFollowButton.setIsStar(player.getIsStar());
                        chorusFollowButton.setUMSPageFrom(pageFrom);
                        // When the page's player id is the inviter, auto-follow targets the
                        // inviter button; otherwise it targets the owner through the chorus
                        // button.
                        if (inviterPlayer.getPlayerId() == viewerId) {
                            activeFollowButton = inviterFollowButton;
                        } else {
                            activeFollowButton = chorusFollowButton;
                        }
                        if (inviterPlayer.getPlayerId() == player.getPlayerId()) {
                            selfInvited = true;
                        }
                        if (chorusIcon != null) {
                            chorusIcon.setVisibility(View.INVISIBLE);
                        }
                        if (chorusLayout != null) {
                            chorusLayout.setVisibility(View.VISIBLE);
                        }
                        // A new animator is built on each refresh that reaches this branch; it
                        // posts its steps to the fragment's UI handler, which returns them as
                        // messages 1002 to 1004 to handleMessage.
                        inviteAnimationHelper = new TipAnimator(activity, getFragment().getUiHandler(), inviteLeftAvatar, inviteRightAvatar, inviteDivider, inviteMessageText);
                        int inviterSex = inviterPlayer.getSex() == 1 ? 2130840613 : 2130840548;
                        inviterNameText.setText(inviterPlayer.getNickname());
                        inviterNameText.setCompoundDrawablesWithIntrinsicBounds(null, null, activity.getResources().getDrawable(inviterSex), null);
                        inviteMessageText.setText("谢谢你的礼物，这首歌送给你");
                        int receiverSex = player.getSex() == 1 ? 2130840613 : 2130840548;
                        chorusNameText.setText(player.getNickname());
                        chorusNameText.setCompoundDrawablesWithIntrinsicBounds(null, null, activity.getResources().getDrawable(receiverSex), null);
                        // A missing gift is replaced by an empty InviteGift so the text and icon
                        // calls below do not dereference null.
                        InviteGift inviteGift = opusData.getOpusBaseInfo().getInviteGift() != null ? opusData.getOpusBaseInfo().getInviteGift() : new InviteGift();
                        inviteGiftText.setText("" + inviteGift.getNum() + "" + inviteGift.getName() + "”\n约你唱首歌");
                        BitmapUtil.loadImage(inviteLeftAvatar, activity, player.getHeadImg(), 2130838930);
                        BitmapUtil.loadImage(inviteRightAvatar, activity, inviterPlayer.getHeadImg(), 2130838930);
                        chorusHeadView.bind(player, true);
                        inviterHeadView.bind(inviterPlayer, true);
                        // The arrow drawable is added to the gift text only after Glide has set
                        // the gift image.
                        inviteGiftImage.setSrcChangeListener(new WithCBImageView.OnSrcChangeListener() {
                            @Override
                            public void onSrcChanged() {
                                inviteGiftText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.zy, 0);
                            }
                        });
                        Glide.with(activity).load(ImageUrlUtils.getFullUrl(inviteGift.getIcon())).into(inviteGiftImage);
                        updateFollowButtons();
                    }
                    // Chorus layout: the chorus button holds the chorus singer and the inviter
                    // button holds the owner.
                    PlayerBase choruserPlayer = opusData.getOpusBaseInfo().getChorusPlayer();
                    if (choruserPlayer != null && choruserPlayer.getPlayerId() != 0) {
                        inflateInviteLayout();
                        initChorusViews();
                        chorusFollowButton.setUserId(choruserPlayer.getPlayerId());
                        chorusFollowButton.setImageUrl(choruserPlayer.getHeadImg());
                        chorusFollowButton.setNickName(choruserPlayer.getNickname());
                        chorusFollowButton.setSex(choruserPlayer.getSex());
                        chorusFollowButton.setIsFx(choruserPlayer.getIsFx());
                        chorusFollowButton.setIsStar(choruserPlayer.getIsStar());
                        chorusFollowButton.setUMSPageFrom(pageFrom);
                        inviterFollowButton.setUserId(player.getPlayerId());
                        inviterFollowButton.setImageUrl(player.getHeadImg());
                        inviterFollowButton.setNickName(player.getNickname());
                        inviterFollowButton.setSex(player.getSex());
                        inviterFollowButton.setIsFx(player.getIsFx());
                        inviterFollowButton.setIsStar(player.getIsStar());
                        inviterFollowButton.setUMSPageFrom(pageFrom);
                        chorusIcon.setVisibility(View.VISIBLE);
                        chorusLayout.setVisibility(View.INVISIBLE);
                        // When the page's player id is the chorus singer, auto-follow targets the
                        // chorus button; otherwise the owner through the inviter button.
                        if (choruserPlayer.getPlayerId() == viewerId) {
                            activeFollowButton = chorusFollowButton;
                        } else {
                            activeFollowButton = inviterFollowButton;
                        }
                        if (choruserPlayer.getPlayerId() == player.getPlayerId()) {
                            selfInvited = true;
                        }
                        int receiverSex = choruserPlayer.getSex() == 1 ? 2130840613 : 2130840548;
                        chorusNameText.setText(choruserPlayer.getNickname());
                        chorusNameText.setCompoundDrawablesWithIntrinsicBounds(null, null, activity.getResources().getDrawable(receiverSex), null);
                        int inviterSex = player.getSex() == 1 ? 2130840613 : 2130840548;
                        inviterNameText.setText(player.getNickname());
                        inviterNameText.setCompoundDrawablesWithIntrinsicBounds(null, null, activity.getResources().getDrawable(inviterSex), null);
                        inviterHeadView.bind(player, true);
                        chorusHeadView.bind(choruserPlayer, true);
                        updateFollowButtons();
                    }
                    // Runs after both branches so the container choice follows the work type even
                    // when neither invite view was set up, in which case it is skipped.
                    setInviteVisibility(opusData.getOpusType());
                    // The description starts collapsed to a fixed two-line height with a
                    // transparent background.
                    descriptionText.setBackgroundColor(0);
                    descriptionText.setRealLines(1);
                    descriptionText.setMaxLines(2);
                    descriptionText.setHeight(2 * descriptionText.getLineHeight());
                    descriptionText.setExpanded(false);
                    String desc = opusData.getOpusBaseInfo().getDescr();
                    descriptionText.setText(EmojiSpannableHelper.parse(activity, desc));
                    createTimeText.setText(TimeUtils.formatTime(opusData.getOpusBaseInfo().getCreateTime()));
                    // The 100 ms delay gives the text view time to lay out; only with a non-zero
                    // line count does it recompute its expanded state and request a new layout.
                    descriptionText.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (descriptionText.getLineCount() != 0) {
                                descriptionText.setPreDrawExecute(false);
                                descriptionText.onPreDraw();
                                descriptionText.setFirstDraw(false);
                                descriptionText.requestLayout();
                            }
                        }
                    }, 100);
                    // For an inviter work the inviter's follow state is fetched unless the inviter
                    // is the logged-in user.
                    if (opusData.getOpusType() == 1 && opusData.getOpusBaseInfo().getInviterPlayer() != null && opusData.getOpusBaseInfo().getInviterPlayer().getPlayerId() != AccountManager.getUserId()) {
                        requestChorusFocus(AccountManager.getUserId(), opusData.getInviterId());
                    }
                    if (opusData.getOpusBaseInfo() != null && opusData.getOpusBaseInfo().getChorusPlayer() != null && opusData.getOpusBaseInfo().getChorusPlayer().getPlayerId() > 0) { // 合唱
                        requestChorusFocus(AccountManager.getUserId(), opusData.getOpusBaseInfo().getChorusPlayer().getPlayerId());
                    }
                    // Records this work under the owner; showFollowRecommend shows its dialog only
                    // once OpusIdTracker reports the threshold reached for that owner.
                    OpusIdTracker.getInstance().addId(player.getPlayerId(), opusData.getOpusBaseInfo().getOpusId());
                    updateMedals(v3);
                    requestHonorInfo(opusData.getOpusBaseInfo().getOpusId());
                }
            }
        }
    }
    // endregion 播放器基本信息

    // region 播放器信息（昵称、直播状态、排名、奖牌）
    public void checkLiveStatus() {
        if (opusData != null) {
            new CheckPlayerLivingProtocol(activity).request(opusData.getOpusOwnerId(), new CheckPlayerLivingProtocol.Callback() {
                @Override
                public void onSuccess(LiveStatus liveStatus) {
                    if (liveStatus != null) {
                        if (liveStatus.getStatus() == 1) {
                            liveStatusIcon.setVisibility(View.VISIBLE);
                            liveStatusIcon.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.b));
                        } else {
                            liveStatusIcon.setVisibility(View.GONE);
                            liveStatusIcon.clearAnimation();
                        }
                    }
                }

                @Override
                public void onFail(int errCode, String msg, ProtocolError error) {
                }
            });
        }
    }

    /**
     * Puts every view back to placeholder values; the null checks let it run before initView, and
     * one check per group stands for the views initialized with it. The owner button keeps the
     * owner id so a later follow still targets the right user.
     */
    private void resetViews() {
        if (playAreaInviteLayout != null) {
            playAreaInviteLayout.setVisibility(View.GONE);
        }
        if (descriptionText != null) {
            descriptionText.setText("");
            descriptionText.setRealLines(1);
            descriptionText.setMaxLines(2);
            descriptionText.setHeight(2 * descriptionText.getLineHeight());
            descriptionText.setExpanded(false);
            // The empty description takes the skin's common background, whereas refreshPlayerInfo
            // makes it transparent.
            descriptionText.setBackgroundColor(SkinManager.getInstance().getColor(SkinColorKeys.COMMON_BACKGROUND));
            descriptionText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (descriptionText.getLineCount() != 0) {
                        descriptionText.setPreDrawExecute(false);
                        descriptionText.onPreDraw();
                        descriptionText.setFirstDraw(false);
                        descriptionText.requestLayout();
                    }
                }
            }, 100);
        }
        if (playerNameText != null) {
            playerNameText.setText("");
        }
        if (playerFollowButton != null) {
            playerFollowButton.setUserId(opusData.getOpusOwnerId());
        }
        if (createTimeText != null) {
            createTimeText.setText("00:00");
            listenNumText.setText("0");
            commentNumText.setText("0");
            giftNumText.setText("0");
            praiseNumText.setText("0");
            heatTroughText.setText("0");
        }
        if (competitionMedalIcon != null) {
            rankBadge.setVisibility(View.GONE);
            competitionMedalIcon.setVisibility(View.GONE);
            judgeMedalIcon.setVisibility(View.GONE);
        }
        if (scoreText != null) {
            scoreText.setText("");
            scoreLevelIcon.setVisibility(View.GONE);
        }
        if (liveStatusIcon != null) {
            liveStatusIcon.setVisibility(View.GONE);
        }
    }
    // endregion 播放器信息（昵称、直播状态、排名、奖牌）

    // region 奖牌信息
    private void updateMedals(SGetOpusInfo_V3 info) {
        int opusMedal = info.getCompetitionMedal();
        info.getInviterCompetitionMedal();
        int judgeMedal = info.getJudgeMedal();
        if (competitionMedalIcon != null) {
            competitionMedalIcon.setTag(info);
        }
        if (inviterMedalText != null) {
            inviterMedalText.setTag(info);
        }
        if (judgeMedalIcon != null) {
            int judgeResId = MatchUtils.getStarIconRes(judgeMedal);
            if (judgeResId > 0) {
                judgeMedalIcon.setImageResource(judgeResId);
                judgeMedalIcon.setVisibility(View.VISIBLE);
                judgeMedalIcon.setTag(info);
            } else {
                judgeMedalIcon.setVisibility(View.GONE);
            }
        }
        info.getChoruserCompetitionMedal();
        // getOpusBaseInfo() is dereferenced without a check; refreshPlayerInfo calls this only
        // after checking it for null.
        boolean showInviter = opusData.getOpusType() == 1 && opusData.getOpusBaseInfo().getInviterPlayer() != null;
        PlayerBase chorusPlayer = opusData.getOpusBaseInfo().getChorusPlayer();
        if (showInviter && inviterMedalText != null) {
            medalLinkText.setText("");
            inviterMedalText.setText("");
            medalLinkText.setVisibility(View.GONE);
            inviterMedalText.setVisibility(View.GONE);
            if (opusMedal >= 1 && opusMedal <= 4) {
                inviterMedalShown = true;
            }
        } else if (chorusPlayer != null && chorusPlayer.getPlayerId() != 0 && inviterMedalText != null) {
            medalLinkText.setText("");
            inviterMedalText.setText("");
            medalLinkText.setVisibility(View.GONE);
            inviterMedalText.setVisibility(View.GONE);
            if (opusMedal >= 1 && opusMedal <= 4) {
                chorusMedalShown = true;
            }
        } else {
            setMedalIcon(competitionMedalIcon, opusMedal);
        }
    }

    /**
     * Medals 1 to 4 each show their own background and any other value hides the view; for example
     * 3 makes it visible with the third medal background and 0 makes it GONE.
     */
    private void setMedalIcon(View container, int medalType) {
        switch (medalType) {
            case 1:
                container.setVisibility(View.VISIBLE);
                container.setBackgroundResource(2130840679);
                break;
            case 2:
                container.setVisibility(View.VISIBLE);
                container.setBackgroundResource(2130840681);
                break;
            case 3:
                container.setVisibility(View.VISIBLE);
                container.setBackgroundResource(2130840682);
                break;
            case 4:
                container.setVisibility(View.VISIBLE);
                container.setBackgroundResource(2130840680);
                break;
            default:
                container.setVisibility(View.GONE);
                break;
        }
    }
    // endregion 奖牌信息

    // region 数量信息
    private void updateCountTexts(SGetOpusInfo_V3 info) {
        int listenNum = info.getListenNum() == 0 ? 1 : info.getListenNum();
        listenNumText.setText(String.valueOf(listenNum));
        int commentNum = info.getCommentNum();
        commentNumText.setText(String.valueOf(commentNum));
        int giftNum = info.getGiftNum();
        if (giftNum > 0) {
            giftNumText.setText(String.valueOf(giftNum));
            giftNumText.setVisibility(View.VISIBLE);
        } else {
            giftNumText.setVisibility(View.GONE);
        }
        int praiseNum = info.getPraiseNum();
        praiseNumText.setText(String.valueOf(praiseNum));
        // SongScoreHelper.decryptAverageScore fills levelName[0] through the one-element array and
        // returns floats: index 1, truncated to int, is the shown score, and index 0 with the
        // level name picks the icon. Example: 87.6 at index 1 shows "87". An empty score hides
        // both views.
        String score = info.getBaseInfo().getScore();
        if (TextUtils.isEmpty(score)) {
            scoreLevelIcon.setVisibility(View.GONE);
            scoreText.setVisibility(View.GONE);
        } else {
            String[] levelName = new String[1];
            float[] array = SongScoreHelper.decryptAverageScore(score, levelName);
            scoreText.setVisibility(View.VISIBLE);
            scoreLevelIcon.setVisibility(View.VISIBLE);
            scoreText.setText(String.valueOf((int) array[1]) + "");
            scoreLevelIcon.setImageResource(SongScoreHelper.getLevelForSmallIconRest(array[0], levelName[0]));
        }
    }
    // endregion 数量信息

    // region 热度
    private void setHotValueText(int hotValue) {
        // Negative values are clamped, so -5 is shown as "0".
        if (hotValue < 0) {
            hotValue = 0;
        }
        heatTroughText.setText(String.valueOf(hotValue));
    }

    /**
     * The string resource is formatted with the per-minute hot value and parsed as HTML. Giving
     * the popup a background drawable while it is outside-touchable makes a tap outside dismiss it
     * on older Android versions; it is shown 60 pixels left of the hot text.
     */
    private void showHeatTroughPopup() {
        if (hotValue != null) {
            View contentView = activity.getLayoutInflater().inflate(R.layout.ku, null);
            TextView hotValueText = contentView.findViewById(R.id.b02);
            hotValueText.setText(Html.fromHtml(activity.getResources().getString(R.string.hl, hotValue.getPerMinHot())));
            PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.showAsDropDown(heatTroughText, -60, 0);
        }
    }

    public void requestGiftHotValue(long opusId, boolean delay) {
        // Play type 1 skips the request, the same condition that blocks follow-state queries and
        // owner-page navigation.
        if (opusData.getPlayType() != 1) {
            OpusGiftHotProtocol protocol = new OpusGiftHotProtocol(activity);
            protocol.requestGiftHot(opusId, delay, new OpusGiftHotProtocol.GiftHotCallback() {
                @Override
                public void onSuccess(GiftHotValue hotValue) {
                    // Results arriving after the delegate is no longer alive are discarded.
                    if (isAlive) {
                        OpusInfoDelegate.this.hotValue = hotValue;
                        setHotValueText(hotValue.getOpusSumHot());
                    }
                }

                @Override
                public void onFail(int errCode, String msg, ProtocolError error) {
                    if (DebugLog.enabled) {
                        DebugLog.error(logTag, "getGiftHotValue fail" + msg);
                    }
                }
            });
        }
    }
    // endregion 热度

    // region event 处理
    public void onEventMainThread(FollowEvent event) {
        if (!isDestroyed && isAlive) {
            inviteToSing();
        }
    }

    /**
     * The full refresh: hot value with delay, player info and live status. Play type 1 then hides
     * both invite follow buttons that refreshPlayerInfo may have shown, and a pending play-area
     * show is tried once and cleared whether or not it succeeds.
     */
    public void onEventMainThread(CommentCountEvent event) {
        if (!isDestroyed && isAlive) {
            requestGiftHotValue(opusData.getOpusId(), true);
            refreshPlayerInfo();
            checkLiveStatus();
            if (opusData.getPlayType() == 1 && chorusFollowButton != null && inviterFollowButton != null) {
                chorusFollowButton.setVisibility(View.GONE);
                inviterFollowButton.setVisibility(View.GONE);
            }
            if (pendingPlayAreaShow) {
                if (opusData.getInviterId() > 0 && getContentView() != null) {
                    showPlayArea();
                }
                pendingPlayAreaShow = false;
            }
        }
    }

    /**
     * Updates counts from data already held by the host and refetches the hot value without delay.
     */
    public void onEventMainThread(TypedMessageEvent message) {
        if (!isDestroyed && isAlive) {
            if (opusData.getOpusInfo() != null) {
                updateCountTexts(opusData.getOpusInfo());
            }
            requestGiftHotValue(opusData.getOpusId(), false);
        }
    }

    /**
     * Only the destroyed flag is checked here. Without an inviter or content view the show is
     * deferred to the next CommentCountEvent and single mode is posted at once.
     */
    public void onEventMainThread(OpusIdEvent event) {
        if (!isDestroyed) {
            if (opusData.getInviterId() > 0 && getContentView() != null) {
                showPlayArea();
            } else {
                pendingPlayAreaShow = true;
                EventBus.getDefault().post(new ViewModeEvent(ViewModeEvent.MODE_ONE, true));
            }
        }
    }

    /**
     * Refreshes counts only; no network request is made.
     */
    public void onEventMainThread(RefreshEvent event) {
        if (!isDestroyed) {
            if (opusData.getOpusInfo() != null) {
                updateCountTexts(opusData.getOpusInfo());
            }
        }
    }
    // endregion event 处理

    // region LifeCircle
    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (initialized) {
            initialized = false;
        } else {
            if (AccountManager.isLogin() && opusData.getOpusOwnerId() > 0) {
                requestFocusState(AccountManager.getUserId(), opusData.getOpusOwnerId());
            }
            if (AccountManager.isLogin() && opusData.getInviterId() > 0) {
                requestChorusFocus(AccountManager.getUserId(), opusData.getInviterId());
            }
            if (AccountManager.isLogin() && opusData.getOpusBaseInfo() != null && opusData.getOpusBaseInfo().getChorusPlayer() != null && opusData.getOpusBaseInfo().getChorusPlayer().getPlayerId() > 0) { // 合唱
                requestChorusFocus(AccountManager.getUserId(), opusData.getOpusBaseInfo().getChorusPlayer().getPlayerId());
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        playAreaInviteLayout = null;
        if (inviteController != null) {
            inviteController.release();
            inviteController = null;
        }
        if (liveStatusIcon != null) {
            liveStatusIcon.clearAnimation();
        }
    }

    // endregion LifeCircle

    // region click handlers
    @Override
    public void onClick(View v) {
        // A click that ClickFilter reports as fast, given 800 ms, is dropped entirely.
        if (!ClickFilter.isFastClick(800)) {
            int id = v.getId();
            if (id == R.id.b1r) { // 热度
                KtvStatistics.onEvent(activity, "ktv_click_heattrough");
                showHeatTroughPopup();
            } else if (id == R.id.azy) { // 头像到作者页
                gotoOpusOwnerPage(opusData.getOpusOwnerId());
            } else if (id == R.id.b1h) { // 名字到作者页
                gotoOpusOwnerPage(opusData.getOpusOwnerId());
            } else if (id == R.id.b27) { // 邀请
                showInviteConfirmDialog();
            } else if (id == R.id.b1e) { // 排名
                showScoreTip(0);
            } else if (id == R.id.b2_) { // 奖牌
                // The medal-link click shows the work medal description for the inviter layout and
                // the chorus medal description for the chorus layout; otherwise it shows the score
                // tip.
                if (inviterMedalShown) {
                    showMedalDescription(v, 0);
                } else if (chorusMedalShown) {
                    showMedalDescription(v, 2);
                } else {
                    showScoreTip(1);
                }
            } else if (id == R.id.b1i) { // 奖牌
                // The tag was set in updateMedals; with no tag or an empty description no tip is
                // shown.
                SGetOpusInfo_V3 info = (SGetOpusInfo_V3) v.getTag();
                if (info == null) {
                    return;
                }
                String currentMsg = info.getCompMedalDescr();
                if (StringUtils.isEmpty(currentMsg)) {
                    return;
                }
                String msg = activity.getString(R.string.qp, MatchBadgeHelper.getTitleText(activity, info.getCompetitionMedal()), currentMsg);
                if (PopupHelper.isSmallScreen(activity)) {
                    PopupHelper.showTipAt(activity, v, msg.replace("", ""), -NetworkUtils2.dpToPx(activity, 8.0F), 0);
                } else {
                    PopupHelper.showTipAt(activity, v, msg, -NetworkUtils2.dpToPx(activity, 8.0F), 0);
                }
            } else if (id == R.id.b1j) { // 奖牌
                SGetOpusInfo_V3 info = (SGetOpusInfo_V3) v.getTag();
                if (info == null || activity == null) {
                    return;
                }
                // Small screens use a different string resource; both are formatted with the judge
                // level name and its day value.
                String msg = activity.getString(PopupHelper.isSmallScreen(activity) ? R.string.lx : R.string.lw,
                        MatchUtils.getLevelName((Context) activity, info.getJudgeMedal()),
                        info.getJudgeMedalDay());
                if (StringUtils.isEmpty(msg)) {
                    return;
                }
                PopupHelper.showTipAt(activity, v, msg, -NetworkUtils2.dpToPx(activity, 8.0F), 0);
            } else if (id == R.id.b1f) { // 直播相关
                GotoLiveRoomHelper.startLiveRoomFragment(activity, 0, opusData.getOpusOwnerId(), 5);
            } else if (id == R.id.awj) { // 礼物相关
                KtvStatistics.onEvent(activity, "ktv_click_av_fans");
                Bundle bundle = new Bundle();
                // The gift rank page receives the work id under the key "opusId".
                bundle.putLong("opusId", opusData.getOpusId());
                FragmentLauncher.startFragment(PlayOpusGiftRankFragment.class, bundle);
            }
        }
    }

    /**
     * Type 0 uses the work medal description, 1 the inviter's, 2 the chorus singer's; any other
     * type leaves the text empty and shows nothing.
     */
    private void showMedalDescription(View anchor, int medalType) {
        SGetOpusInfo_V3 opus = opusData.getOpusInfo();
        if (opus != null) {
            String currentMsg = "";
            if (medalType == 0) {
                currentMsg = opus.getCompMedalDescr();
            } else if (medalType == 1) {
                currentMsg = opus.getInviterCompMedalDescr();
            } else if (medalType == 2) {
                currentMsg = opus.getChoruserCompMedalDescr();
            }
            if (!StringUtils.isEmpty(currentMsg)) {
                PopupHelper.showTip(activity, anchor, currentMsg);
            }
        }
    }
    // endregion click handlers

    public void showPlayArea() {
        if (playAreaInviteLayout != null) {
            playAreaInviteLayout.clearAnimation();
        }
        if (inviteAnimationHelper != null && getContentView() != null && playAreaInviteLayout != null && playAreaInviteLayout.getVisibility() == View.GONE) {
            inviteAnimationHelper.playEnter();
            playAreaInviteLayout.setVisibility(View.VISIBLE);
            opusData.getPlayAreaView().setVisibility(View.INVISIBLE);
            playAreaShown = true;
            EventBus.getDefault().post(new ViewModeEvent(ViewModeEvent.MODE_TWO));
        }
    }

    // region 邀请区域显示/隐藏
    public void hidePlayArea() {
        if (playAreaInviteLayout != null) {
            playAreaInviteLayout.clearAnimation();
        }
        if (inviteAnimationHelper != null && getContentView() != null && playAreaInviteLayout != null && playAreaInviteLayout.getVisibility() == View.VISIBLE && opusData.getPlayAreaView() != null) {
            if (DebugLog.enabled) {
                DebugLog.debug(logTag, "hiddenPlayAreaInviteLayout start");
            }
            Animation exit = AnimationUtils.loadAnimation(activity, R.anim.o);
            exit.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation anim) {
                }

                @Override
                public void onAnimationEnd(Animation anim) {
                    if (DebugLog.enabled) {
                        DebugLog.debug(logTag, "hiddenPlayAreaInviteLayout onAnimationEnd");
                    }
                    playAreaInviteLayout.setVisibility(View.GONE);
                    opusData.getPlayAreaView().setVisibility(View.VISIBLE);
                    playAreaShown = false;
                    EventBus.getDefault().post(new ViewModeEvent(ViewModeEvent.MODE_ONE, true));
                }

                @Override
                public void onAnimationRepeat(Animation anim) {
                }
            });
            Animation currentAnim = playAreaInviteLayout.getAnimation();
            if (currentAnim == null) {
                playAreaInviteLayout.startAnimation(exit);
            } else if (currentAnim.hasEnded()) {
                playAreaInviteLayout.startAnimation(exit);
            }
        }
    }

    /**
     * A positive state re-queries the owner-type follow state of targetId; zero or negative is
     * ignored.
     */
    public void onFocusStateChanged(int focusState, int targetId) {
        if (DebugLog.enabled) {
            DebugLog.error(logTag, "getFocusState");
        }
        if (focusState > 0) {
            requestFocusState(targetId, false);
        }
    }
    // endregion 邀请区域显示/隐藏

    private void inflateInviteLayout() {
        ViewStub stub = (ViewStub) opusData.getContainerView().findViewById(R.id.b0x);
        if (stub != null) {
            stub.inflate();
        } else if (playAreaInviteLayout == null) {
            return;
        }
        playAreaInviteLayout = opusData.getContainerView().findViewById(R.id.b0d);
        inviteLeftAvatar = (ImageView) opusData.getContainerView().findViewById(R.id.b0f);
        inviteRightAvatar = (ImageView) opusData.getContainerView().findViewById(R.id.b0g);
        inviteDivider = opusData.getContainerView().findViewById(R.id.b0h);
        inviteGiftText = (TextView) opusData.getContainerView().findViewById(R.id.b0i);
        inviteGiftImage = opusData.getContainerView().findViewById(R.id.b0j);
        inviteMessageText = (TextView) opusData.getContainerView().findViewById(R.id.b0k);
    }

    /**
     * The lookups are used without null checks, so the container must hold all these ids; each
     * call creates new avatar binders.
     */
    private void initChorusViews() {
        inviteButton = (ImageView) opusData.getContainerView().findViewById(R.id.b27);
        chorusNameText = (TextView) opusData.getContainerView().findViewById(R.id.b2b);
        inviterNameText = (TextView) opusData.getContainerView().findViewById(R.id.b2g);
        chorusFollowButton = (FollowButton) opusData.getContainerView().findViewById(R.id.b2c);
        inviterFollowButton = (FollowButton) opusData.getContainerView().findViewById(R.id.b2h);
        chorusContainer = opusData.getContainerView().findViewById(R.id.b25);
        noInviteContainer = opusData.getContainerView().findViewById(R.id.b1d);
        medalLinkText = (TextView) opusData.getContainerView().findViewById(R.id.b2_);
        inviterMedalText = (TextView) opusData.getContainerView().findViewById(R.id.b2e);
        chorusLayout = opusData.getContainerView().findViewById(R.id.b26);
        chorusIcon = opusData.getContainerView().findViewById(R.id.b28);
        chorusIcon.updateSkin();
        inviteButton.setOnClickListener(this);
        medalLinkText.setOnClickListener(this);
        chorusFollowButton.setIsInviteListeningTestPage(true);
        chorusFollowButton.updateSkin();
        inviterFollowButton.setIsInviteListeningTestPage(true);
        inviterFollowButton.updateSkin();
        chorusHeadView = new AvatarBinder(fragment, opusData.getContainerView().findViewById(R.id.b29));
        chorusHeadView.setSize(NetworkUtils2.dpToPx(activity, 55.0F));
        inviterHeadView = new AvatarBinder(fragment, opusData.getContainerView().findViewById(R.id.b2d));
        inviterHeadView.setSize(NetworkUtils2.dpToPx(activity, 55.0F));
        inviterMedalText.setOnClickListener(this);
    }

    /**
     * Types 1 and 2 show the chorus container and any other type shows the no-invite container;
     * nothing happens before initChorusViews has found both views.
     */
    private void setInviteVisibility(int type) {
        if (noInviteContainer != null && chorusContainer != null) {
            if (type == 1) {
                noInviteContainer.setVisibility(View.GONE);
                chorusContainer.setVisibility(View.VISIBLE);
            } else if (type == 2) {
                noInviteContainer.setVisibility(View.GONE);
                chorusContainer.setVisibility(View.VISIBLE);
            } else {
                noInviteContainer.setVisibility(View.VISIBLE);
                chorusContainer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * In inviter or chorus layouts the rank badge is not used: the medal texts are hidden and the
     * cache time is kept when the rank is non-zero. Elsewhere rank 0 hides the badge, ranks 1 to 3
     * pick their own image, and a higher rank shows the badge with whatever image it had.
     */
    private void requestHonorInfo(long opusId) {
        OpusHonorRequest request = new OpusHonorRequest(activity);
        request.requestHonor(opusId, new OpusHonorRequest.Callback() {
            @Override
            public void onSuccess(OpusHonorInfo info) {
                if (info != null && isAlive) {
                    boolean showInviter = opusData.getOpusType() == 1 && opusData.getOpusBaseInfo() != null && opusData.getOpusBaseInfo().getInviterPlayer() != null;
                    boolean showChorus = opusData.getOpusType() == 2;

                    if (showInviter || showChorus) {
                        if (!inviterMedalShown && !chorusMedalShown) {
                            if (info.getRank() == 0) {
                                medalLinkText.setVisibility(View.GONE);
                                inviterMedalText.setVisibility(View.GONE);
                            } else {
                                medalLinkText.setVisibility(View.GONE);
                                inviterMedalText.setVisibility(View.GONE);
                                honorCacheTime = info.getCacheTime();
                            }
                        }
                    } else if (info.getRank() == 0) {
                        rankBadge.setVisibility(View.GONE);
                    } else {
                        rankBadge.setVisibility(View.VISIBLE);
                        if (info.getRank() == 1) {
                            rankBadge.setImageResource(2130840671);
                        } else if (info.getRank() == 2) {
                            rankBadge.setImageResource(2130840672);
                        } else if (info.getRank() == 3) {
                            rankBadge.setImageResource(2130840673);
                        }
                        honorCacheTime = info.getCacheTime();
                    }
                }
            }

            @Override
            public void onFail(int errCode, String msg, ProtocolError error) {
            }
        });
    }

    // region 关注 follow
    private void updateFollowButtons() {
        OpusBaseInfo opus = opusData.getOpusBaseInfo();
        boolean showInviter = opusData.getOpusType() == 1 && opus != null && opus.getInviterPlayer() != null;
        PlayerBase choruser = opus != null ? opus.getChorusPlayer() : null;
        if (showInviter && chorusFollowButton != null && inviterFollowButton != null) {
            if (AccountManager.getUserId() == opusData.getOpusOwnerId()) {
                chorusFollowButton.setVisibility(View.GONE);
            } else {
                chorusFollowButton.setVisibility(View.VISIBLE);
            }
            if (AccountManager.getUserId() == opusData.getInviterId()) {
                inviterFollowButton.setVisibility(View.GONE);
            } else {
                inviterFollowButton.setVisibility(View.VISIBLE);
            }
        } else if (choruser != null && chorusFollowButton != null && inviterFollowButton != null) {
            if (AccountManager.getUserId() == choruser.getPlayerId()) {
                chorusFollowButton.setVisibility(View.GONE);
            } else {
                chorusFollowButton.setVisibility(View.VISIBLE);
            }
            if (AccountManager.getUserId() == opusData.getOpusOwnerId()) {
                inviterFollowButton.setVisibility(View.GONE);
            } else {
                inviterFollowButton.setVisibility(View.VISIBLE);
            }
        } else if (AccountManager.getUserId() == opusData.getOpusOwnerId()) {
            playerFollowButton.setVisibility(View.GONE);
        } else {
            playerFollowButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onLogout() { // 退出登录
        playerFollowButton.setVisibility(View.VISIBLE);
        playerFollowStatus = 0;
        updateFollowButtons();
        inviteFollowStatus = 0;
        refreshFollowStatus();
    }

    @Override
    public void onLogin() { // 刷新
        if (getContentView() != null) {
            getContentView().post(new Runnable() {
                @Override
                public void run() {
                    if (AccountManager.isLogin() && opusData.getOpusOwnerId() > 0) {
                        if (AccountManager.getUserId() == opusData.getOpusOwnerId()) {
                            playerFollowButton.setVisibility(View.GONE);
                            if (inviteController != null) {
                                inviteController.dismissDialog();
                            }
                        } else {
                            playerFollowButton.setVisibility(View.VISIBLE);
                        }
                        requestFocusAndPraise();
                    }
                    if (AccountManager.isLogin() && opusData.getInviterId() > 0) {
                        updateFollowButtons();
                        requestChorusFocus(AccountManager.getUserId(), opusData.getInviterId());
                    }
                }
            });
        }
        if (AccountManager.isLogin() && opusData.getOpusBaseInfo() != null && opusData.getOpusBaseInfo().getChorusPlayer() != null && opusData.getOpusBaseInfo().getChorusPlayer().getPlayerId() > 0) { // 合唱
            updateFollowButtons();
            requestChorusFocus(AccountManager.getUserId(), opusData.getOpusBaseInfo().getChorusPlayer().getPlayerId());
        }
    }

    /**
     * Play type 1 does nothing. A logged-in user gets the owner follow state; a logged-out user
     * may be shown the follow recommendation directly.
     */
    public void requestFocusAndPraise() {
        if (opusData.getPlayType() != 1) {
            if (AccountManager.isLogin()) {
                if (DebugLog.enabled) {
                    DebugLog.error(logTag, "getFocusAndPraiseState()");
                }
                requestFocusState(opusData.getOpusOwnerId(), false);
            } else {
                showFollowRecommend();
            }
        }
    }

    /**
     * Only chorusSingerId is queried, as an invite-type state, and only for a logged-in user with
     * a positive id.
     */
    public void requestChorusFocus(int mainSingerId, int chorusSingerId) {
        if (opusData.getPlayType() != 1) {
            if (AccountManager.isLogin()) {
                if (chorusSingerId > 0) {
                    requestFocusState(chorusSingerId, true);
                }
            }
        }
    }

    /**
     * Statuses follow each layout's role mapping: with an inviter the chorus button takes the
     * owner status and the inviter button the invite status; with a chorus player it is reversed,
     * and if both apply the second assignment wins. Plain layouts auto-follow at once; invite
     * layouts wait for focusStatePending.
     */
    public void refreshFollowStatus() {
        if (opusData == null || playerFollowButton == null) {
            return;
        }
        playerFollowButton.setFollowStatus(playerFollowStatus);
        if (opusData.getOpusType() != 1 && opusData.getOpusType() != 2) {
            triggerAutoFollow();
        }
        if (chorusFollowButton != null && inviterFollowButton != null) {
            if (opusData.getInviterId() > 0) {
                chorusFollowButton.setFollowStatus(playerFollowStatus);
                inviterFollowButton.setFollowStatus(inviteFollowStatus);
            }
            if (opusData.getOpusBaseInfo() != null && opusData.getOpusBaseInfo().getChorusPlayer() != null) {
                chorusFollowButton.setFollowStatus(inviteFollowStatus);
                inviterFollowButton.setFollowStatus(playerFollowStatus);
            }
            if (focusStatePending) {
                triggerAutoFollow();
            }
        }
    }

    // endregion 关注 follow

    private void showScoreTip(int medalShowType) {
        // Example: a cache time of 7 formats 7 into the tip, while 0 or a negative value formats
        // 2.
        int medalType = honorCacheTime > 0 ? honorCacheTime : 2;
        String inviteTipText = activity.getResources().getString(R.string.v0, medalType);
        // Types 1 and 2 anchor the tip on the medal link and type 0 on the rank badge; other
        // values show nothing.
        if (medalShowType == 1) {
            PopupHelper.showTipAt(activity, medalLinkText, inviteTipText, -NetworkUtils2.dpToPx(activity, 8.0F), 0);
        } else if (medalShowType == 0) {
            PopupHelper.showTipAt(activity, rankBadge, inviteTipText, -NetworkUtils2.dpToPx(activity, 8.0F), 0);
        } else if (medalShowType == 2) {
            PopupHelper.showTipAt(activity, medalLinkText, inviteTipText, -NetworkUtils2.dpToPx(activity, 8.0F), 0);
        }
    }

    /**
     * An owner id of 0 only logs. Otherwise the invite starts after login, falling back to sex 0
     * and an empty name when the base info or player is missing.
     */
    public void inviteToSing() {
        int opusOwnerId = opusData.getOpusOwnerId();
        if (opusOwnerId == 0) {
            if (DebugLog.enabled) {
                DebugLog.warn(logTag, "click invite opusOwnerId is 0");
            }
        } else {
            LoginHelper.runAfterLogin(activity, new Runnable() {
                @Override
                public void run() {
                    int playerSexId = 0;
                    String playerName = "";
                    if (opusData.getOpusBaseInfo() != null && opusData.getOpusBaseInfo().getPlayer() != null) {
                        playerSexId = opusData.getOpusBaseInfo().getPlayer().getSex();
                        playerName = opusData.getOpusBaseInfo().getPlayer().getNickname();
                    }
                    InviteSongHelper.startInvite(activity, AccountManager.getUserId(), opusData.getOpusOwnerId(), playerSexId, playerName, "", null);
                }
            });
        }
    }

    private void showInviteConfirmDialog() {
        // The positive button starts the invite and the negative one only dismisses.
        KtvDialogs.showDialog(activity, activity.getString(R.string.je), activity.getString(R.string.jf),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        inviteToSing();
                        dialog.dismiss();
                    }
                }, activity.getString(R.string.b_), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
    }

    private void gotoOpusOwnerPage(int opusOwnerId) {
        // Ids below 1 and play type 1 make the click do nothing.
        if (opusOwnerId >= 1 && opusData.getPlayType() != 1) {
            ZoneNavigator.gotoZone(opusOwnerId);
        }
    }

    /** The viewer's follow state towards the opus owner. */
    private void requestFocusState(int viewerId, int ownerId) {
        // The int second argument selects this overload; a boolean selects the loader version
        // below, which this calls as an owner-type query.
        requestFocusState(ownerId, false);
    }

    /**
     * Callbacks arriving after the delegate is no longer alive are dropped. An error shows a toast
     * and changes no status; otherwise the status is stored by request kind and pushed to the
     * buttons. The recommendation check looks at the owner status even for invite results, and the
     * page event is posted on both paths.
     */
    private void requestFocusState(final int targetId, final boolean isInvite) {
        MessageLoader loader = new MessageLoader(targetId, new MessageLoader.Listener() {
            @Override
            public void onResult(FollowStateEntity bean) {
                if (isAlive) {
                    if (bean.errorCode > 0) {
                        ToastUtils.show(activity, bean.errorMsg);
                    } else {
                        if (isInvite) {
                            inviteFollowStatus = bean.followStatus;
                            focusStatePending = true;
                        } else {
                            playerFollowStatus = bean.followStatus;
                        }
                        refreshFollowStatus();
                        if (playerFollowStatus == 0 || playerFollowStatus == 2) {
                            showFollowRecommend();
                        }
                    }
                    EventBus.getDefault().post(new PageRequestEvent(targetId, bean.followStatus));
                }
            }
        });
        loader.execute();
    }

    /**
     * Shows the dialog only when OpusIdTracker reports the threshold for the owner; the controller
     * is created on first use and reused after.
     */
    private void showFollowRecommend() {
        if (opusData.getOpusBaseInfo() != null) {
            PlayerBase player = opusData.getOpusBaseInfo().getPlayer();
            if (player != null && OpusIdTracker.getInstance().isThresholdReached(player.getPlayerId())) {
                if (inviteController == null) {
                    initInviteController();
                }
                inviteController.loadImage(player.getHeadImg());
                inviteController.showDialog(player.getPlayerId());
            }
        }
    }


    /** Whether the invite/play area of the panel is showing. */
    public boolean isActive() {
        return playAreaShown;
    }

    /**
     * Forwards to handleMessage unchanged.
     */
    public void handleUiMessage(Message msg) {
        handleMessage(msg);
    }

    /** Clears what the panel shows of the previous opus (a new opus is being opened). */
    public void reset() {
        // Follow statuses, medal flags and playAreaShown are kept; pageType 0 disables auto-follow
        // until setPlayAction sets it again.
        followAutoTriggered = false;
        selfInvited = false;
        activeFollowButton = null;
        pageType = 0;
        resetViews();
    }

    /** The action the page was opened with (2: follow the owner right away). */
    public void setPlayAction(int playAction) {
        // Stored as pageType, which triggerAutoFollow checks for 2.
        setPageType(playAction);
    }

    /**
     * Stored as viewerId, which picks the invite-layout auto-follow button.
     */
    public void setPlayerId(int playerId) {
        setViewerId(playerId);
    }

    /** Runs the action the page was opened with. */
    public void performAction() {
        // Does nothing unless refreshPlayerInfo has chosen an active button whose status is 0 or
        // 2; followAutoTriggered then stays false, so a later refreshFollowStatus can still
        // auto-follow.
        triggerAutoFollow();
    }
}

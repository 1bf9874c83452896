/*
 * Drives the live room's top info panel: host avatar and name, online count, coins this show, the
 * top three gift contributors, the follow button, song name, next song, tips and a pulse animation
 * on a toggle icon. bindViews finds the views, inflates the guest panel stub and routes every
 * click through one onClick with an 800 ms double-click filter. The follow flow runs through
 * connectStatus: it is set from user info or ConnectStatusRequest, shown by setConnectStatus, and,
 * after login, sent with FollowProtocol, and a successful reply moves 0 to 1 or 2 to 3 in
 * updateFollowState. Most setters check their views for null, but showHostInfo and setNameMaxWidth
 * expect bindViews to have run.
 */
package com.zaltatro.ktv.android.live.delegate;

import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.business.BusinessEntry;
import com.zaltatro.common.msgcenter.entity.FollowStatusEntity;
import com.zaltatro.common.userCenter.GuestUserInfoEntity;
import com.zaltatro.common.userCenter.UserCenterResponse;
import com.zaltatro.common.utils.ScreenUtils;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.common.widget.ViewTreeObserverRegister;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.glide.AvatarTransformation;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.helper.NicknameHelper;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.common.util.PlayerUtils;
import com.zaltatro.ktv.android.common.util.RandomImageSwitcher;
import com.zaltatro.ktv.android.common.user.KtvPlayerInfoEntity;
import com.zaltatro.ktv.android.common.user.LoginHelper;
import com.zaltatro.ktv.android.live.activity.LiveGiftRankFragment;
import com.zaltatro.ktv.android.live.activity.LiveViewerListFragment;
import com.zaltatro.ktv.android.live.protocol.ConnectStatusRequest;
import com.zaltatro.ktv.android.live.protocol.FollowProtocol;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;
import com.zaltatro.ktv.framework.common.util.CountFormatter;
import com.zaltatro.ktv.framework.common.util.KtvPreferences;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.util.click.ClickFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播间顶部信息面板
 */
public class LiveRoomPanel2 extends LiveBaseDelegate implements View.OnClickListener {
    /**
     * 动画执行时间
     */
    private final int animationDuration = 400;
    /**
     * 脉冲动画是否进行中
     */
    private boolean isAnimating = false;

    public LiveRoomPanel2(KtvBaseFragment hostFragment) {
        super(hostFragment);
        // Kept so bindViews can hand the fragment to NicknameHelper.
        this.hostFragment = hostFragment;
        // The translate animations need no views, so they are built here, before bindViews.
        initAnimations();
    }

    private void initAnimations() {
        // x stays at 0; y goes from 0 to -1 parent height, so the view slides up out of place.
        mOpenAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT,
                0.0F, Animation.RELATIVE_TO_PARENT, 0.0F,
                Animation.RELATIVE_TO_PARENT, 0.0F, Animation.RELATIVE_TO_PARENT,
                -1.0F);
        // y goes from +1 parent height to 0: the view enters from below.
        mDoorOpenAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT,
                0.0F, Animation.RELATIVE_TO_PARENT, 0.0F,
                Animation.RELATIVE_TO_PARENT, 1.0F, Animation.RELATIVE_TO_PARENT,
                0.0F);
        // y goes from -1 parent height to 0: the view enters from above.
        mShutAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT,
                0.0F, Animation.RELATIVE_TO_PARENT, 0.0F,
                Animation.RELATIVE_TO_PARENT, -1.0F, Animation.RELATIVE_TO_PARENT,
                0.0F);
        // y goes from 0 to +1 parent height: the view slides down out of place.
        mDoorShutAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0.0F, Animation.RELATIVE_TO_PARENT,
                0.0F, Animation.RELATIVE_TO_PARENT, 0.0F,
                Animation.RELATIVE_TO_PARENT, 1.0F);
        // fillAfter keeps each view at its end position once the 400 ms animation ends.
        mDoorOpenAnimation.setFillAfter(true);
        mDoorOpenAnimation.setDuration(this.animationDuration);
        mOpenAnimation.setFillAfter(true);
        mOpenAnimation.setDuration(this.animationDuration);
        mShutAnimation.setFillAfter(true);
        mShutAnimation.setDuration(this.animationDuration);
        mDoorShutAnimation.setFillAfter(true);
        mDoorShutAnimation.setDuration(this.animationDuration);
    }

    private KtvBaseFragment hostFragment;
    private ImageView switchButton;
    private ImageViewCompat animToggleButton;
    private RelativeLayout rootLayout;
    private View guestPanel, sideBarView, parentContainer;
    private RelativeLayout.LayoutParams sideLayoutParams;
    private ViewTreeObserverRegister preDrawRegister;
    private int contentOffset;
    /**
     * Starts true, so a tap on the contributor strip does nothing until a non-empty list has been
     * shown.
     */
    private boolean guestListEmpty = true;
    private NicknameHelper guestHeadHelper;
    /**
     * 本场唱币
     */
    private TextView tvGiftCount;

    private ImageView hostPhotoView;

    private TextView nicknameView;
    /**
     * 在线人数
     */
    private TextView onlineTextView;
    private ImageView levelBadgeView;
    /**
     * 关注按钮
     */
    private TextView followTextView;
    /**
     * 歌名
     */
    private TextView songNameView;
    /**
     * 提示文字
     */
    private TextView tipView;
    /**
     * 在线用户列表入口
     */
    private View inviteView;
    /**
     * 下一首歌名
     */
    private TextView nextSongView;
    /**
     * 歌名面板
     */
    private View activityPanel;
    /**
     * 贡献榜头像列表
     */
    private LinearLayout guestContainer;
    private View vipBadgeView;
    /**
     * Snapshot of guestContainer's children in layout order; refreshGuestViews indexes it up to
     * limit, so the container needs at least three children.
     */
    private List<View> guestViews;
    /**
     * connectStatus 0 and 2 show the follow button, 1 and 3 hide it; a successful follow turns 0
     * into 1 and 2 into 3.
     */
    private int connectStatus, userLevel;
    private long coinCount;
    private int onlineCount;
    /**
     * 进入礼物排行榜时的默认标签
     */
    private int giftTabIndex;
    private RandomImageSwitcher pulseAnimator;
    private TranslateAnimation mOpenAnimation, mDoorOpenAnimation, mShutAnimation, mDoorShutAnimation;
    /**
     * The three ring frames handed to RandomImageSwitcher in startPulse.
     */
    private int[] guestRingResIds = new int[] {
            ResourceIds.DrawableIds.live_pulse_frame_1, ResourceIds.DrawableIds.live_pulse_frame_2,
            ResourceIds.DrawableIds.live_pulse_frame_3};

    @Override
    public void bindViews(View view) {
        super.bindViews(view);

        rootLayout = (RelativeLayout) view.findViewById(ResourceIds.ViewIds.live_info_root);

        switchButton = (ImageView) view.findViewById(ResourceIds.ViewIds.live_switch_button);
        guestContainer = (LinearLayout) view.findViewById(ResourceIds.ViewIds.live_guest_container);
        sideBarView = view.findViewById(ResourceIds.ViewIds.live_side_bar);

        tvGiftCount = (TextView) view.findViewById(ResourceIds.ViewIds.live_gift_count);

        // hideLayout, showLayout and setTransparentBackground act on this parent (and its parent),
        // not on rootLayout itself.
        parentContainer = (View) rootLayout.getParent();

        View infoBar = view.findViewById(ResourceIds.ViewIds.live_info_bar);
        infoBar.setVisibility(View.VISIBLE);
        // bind vip icon
        vipBadgeView = infoBar.findViewById(ResourceIds.ViewIds.live_vip_badge);

        // ViewStub.inflate replaces the stub in the hierarchy, so a second bindViews on the same
        // view tree would not find it; bind once per view.
        guestPanel = ((ViewStub) view.findViewById(ResourceIds.ViewIds.live_guest_panel_stub)).inflate();

        animToggleButton = (ImageViewCompat) guestPanel.findViewById(ResourceIds.ViewIds.live_anim_toggle);
        hostPhotoView = (ImageView) guestPanel.findViewById(ResourceIds.ViewIds.live_host_photo);
        nicknameView = (TextView) guestPanel.findViewById(ResourceIds.ViewIds.live_host_nickname);
        onlineTextView = (TextView) guestPanel.findViewById(ResourceIds.ViewIds.live_online_count);
        levelBadgeView = (ImageView) guestPanel.findViewById(ResourceIds.ViewIds.level_badge_icon);

        // The follow, song, tip and invite views are looked up in the whole view, not inside the
        // guest panel.
        followTextView = (TextView) view.findViewById(ResourceIds.ViewIds.live_follow_button);

        songNameView = (TextView) view.findViewById(ResourceIds.ViewIds.live_song_name);
        tipView = (TextView) view.findViewById(ResourceIds.ViewIds.live_tip);

        inviteView = view.findViewById(ResourceIds.ViewIds.live_online_guests);

        guestHeadHelper = new NicknameHelper(hostFragment, nicknameView, levelBadgeView);

        activityPanel = view.findViewById(ResourceIds.ViewIds.live_activity_panel);

        followTextView.setOnClickListener(this);
        hostPhotoView.setOnClickListener(this);
        vipBadgeView.setOnClickListener(this);
        inviteView.setOnClickListener(this);

        nextSongView = (TextView) view.findViewById(ResourceIds.ViewIds.live_next_song);

        // VIP badge visibility is read from BusinessEntry now; refreshVipBadge can be called again
        // when that changes.
        refreshVipBadge();
        // The song panel stays hidden until showSongName makes it visible.
        activityPanel.setVisibility(View.GONE);

        // The anchor never sees the follow button; listeners see it but not the next-song line.
        if (isRoomAnchor()) {
            followTextView.setVisibility(View.GONE);
        } else {
            nextSongView.setVisibility(View.GONE);
            followTextView.setVisibility(View.VISIBLE);
        }

        switchButton.setOnClickListener(this);
        guestContainer.setOnClickListener(this);
        tvGiftCount.setOnClickListener(this);

        // Must come after guestContainer is bound, because it reads the container's children.
        initLayoutTransition();
    }

    private void initLayoutTransition() {
        guestViews = new ArrayList<>();
        for (int i = 0; i < guestContainer.getChildCount(); i++) {
            guestViews.add(guestContainer.getChildAt(i));
        }

        // Transition type 0 is CHANGE_APPEARING, whose default duration is reused; types 2 and 3
        // are APPEARING and DISAPPEARING, which get the fades. LayoutTransition copies these
        // animators and retargets them to the child being shown or hidden, so the target passed
        // here is not the one animated.
        layoutTransition = new LayoutTransition();
        ObjectAnimator doorOpen = ObjectAnimator
                .ofPropertyValuesHolder(this,
                        PropertyValuesHolder.ofFloat("alpha", 0f, 1f))
                .setDuration(layoutTransition.getDuration(0));
        ObjectAnimator doorShut = ObjectAnimator
                .ofPropertyValuesHolder(this,
                        PropertyValuesHolder.ofFloat("alpha", 1f, 0f))
                .setDuration(layoutTransition.getDuration(0));
        layoutTransition.setAnimator(2, doorOpen);
        layoutTransition.setAnimator(3, doorShut);
    }

    private LayoutTransition layoutTransition;

    public void setTransparentBackground(boolean needTransparentBackground) {
        if (parentContainer != null) {
            View parent = (View) parentContainer.getParent();
            if (parent != null) {
                if (needTransparentBackground) {
                    // ARGB 0x0f alpha on white, about 6% opaque.
                    parent.setBackgroundColor(Color.parseColor("#0fffffff"));
                } else {
                    parent.setBackgroundDrawable(null);
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Any tap that ClickFilter reports as a fast double click for 800 ms is dropped, whichever
        // of these views it hit.
        if (ClickFilter.isFastDoubleClick(800)) {
            return;
        } else {
            int id = view.getId();
            if (id == ResourceIds.ViewIds.live_switch_button) {
                // The guide preference defaults to true, so a listener who has never cleared it
                // gets event 340; the anchor, or a listener with the key false, gets 296 with the
                // anchor flag.
                if (KtvPreferences.getBoolean("keyLiveSwitchGuide", true) && !isRoomAnchor()) {
                    sendEvent(340);
                } else {
                    sendEvent(296, new Object[]{Boolean.valueOf(isRoomAnchor())});
                }
            } else if (id == ResourceIds.ViewIds.live_host_photo) {
                KtvStatistics.onEvent(activity, "ktv_live_listener_hostphoto");
                // avatarClickListener reads the player tag set by showHostInfo; before a host is
                // shown the tap only logs statistics.
                avatarClickListener.onClick(hostPhotoView);
            } else if (id == ResourceIds.ViewIds.live_online_guests) {
                KtvStatistics.onEvent(activity, "ktv_click_singroom_online_guests");
                openViewerList();
            } else if (id == ResourceIds.ViewIds.live_vip_badge) {
                BusinessEntry.openEntry();
            } else if (id == ResourceIds.ViewIds.live_follow_button) {
                KtvStatistics.onEvent(activity, "ktv_click_singroom_follow_button");
                onFollowClick();
            } else if (id == ResourceIds.ViewIds.live_guest_container) {
                if (guestListEmpty) {
                    return;
                }
                KtvStatistics.onEvent(activity, "ktv_click_singroom_contribution_list");
                // The contributor strip opens the rank on a tab picked from giftTabIndex; the coin
                // count passes true and leaves the tab to the fragment's default.
                openGiftRank(false);
            } else if (id == ResourceIds.ViewIds.live_gift_count) {
                openGiftRank(true);
            }
        }
    }

    /**
     * 本场唱币
     *
     * @param coinCount
     */
    public void setCoinCount(long coinCount) {
        this.coinCount = coinCount;
        // The long is narrowed to int before formatting, so counts above Integer.MAX_VALUE wrap.
        String tKbCount = CountFormatter.formatMoney((int) coinCount);

        if (tvGiftCount != null) {
            // The coin line stays hidden until the first call after bindViews.
            tvGiftCount.setText("本场唱币:" + tKbCount);
            tvGiftCount.setVisibility(View.VISIBLE);
        }
    }

    public void setOnlineCount(int onlineCount) {
        this.onlineCount = onlineCount;
        if (onlineTextView != null) {
            onlineTextView.setText("在线:" + CountFormatter.formatCount(this.onlineCount));
        }
    }

    /**
     * 设置用户等级
     *
     * @param userLevel
     */
    public void setUserLevel(int userLevel) {
        // Only stored; updateFromUserInfo also overwrites it.
        this.userLevel = userLevel;
    }

    public int getUserLevel() {
        return userLevel;
    }

    public void updateGuestList(List<PlayerBase> guestList, boolean animator, int tabIndex) {
        if (sideLayoutParams == null) {
            sideLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
        }
        // The same params object is reused, so the rule is added again on every call;
        // updateLayoutMargins later writes its margins.
        sideLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        // Duplicates are removed before the list is cut to three, so three distinct players can
        // fill the slots.
        guestList = PlayerUtils.distinctPlayers(guestList);
        updateLayoutMargins();

        // 3 matches the three avatar slots expected in guestViews.
        refreshGuestViews(guestList, animator, 3);
        // Stored after the refresh; openGiftRank maps 1 to tab 0 and any other value to tab 1.
        this.giftTabIndex = tabIndex;
    }

    private void refreshGuestViews(List<PlayerBase> guestList, boolean animator, int limit) {
        // An empty or null list only sets the flag; avatars already shown stay visible.
        if (CollectionUtils.isEmpty(guestList)) {
            this.guestListEmpty = true;
        } else {
            this.guestListEmpty = false;
            if (guestList.size() > limit) {
                // subList is a view of the first limit entries; the caller's list is not changed.
                guestList = guestList.subList(0, limit);
            }

            if (animator) {
                // Without the transition, slots show and hide instantly; with it, they fade.
                guestContainer.setLayoutTransition(layoutTransition);
            } else {
                guestContainer.setLayoutTransition(null);
            }

            int i = 0;
            // Slots are filled from the right: with limit 3 and two guests, slot 0 is hidden and
            // slots 1 and 2 get guests 0 and 1.
            for (int size = guestList.size(); i < limit - size; i++) {
                guestViews.get(i).setVisibility(View.GONE);
            }

            i = limit - guestList.size();
            for (int j = 0; (i < limit) && (j < guestList.size()); i++, j++) {
                View parent = guestViews.get(i);
                // A slot that is not a ViewGroup or lacks an avatar child 0 and headwear child 1
                // is skipped, and j still advances, so its guest is not shown.
                if (!(parent instanceof ViewGroup)) {
                    continue;
                }
                ViewGroup parentView = (ViewGroup) parent;
                if (parentView.getChildAt(0) == null || parentView.getChildAt(1) == null) {
                    continue;
                }

                // A null player leaves the slot as it was, visibility included.
                if (guestList.get(j) == null) {
                    continue;
                }

                parent.setVisibility(View.VISIBLE);

                PlayerBase player = guestList.get(j);

                // load guest head icon
                ImageView headImage = (ImageView) parentView.getChildAt(0);
                headImage.setVisibility(View.VISIBLE);
                // The player is stored on the avatar under tag_player.
                headImage.setTag(ResourceIds.ViewIds.tag_player, player);
                // The default avatar is set first so a reused slot does not show the previous
                // guest while Glide loads.
                headImage.setImageResource(ResourceIds.DrawableIds.ktv_avatar_default);
                com.bumptech.glide.Glide.with(getContext()).load(ImageUrlUtils.getAvatarUrl(player.getHeadImg()))
                        .transform(new AvatarTransformation(activity))
                        .placeholder(ResourceIds.DrawableIds.ktv_avatar_placeholder)
                        .into(headImage);

                // load special head wear
                ImageView headWearImage = (ImageView) parentView.getChildAt(1);
                // Headwear is made visible here, but no image is loaded into it in this method.
                headWearImage.setVisibility(View.VISIBLE);
            }
        }
    }

    public void updateFromUserInfo(GuestUserInfoEntity entity) {
        if (entity != null) {
            userLevel = entity.getUserLevel();
            // The anchor's follow status is ignored, so the anchor never sees the button.
            if (!isRoomAnchor()) {
                setConnectStatus(entity.getFollowStatus());
            }
        }
    }

    public void showHostInfo(PlayerBase player) {
        if (player != null) {
            // avatarClickListener sends this tag when the host photo is tapped.
            hostPhotoView.setTag(ResourceIds.ViewIds.tag_player, player);
            com.bumptech.glide.Glide.with(getContext()).load(ImageUrlUtils.getAvatarUrl(player.getHeadImg()))
                    .transform(new AvatarTransformation(activity))
                    .placeholder(ResourceIds.DrawableIds.ktv_avatar_placeholder)
                    .into(hostPhotoView);
            nicknameView.setText(player.getNickname());
            // The helper is bound with the same player after the plain nickname is set.
            guestHeadHelper.bind(player);
        }
    }

    public void showPlayerInfo(KtvPlayerInfoEntity playerInfo) {
        if (playerInfo != null) {
            // Only id, nickname, head image and the three VIP type fields are copied; other
            // PlayerBase fields keep their defaults.
            PlayerBase player = new PlayerBase();
            player.setPlayerId(playerInfo.playerId);
            player.setNickname(playerInfo.nickname);
            player.setHeadImg(playerInfo.headImg);
            player.setVipType(playerInfo.vipType);
            player.setMusicpackType(playerInfo.musicpackType);
            player.setYearType(playerInfo.yearType);
            showHostInfo(player);
        }
    }

    public void setConnectStatus(int status) {
        // For the anchor, the status is neither stored nor shown.
        if (!isRoomAnchor()) {
            connectStatus = status;
            // 0 and 2 show the button, 1 and 3 hide it; any other value is stored but changes
            // nothing on screen.
            switch (status) {
                case 0:
                case 2:
                    showFollowButton(true);
                    break;
                case 1:
                    showFollowButton(false);
                    break;
                case 3:
                    showFollowButton(false);
                    break;
                default:
                    break;
            }
        }
    }

    private void showFollowButton(boolean canFollow) {
        if (!isRoomAnchor() && followTextView != null) {
            if (canFollow) {
                // The name and online count get 70 dp when the button shows and 100 dp when it is
                // gone.
                setNameMaxWidth(ScreenUtils.dip2px(activity, 70.0F));
                followTextView.setVisibility(View.VISIBLE);
            } else {
                setNameMaxWidth(ScreenUtils.dip2px(activity, 100.0F));
                followTextView.setVisibility(View.GONE);
            }
        }
    }

    private Runnable followRunnable = new Runnable() {
        @Override
        public void run() {
            // Only statuses 0 and 2 send a request, and the current status itself is the request
            // argument.
            if (connectStatus != 1 && connectStatus != 3) {
                int followStatus = connectStatus;
                new FollowProtocol().request(followStatus, getAnchorId(), userInfoSubscriber);
            }
        }
    };

    public void onFollowClick() {
        // The follow request is wrapped in followRunnable and handed to LoginHelper.requireLogin.
        LoginHelper.requireLogin(activity, followRunnable);
    }

    /**
     * Errors and completion are ignored; only a reply with status 1 changes the follow state.
     */
    rx.Observer<UserCenterResponse> userInfoSubscriber = new rx.Observer<UserCenterResponse>() {
        @Override
        public void onCompleted() {
        }

        @Override
        public void onError(Throwable e) {
        }

        @Override
        public void onNext(UserCenterResponse response) {
            if (response.getStatus() == 1) {
                updateFollowState();
            }
        }
    };

    private void updateFollowState() {
        // With a status other than 0 or 2, the button is shown again; 2 becomes 3 and 0 becomes 1,
        // then event 324 is sent and the button is hidden.
        if (connectStatus != 2 && connectStatus != 0) {
            setNameMaxWidth(ScreenUtils.dip2px(activity, 70.0F));
            followTextView.setVisibility(View.VISIBLE);
        } else {
            if (connectStatus == 2) {
                connectStatus = 3;
            } else {
                connectStatus = 1;
            }
            sendEvent(324);
            setNameMaxWidth(ScreenUtils.dip2px(activity, 100.0F));
            followTextView.setVisibility(View.GONE);
        }
    }

    public void requestConnectStatus() {
        new ConnectStatusRequest().send(getAnchorId(), new rx.Observer<FollowStatusEntity>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(FollowStatusEntity result) {
                // The field is written here even for the anchor, although setConnectStatus then
                // ignores it.
                connectStatus = result.status;
                setConnectStatus(connectStatus);
            }
        });
    }

    private void openViewerList() {
        Bundle bundle = new Bundle();
        // The viewer list and gift rank get the same three keys; only the gift rank may add
        // tabIndex.
        bundle.putInt("ROOM_ID", getRoomId());
        bundle.putInt("ANCHOR_ID", getAnchorId());
        bundle.putBoolean("IS_ROOM_ANCHOR", isRoomAnchor());
        FragmentLauncher.startFragment(LiveViewerListFragment.class, bundle);
    }

    private void openGiftRank(boolean tip) {
        Bundle bundle = new Bundle();
        bundle.putInt("ROOM_ID", getRoomId());
        bundle.putInt("ANCHOR_ID", getAnchorId());
        bundle.putBoolean("IS_ROOM_ANCHOR", isRoomAnchor());
        if (!tip) {
            bundle.putInt("tabIndex", giftTabIndex == 1 ? 0 : 1);
        }
        FragmentLauncher.startFragment(LiveGiftRankFragment.class, bundle);
    }

    public int getConnectStatus() {
        return connectStatus;
    }

    public long getCoinCount() {
        return coinCount;
    }

    public void hideLayout() {
        if (parentContainer != null) {
            // INVISIBLE keeps the panel's space in the layout; does nothing before bindViews.
            parentContainer.setVisibility(View.INVISIBLE);
        }
    }

    public void showLayout() {
        if (parentContainer != null) {
            parentContainer.setVisibility(View.VISIBLE);
        }
    }

    public void startPulse() {
        if (pulseAnimator == null) {
            // Built on the first call and reused, switching animToggleButton among the three ring
            // frames.
            pulseAnimator = new RandomImageSwitcher(animToggleButton, 24, guestRingResIds, 250, getContentView());
            pulseAnimator.setSwitchCallback(new RandomImageSwitcher.SwitchCallback() {
                @Override
                public void onSwitchEnd() {
                    // The reset runs through the content view's message queue, so isAnimating
                    // clears only after that post runs.
                    getContentView().post(new Runnable() {
                        @Override
                        public void run() {
                            animToggleButton.setImageResource(ResourceIds.DrawableIds.live_pulse_default);
                            isAnimating = false;
                        }
                    });
                }
            });
        }
        // Stopping first keeps repeated calls from running cycles on top of one another.
        pulseAnimator.stop();
        // With pulseOn false the call only stops the switcher; with it true, isAnimating turns
        // true only when the post runs, not on return.
        if (pulseOn) {
            pulseAnimator.startNewCycle();
            getContentView().post(new Runnable() {
                @Override
                public void run() {
                    isAnimating = true;
                }
            });
        }
    }

    public void stopPulse() {
        if (pulseAnimator != null) {
            // The stop is immediate, but the icon reset and isAnimating clearing wait for the
            // posted runnable.
            getContentView().post(new Runnable() {
                @Override
                public void run() {
                    animToggleButton.setImageResource(ResourceIds.DrawableIds.live_pulse_default);
                    isAnimating = false;
                }
            });
            pulseAnimator.stop();
        }
    }

    public void showSongName(String songName) {
        // A null name keeps the previous text, but the panel is still shown.
        if (songName != null) {
            songNameView.setText(songName);
        }
        if (activityPanel != null) {
            activityPanel.setVisibility(View.VISIBLE);
        }
    }

    public void hideSongName() {
        if (activityPanel != null) {
            // INVISIBLE keeps the space, while bindViews hid the panel with GONE.
            activityPanel.setVisibility(View.INVISIBLE);
        }
    }

    public void showNextSong(String songName) {
        if (nextSongView != null) {
            // String concatenation turns a null name into the text null.
            nextSongView.setText("下一首：" + songName);
            nextSongView.setVisibility(View.VISIBLE);
        }
    }

    public void hideNextSong() {
        if (nextSongView != null) {
            nextSongView.setVisibility(View.GONE);
        }
    }

    public boolean isAnimating() {
        return isAnimating;
    }

    public void showTip(final String text, final int mode) {
        if (tipView != null) {
            // Posted to tipView, so the text and visibility change on its message queue.
            tipView.post(new Runnable() {
                @Override
                public void run() {
                    // Empty text hides the tip whatever the mode; a mode other than 0 or 8 sets
                    // the text but leaves visibility as it was.
                    if (TextUtils.isEmpty(text)) {
                        tipView.setVisibility(View.GONE);
                    } else {
                        tipView.setText(text);

                        // 0：一直显示；8：两秒后隐藏
                        if (mode == 0) {
                            tipView.setVisibility(View.VISIBLE);
                        } else if (mode == 8) {
                            tipView.setVisibility(View.VISIBLE);
                            // Each mode-8 call schedules its own hide; earlier ones are not
                            // cancelled, so a tip shown again within two seconds can vanish early.
                            tipView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    tipView.setVisibility(View.GONE);
                                }
                            }, 2000);
                        }
                    }
                }
            });
        }
    }

    private void setNameMaxWidth(int width) {
        // Created here if updateGuestList has not already made it; both paths share the same
        // params.
        if (sideLayoutParams == null) {
            sideLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
        }
        sideLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        // Both the name and the online count are capped at the same width.
        nicknameView.setMaxWidth(width);
        onlineTextView.setMaxWidth(width);
        updateLayoutMargins();
    }

    private void updateLayoutMargins() {
        if (guestPanel != null) {
            // A non-null register means a layout callback from an earlier call is still pending;
            // it is dealt with before a new register replaces it.
            if (preDrawRegister != null) {
                preDrawRegister.a();
            }
            preDrawRegister = new ViewTreeObserverRegister();
            preDrawRegister.a(guestPanel, new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Offset is the panel width plus 6 dp; at 2x density a 180 px panel gives 192
                    // px, which is at most 100 dp (200 px), so 165 dp (330 px) is used instead, as
                    // it is for a panel not yet measured.
                    contentOffset = guestPanel.getWidth() + ScreenUtils.dip2px(activity, 6.0F);
                    if (contentOffset <= ScreenUtils.dip2px(activity, 100.0F)) {
                        contentOffset = ScreenUtils.dip2px(activity, 165.0F);
                    }
                    sideLayoutParams.leftMargin = contentOffset;
                    // Top and bottom margins are both 5 dp.
                    sideLayoutParams.topMargin = ScreenUtils.dip2px(activity, 5.0F);
                    sideLayoutParams.bottomMargin = sideLayoutParams.topMargin;
                    if (sideBarView != null) {
                        sideBarView.setLayoutParams(sideLayoutParams);
                    }
                    preDrawRegister.a();
                    // Cleared so the next call starts with a fresh register.
                    preDrawRegister = null;
                }
            });
        }
    }

    public void refreshVipBadge() {
        // BusinessEntry is read on every call, so this can be repeated when that state changes.
        if (BusinessEntry.isEntryEnabled()) {
            if (vipBadgeView != null) {
                vipBadgeView.setVisibility(View.VISIBLE);
            }
        } else {
            if (vipBadgeView != null) {
                vipBadgeView.setVisibility(View.GONE);
            }
        }
    }

    private View.OnClickListener avatarClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object tag = v.getTag(ResourceIds.ViewIds.tag_player);
            if (tag != null) {
                // The tagged player is sent with event 312; a view without a tag sends nothing.
                sendEvent(312, new Object[]{tag});
            }
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}

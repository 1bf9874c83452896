/*
 * Shows a bottom card for one live-room participant. showCard fills the avatar and nickname,
 * resets the counters, then starts separate loads for profile counts, works count, follow state,
 * auth info and rank, and each load writes its views back when its answer arrives. Three
 * WeakHashMap caches, one per dialog and keyed by player id, let a reopened card skip the profile,
 * works and follow-state requests. The player, roomId, followState and forbidden fields are shared
 * state: showCard and the responses set them, and the click handlers built once in initViews read
 * them. The buttons toggle a speaking ban, follow the player, open a confirm step for the personal
 * space, or launch a report page.
 */
package com.zaltatro.ktv.android.live.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.msgcenter.entity.FollowStateEntity;
import com.zaltatro.common.userCenter.GuestUserInfoEntity;
import com.zaltatro.common.userCenter.UserCenterResponse;
import com.zaltatro.common.userCenter.UserRelationChangedEvent;
import com.zaltatro.common.userCenter.UserWorksCount;
import com.zaltatro.common.userCenter.protocol.UserWorksCountProtocol;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.ScreenUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.dto.sing.scommon.UserAuthInfo;
import com.zaltatro.glide.BorderTransformation;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.account.UserInfoHelper;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.activity.ThrottledClickListener;
import com.zaltatro.ktv.android.common.dialog.BaseDialog;
import com.zaltatro.ktv.android.common.dialog.KtvDialogs;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.common.helper.VipNicknameHelper;
import com.zaltatro.ktv.android.common.user.LoginHelper;
import com.zaltatro.ktv.android.live.activity.LiveRoomFragment;
import com.zaltatro.ktv.android.live.enitity.ResultEntity;
import com.zaltatro.ktv.android.live.event.LiveEventMessage;
import com.zaltatro.ktv.android.live.protocol.CancelForbidSpeakProtocol;
import com.zaltatro.ktv.android.live.protocol.FollowProtocol;
import com.zaltatro.ktv.android.live.protocol.FollowStateProtocol;
import com.zaltatro.ktv.android.live.protocol.ForbidSpeakProtocol;
import com.zaltatro.ktv.android.playopus.FeedBackFragment;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.errors.UserAuthInfoProtocol;
import com.zaltatro.ktv.android.zone.delegate.GuestUserInfoLoader;
import com.zaltatro.ktv.delegate.PlayerRankDelegate;
import com.zaltatro.ktv.delegate.PlayerViewDelegate;
import com.zaltatro.ktv.statistics.KtvStatistics;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 直播用户信息展示的dialog
 *
 */
public class PersonalCardDialog extends BaseDialog {
    private TextView rankView;
    /**
     * Player the card currently shows. Only showCard sets it, after its guard passes, and every
     * click handler and async callback reads it to decide what to request or whether a late answer
     * still applies.
     */
    private PlayerBase player;
    private ImageViewCompat avatarView;

    /**
     * Caches for follow state, profile entity and works count, keyed by player id. Each is created
     * on first use by its loader, and a missing entry just leads to a fresh request.
     */
    private WeakHashMap<Integer, Integer> followStateCache;
    private WeakHashMap<Integer, GuestUserInfoEntity> userInfoCache;
    private WeakHashMap<Integer, Integer> workCountCache;

    /**
     * Loading dialog shown while a follow request runs. showProgressDialog replaces it each time
     * instead of reusing it.
     */
    private Dialog progressDialog;
    private ImageView badgeIconView;
    /**
     * Tag for the debug log lines written when a ban or unban request fails.
     */
    private final String logTag = "LivePersonalCardDialog";
    private TextView nicknameView;
    private TextView reportButton;
    private TextView followerCountView;
    private TextView followingCountView;
    private TextView worksCountView;
    /**
     * Room of the current card, set by showCard. It is sent with the ban and auth-info requests,
     * put on the space-navigation event, and sent as the report id when no player is set.
     */
    private int roomId;
    private VipNicknameHelper nicknameHelper;

    private PlayerRankDelegate cardDelegate;
    private TextView followButton;
    /**
     * Follow state of the current player as the server reports it. States 1 and 3 show the
     * followed label, only 0 and 2 let a tap send a follow, and a successful follow moves 0 to 1
     * and 2 to 3.
     */
    private int followState;

    private TextView enterSpaceButton;
    private TextView forbidSpeakButton;
    /**
     * Shared by the enter-space button and, for non-members, by the avatar, so both paths go
     * through the same confirm step.
     */
    private View.OnClickListener enterSpaceListener;
    /**
     * True from the moment a follow request is sent until its response, completion or error
     * arrives. A second tap in that window is ignored.
     */
    private boolean followInProgress = false;
    /**
     * Whether the current player is banned from speaking. The auth-info response sets it and the
     * ban and unban callbacks flip it, and it picks which request the ban button sends.
     */
    private boolean forbidden;
    private ImageView vipBadgeView;
    private View authInfoContainer;
    private ImageView honorIconView;
    private ImageView familyIconView;
    private TextView familyNameView;
    private View headerView;

    /**
     * Host fragment. It is passed to the nickname helper, the rank delegate and badge binding, and
     * it is finished after the space confirm when it is not a LiveRoomFragment.
     */
    private KtvBaseFragment fragment;

    /**
     * Builds the views and listeners once here, so showCard can be called again and again on the
     * same instance. Back and outside taps both cancel the card.
     */
    public PersonalCardDialog(Context context, KtvBaseFragment fragment) {
        super(context, false);
        this.fragment = fragment;
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        initViews();
        // The rank delegate gets the same host fragment that the card uses.
        cardDelegate = new PlayerRankDelegate(mContext, null, null);
        cardDelegate.setFragment(fragment);
    }

    @Override
    protected View getContentView(LayoutInflater inflater) {
        // Layout for the card body, inflated with no parent view.
        return inflater.inflate(ResourceIds.LayoutIds.dialog_live_personal_card, null);
    }


    /**
     * Looks up every view and installs all click listeners. The listeners read player, roomId,
     * followState and forbidden at click time, so they serve whichever player showCard set last.
     */
    private void initViews() {

        authInfoContainer = findViewById(ResourceIds.ViewIds.auth_info_container);
        honorIconView = (ImageView) findViewById(ResourceIds.ViewIds.honor_icon);
        familyIconView = (ImageView) findViewById(ResourceIds.ViewIds.family_icon);
        badgeIconView = (ImageView) findViewById(ResourceIds.ViewIds.badge_icon);
        familyNameView = (TextView) findViewById(ResourceIds.ViewIds.family_name);

        headerView = findViewById(ResourceIds.ViewIds.header);
        avatarView = (ImageViewCompat) findViewById(ResourceIds.ViewIds.avatar);
        nicknameView = (TextView) findViewById(ResourceIds.ViewIds.nickname);
        followerCountView = (TextView) findViewById(ResourceIds.ViewIds.follower_count);
        followingCountView = (TextView) findViewById(ResourceIds.ViewIds.following_count);
        worksCountView = (TextView) findViewById(ResourceIds.ViewIds
                .works_count);

        followButton = (TextView) findViewById(ResourceIds.ViewIds.follow_button);
        enterSpaceButton = (TextView) findViewById(ResourceIds.ViewIds.enter_space_button);

        forbidSpeakButton = (TextView) findViewById(ResourceIds.ViewIds.forbid_speak_button);

        reportButton = (TextView) findViewById(ResourceIds.ViewIds.report_button);

        vipBadgeView = (ImageView) findViewById(ResourceIds.ViewIds.vip_badge);
        // The helper gets both the nickname text and the VIP badge, and showCard binds them
        // together for each player.
        nicknameHelper = new VipNicknameHelper(fragment, nicknameView, vipBadgeView);

        // Ban toggle: it sends an unban when forbidden is true and a ban otherwise. A tap before
        // any player is set does nothing.
        forbidSpeakButton.setOnClickListener(new ThrottledClickListener() {

            @Override
            public void onThrottledClick(View v) {

                if (player == null) {
                    return;
                }

                if (forbidden) {
                    new CancelForbidSpeakProtocol(mContext).request(player.getPlayerId(), new CancelForbidSpeakProtocol.Callback() {
                        @Override
                        public void success(ResultEntity entity) {
                            // Only a result of 1 counts as lifted. Any other result leaves the
                            // flag and label unchanged and shows no toast.
                            if (entity.getResult() == 1) {
                                forbidden = false;
                                if (forbidSpeakButton != null) {
                                    forbidSpeakButton.setText(ResourceIds.StringIds.forbid_speak);
                                }

                                ToastUtils.show(mContext, player.getNickname() + " 已解除禁言");
                            }
                        }

                        @Override
                        public void fail(int errorCode, String errorMessage, ProtocolError error) {
                            if (DebugLog.isDebug) {
                                DebugLog.log(logTag, "ForbiddenSpeakProtocol fail" + errorMessage);
                            }
                            // The server message is shown as is, and the flag is not touched on
                            // failure.
                            ToastUtils.show(mContext, errorMessage);
                        }
                    });
                } else {
                    KtvStatistics.trackEvent(mContext, "ktv_live_host_chatbanned");

                    // The ban request carries the player and the room. Unlike unban, any success
                    // callback sets the flag and switches the button to the unban text.
                    new ForbidSpeakProtocol(mContext).request(player.getPlayerId(), roomId, 1, new ForbidSpeakProtocol.Callback() {

                        @Override
                        public void success(ResultEntity entity) {
                            forbidden = true;
                            if (forbidSpeakButton != null) {
                                forbidSpeakButton.setText(ResourceIds.StringIds.cancel_forbid_speak);
                            }
                            ToastUtils.show(mContext, player.getNickname() + " 已被禁言");
                        }

                        @Override
                        public void fail(int errorCode, String errorMessage, ProtocolError error) {
                            if (DebugLog.isDebug) {
                                DebugLog.log(logTag, "ForbiddenSpeakProtocol fail" + errorMessage);
                            }

                            ToastUtils.show(mContext, errorMessage);
                        }

                    });
                }


            }
        });

        // The tap is tracked before runAfterLogin is called. The runnable reads followState when
        // it runs, so in states 1 and 3 the tap only records the event.
        followButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                KtvStatistics.trackEventWithValue(mContext, "ktv_personal_card_follow_click", "2");

                LoginHelper.runAfterLogin(mContext, new Runnable() {

                    @Override
                    public void run() {
                        if (followState == 0 || followState == 2) {
                            followUser();
                        }
                    }
                });
            }
        });

        enterSpaceListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The card closes first, so the confirm dialog stands alone, and cancelling it
                // does not bring the card back.
                dismiss();

                if (player != null) {
                    KtvDialogs.showConfirmDialog(mContext,
                            "进入个人空间会离开直播间", "确认", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();

                                    Bundle bundle = new Bundle();
                                    bundle.putInt("guest_user_id", player.getPlayerId());
                                    bundle.putInt("source_type", 3);
                                    try {
                                        // Navigation goes out as an EventBus event carrying the
                                        // player id and room id. An exception while posting or
                                        // finishing is only logged, after the confirm dialog has
                                        // already been dismissed.
                                        LiveEventMessage message = new LiveEventMessage(328,
                                                player.getPlayerId());
                                        message.setRoomId(roomId);
                                        EventBus.getDefault().post(message);
                                        // A LiveRoomFragment host stays open; any other host
                                        // fragment is finished after the event is posted.
                                        if (!(fragment instanceof LiveRoomFragment)) {
                                            fragment.finish();
                                        }
                                    } catch (Exception e) {
                                        DebugLog.printException(e);
                                    }
                                }
                            }, "取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                }
            }
        };
        enterSpaceButton.setOnClickListener(enterSpaceListener);

        reportButton.setOnClickListener(new View.OnClickListener() {
            /**
             * 举报
             */

            @Override
            public void onClick(View v) {
                // Closes the card and any loading dialog before starting the report page.
                dismiss();
                hideProgressDialog();
                Bundle params = new Bundle();
                params.putInt(
                        "report_cate",
                        4);
                // The report id is the player id when a player is set and falls back to roomId
                // otherwise. For example, player null and roomId 88 sends 88.
                params.putInt("ROOM_ID", player == null ? roomId
                        : player.getPlayerId());
                FragmentLauncher.startFragment(FeedBackFragment.class,
                        params);
            }
        });

        // Looked up last. showCard hides it, and the rank delegate decides whether to show it.
        rankView = (TextView) findViewById(ResourceIds.ViewIds.rank);
    }

    /**
     * Fills the card for one player and shows it, with isLivingMember choosing the ban layout over
     * the space layout. A null player, the logged-in user or id 0 makes it return at once, leaving
     * the previous player and room fields as they were.
     */
    public void showCard(int roomId, PlayerBase player, boolean isLivingMember) {


        final boolean needHidePlayer = player == null || player.getPlayerId() == UserInfoHelper.getUserId() || player
                .getPlayerId() == 0;

        if (needHidePlayer) {
            return;
        }

        this.roomId = roomId;
        this.player = player;

        // Labels and counters are reset before the async loads, so values from the previous player
        // never show while new ones load. Cache hits overwrite them right away.
        followButton.setText("关注");
        followerCountView.setText("0");
        worksCountView.setText("0");
        followingCountView.setText("0");

        // Members get the ban button and an avatar with no click action. Others get the space
        // button, and their avatar opens the same confirm step.
        if (isLivingMember) {
            KtvStatistics.trackEvent(mContext, "ktv_live_host_personalcard");
            forbidSpeakButton.setVisibility(View.VISIBLE);
            enterSpaceButton.setVisibility(View.GONE);
            avatarView.setOnClickListener(null);
        } else {
            KtvStatistics.trackEvent(mContext, "ktv_live_listener_personalcard");
            avatarView.setOnClickListener(enterSpaceListener);
            forbidSpeakButton.setVisibility(View.GONE);
            enterSpaceButton.setVisibility(View.VISIBLE);
        }

        // The avatar loads through Glide, with the default avatar as placeholder and error image,
        // and a BorderTransformation given -1 and three dp values (2, 80, 80) converted to pixels.
        com.bumptech.glide.Glide.with(mContext).load(ImageUrlUtils.getFullImageUrl(this.player.getHeadImg())).placeholder(ResourceIds.DrawableIds.default_avatar).error(ResourceIds.DrawableIds.default_avatar).transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{new BorderTransformation
                (mContext, -1, ScreenUtils.dip2px(mContext, 2f), ScreenUtils.dip2px(mContext, 80f), ScreenUtils.dip2px(mContext, 80f))}).into(avatarView);
        nicknameView.setText(this.player.getNickname());
        // The text color is set before the VIP helper binds the current player.
        nicknameView.setTextColor(Color.parseColor("#333333"));
        nicknameHelper.bind(this.player);

        // The four loads run separately and may finish in any order. Each writes its own views,
        // and the auth load also sets forbidden.
        loadUserInfo(player);
        loadWorkCount(player);
        loadFollowState();
        loadUserAuthInfo(player.getPlayerId());

        showFromBottom();

        // The rank view starts hidden. If the delegate already holds rank info it is shown now;
        // otherwise a one-player list is passed to loadRankInfo.
        rankView.setVisibility(View.GONE);
        cardDelegate.bindRankView(rankView, player);
        if (cardDelegate.hasRankInfo(player)) {
            cardDelegate.showRankView(rankView, player);
        } else {
            List<PlayerBase> players = new ArrayList<>();
            players.add(player);
            cardDelegate.loadRankInfo(players);
        }

    }

    /**
     * Changes visibility only between GONE and VISIBLE, so a container left INVISIBLE is untouched
     * by either branch.
     */
    private void setAuthContainerVisible(boolean visible) {
        if (visible && authInfoContainer.getVisibility() == View.GONE) {
            authInfoContainer.setVisibility(View.VISIBLE);
        } else if (!visible && authInfoContainer.getVisibility() == View.VISIBLE) {
            authInfoContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the works count from cache or fetches it. The protocol call runs inside map on the io
     * scheduler, the result comes back on the main thread, and the view write is checked there
     * against the current player.
     */
    private void loadWorkCount(final PlayerBase player) {

        if (workCountCache == null) {
            workCountCache = new WeakHashMap<>();
        }

        if (workCountCache.containsKey(player.getPlayerId())) {
            // On a cache hit the stored count is written at once, with no request.
            this.worksCountView.setText("" + String.valueOf(this.workCountCache.get(player.getPlayerId())));
        } else {
            rx.Observable.just(player.getPlayerId())
                    .subscribeOn(Schedulers.io())
                    .map(new Func1<Integer, UserWorksCount>() {
                        @Override
                        public UserWorksCount call(Integer integer) {
                            return UserWorksCountProtocol.request(integer);
                        }
                    }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<UserWorksCount>() {
                @Override
                public void call(UserWorksCount worksCount) {
                    if (PersonalCardDialog.this.player != null
                            && PersonalCardDialog.this.player.getPlayerId() == player.getPlayerId()) {
                        worksCountView.setText("" + worksCount.getCount());
                    }
                    // The fetched count is cached even if the card has since been reopened for
                    // another player. The view is written only while the card still shows the
                    // player it was requested for.
                    if (workCountCache != null) {
                        workCountCache.put(player.getPlayerId(), worksCount.getCount());
                    }
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    // Failure only shows a toast. The count stays at the 0 set by showCard and
                    // nothing is cached, so the next showCard tries again.
                    ToastUtils.show(mContext, "获取作品信息失败");
                }
            });

        }
    }

    /**
     * Fills follower and following counts and the gender icon, from the cache or from
     * GuestUserInfoLoader. Gender 1 puts the male icon and 0 the female icon at the end of the
     * nickname; any other value clears the compound drawables.
     */
    private void loadUserInfo(final PlayerBase player) {

        if (userInfoCache == null) {
            userInfoCache = new WeakHashMap<>();
        }

        if (this.userInfoCache.containsKey(player.getPlayerId())) {
            GuestUserInfoEntity userInfoEntity = this.userInfoCache.get(player.getPlayerId());
            this.followerCountView.setText("" + userInfoEntity.getFansCount());
            this.followingCountView.setText("" + userInfoEntity.getFollowCount());
            if (userInfoEntity.getGender() == 1) {
                nicknameView.setCompoundDrawablesWithIntrinsicBounds(null, null, this.mContext.getResources()
                        .getDrawable(ResourceIds.DrawableIds.ic_gender_male), null);
            } else if (userInfoEntity.getGender() == 0) {
                nicknameView.setCompoundDrawablesWithIntrinsicBounds(null, null, this.mContext.getResources()
                        .getDrawable(ResourceIds.DrawableIds.ic_gender_female), null);
            } else {
                nicknameView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
        } else {
            new GuestUserInfoLoader(player.getPlayerId(),
                    new GuestUserInfoLoader.LoadCallback() {

                        @Override
                        public void onSuccess(GuestUserInfoEntity infoEntity) {
                            followerCountView.setText("" + infoEntity.getFansCount());
                            followingCountView.setText("" + infoEntity.getFollowCount());
                            if (infoEntity.getGender() == 1) {
                                nicknameView.setCompoundDrawablesWithIntrinsicBounds(null, null, PersonalCardDialog.this.mContext
                                        .getResources().getDrawable(ResourceIds.DrawableIds.ic_gender_male), null);
                            } else if (infoEntity.getGender() == 0) {
                                nicknameView.setCompoundDrawablesWithIntrinsicBounds(null, null, PersonalCardDialog.this.mContext
                                        .getResources().getDrawable(ResourceIds.DrawableIds.ic_gender_female), null);
                            } else {
                                nicknameView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                            }
                            if (userInfoCache != null) {
                                // The entity is cached under the id the load started for, so the
                                // next card for that player skips this request.
                                userInfoCache.put(player.getPlayerId(), infoEntity);
                            }
                        }

                        @Override
                        public void onFailure(String msg) {
                            // The loader's message becomes the toast, and the counts stay at 0.
                            ToastUtils.show(mContext, msg);
                        }
                    }).load();// 获取个人信息
        }

    }

    private void loadFollowState() {
        if (this.followStateCache == null) {
            this.followStateCache = new WeakHashMap<>();
        }

        // Uses the current player field, not a parameter. The response is cached under the player
        // it was requested for and shown only while that player is still current.
        if (this.followStateCache.containsKey(player.getPlayerId())) {

            // A cache hit sets followState at once, so a follow tap right after showCard already
            // sees the cached state.
            this.followState = this.followStateCache.get(player.getPlayerId());

            if (this.followState == 3 || this.followState == 1) {
                followButton.setText("已关注");
            } else {
                followButton.setText("关注");
            }
        } else {
            // The id is captured before the request because the player field may change before the
            // answer arrives.
            final int playerId = player.getPlayerId();
            new FollowStateProtocol().request(playerId, new rx.Observer<FollowStateEntity>() {

                @Override
                public void onNext(FollowStateEntity info) {
                    // The cache write comes before the current-player check, so a late answer for
                    // another player still fills its own entry.
                    if (followStateCache != null) {
                        followStateCache.put(playerId, info.state);
                    }
                    if (player == null || player.getPlayerId() != playerId) {
                        return;
                    }
                    followState = info.state;

                    if (followState == 3 || followState == 1) {
                        followButton.setText("已关注");
                    } else {
                        followButton.setText("关注");
                    }
                }

                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    // An error only shows a toast. Nothing is cached, so the next showCard for
                    // this player asks again.
                    ToastUtils.show(mContext, "获取关注状态失败");
                }
            });
        }
    }

    /**
     * Sends one follow request for the current player with the current followState, guarded by
     * followInProgress and shown under a loading dialog. Success, completion and error each hide
     * the dialog and clear the flag, so whichever callbacks arrive leave the guard reset.
     */
    private void followUser() {
        if (followInProgress) {
            return;
        }
        followInProgress = true;
        showLoadingDialog();

        new FollowProtocol().request(13, followState, player.getPlayerId(), new rx.Observer<UserCenterResponse>() {

            @Override
            public void onNext(UserCenterResponse response) {
                hideProgressDialog();
                // Only status 1 counts as success. It updates the state and cache through
                // onFollowSuccess and posts a relation event with the player id.
                if (response.getStatus() == 1) {
                    KtvStatistics.trackEventWithValue(mContext, "ktv_personal_card_follow_success", "2");
                    onFollowSuccess();

                    // 用户中心发的通知, 关注操作后发一下, 其他页面能刷新
                    EventBus.getDefault().post(new UserRelationChangedEvent(player.getPlayerId(), 1, 1));
                } else {
                    // Each listed error code gets its own toast, and any other code gets the
                    // generic failure toast.
                    if (response.getErrorCode() == 31701) {
                        ToastUtils.show(mContext, "由于对方设置，你无法对ta进行关注");
                    } else if (response.getErrorCode() == 31704) {
                        ToastUtils.show(mContext, "你已经拉黑ta了，无法再关注");
                    } else if (response.getErrorCode() == 31703) {
                        ToastUtils.show(mContext, "你关注的用户数已超过上限");
                    } else if (response.getErrorCode() == 31712) {
                        ToastUtils.show(mContext, "对方的粉丝数已超过上限");
                    } else if (response.getErrorCode() == 20001) {
                        ToastUtils.show(mContext, "网络繁忙, 请重试");
                    } else if (response.getErrorCode() == 31702) {
                        ToastUtils.show(mContext, "你已关注ta了，不需要再关注");
                    } else {// 统一处理，这个命令字的错误
                        ToastUtils.show(mContext, "关注失败");
                    }
                }

                followInProgress = false;
            }

            @Override
            public void onCompleted() {
                hideProgressDialog();
                followInProgress = false;
            }

            @Override
            public void onError(Throwable e) {
                hideProgressDialog();
                followInProgress = false;
                ToastUtils.show(mContext, "关注失败");
            }
        });
    }

    /**
     * Moves followState to its followed form without a new request: 0 becomes 1 and 2 becomes 3,
     * and both relabel the button. Any other state calls loadFollowState, which uses the cache
     * when it holds the player. For example, state 2 for player 42 leaves followState 3 and cache
     * entry 42 set to 3.
     */
    private void onFollowSuccess() {
        switch (followState) {
            case 0:
                followButton.setText("已关注");
                followState = 1;
                break;
            case 2:
                followButton.setText("已关注");
                followState = 3;
                break;
            default:
                loadFollowState();
                break;
        }

        // Written after the switch so the cache holds the new state. In the default branch it
        // stores the state as it was when the reload started.
        if (this.followStateCache != null) {
            this.followStateCache.put(player.getPlayerId(), followState);
        }
    }

    /**
     * One response drives both the auth badges and the forbid-speak label. A failure hides the
     * auth area and treats the player as not forbidden.
     */
    private void loadUserAuthInfo(final int playerId) {
        // roomId is read when the request is built, so it is the room showCard just set.
        new UserAuthInfoProtocol(mContext)
                .request(playerId, roomId, new UserAuthInfoProtocol.Callback() {

                    @Override
                    public void success(UserAuthInfo userAuthInfo) {
                        showAuthInfo(userAuthInfo);
                        // Only isForbidden() equal to 1 counts as banned, and the button label
                        // follows the flag.
                        forbidden = userAuthInfo.isForbidden() == 1;

                        if (forbidSpeakButton != null) {
                            if (forbidden) {
                                forbidSpeakButton.setText(ResourceIds.StringIds.cancel_forbid_speak);
                            } else {
                                forbidSpeakButton.setText(ResourceIds.StringIds.forbid_speak);
                            }
                        }
                    }

                    @Override
                    public void fail(int errorCode, String errorMessage, ProtocolError error) {
                        DebugLog.logMessage("get user auth info fail" + errorCode + errorMessage);
                        setAuthContainerVisible(false);
                        forbidden = false;
                        if (forbidSpeakButton != null) {
                            forbidSpeakButton.setText(ResourceIds.StringIds.forbid_speak);
                        }
                    }
                });
    }

    /**
     * A null info hides the auth area. Otherwise the area is shown and PlayerViewDelegate binds
     * the honor list and family info into the honor, family and badge icons and the family name.
     */
    private void showAuthInfo(UserAuthInfo authInfo) {
        if (authInfo == null) {
            setAuthContainerVisible(false);
        } else {
            setAuthContainerVisible(true);
            PlayerViewDelegate.bindAuthInfo(fragment,
                    honorIconView,
                    familyIconView,
                    badgeIconView,
                    familyNameView,
                    authInfo.getHonorAuthInfolist(),
                    authInfo.getFamilyAuthInfo());
        }
    }


    /**
     * Does nothing when no loading dialog exists or it is already gone, which lets every follow
     * callback call it.
     */
    public void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * A showing dialog is dismissed first, and a new ProgressDialog with an empty title replaces
     * the field, so only the latest one is tracked. It can be cancelled by the user.
     */
    public void showProgressDialog(String msg) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = ProgressDialog.show(mContext, "",
                msg);
        progressDialog.setCancelable(true);
    }

    /**
     * Loading dialog used by followUser, with a fixed loading message.
     */
    public void showLoadingDialog() {
        showProgressDialog("正在加载...");
    }
}

/*
 * Drives the right-hand action column of a video player page: a round, rotating cover plus praise
 * (like), comment, gift and share controls, all bound to one VideoInfo. The host calls initView
 * first to find the views and wire clicks, then setVideoInfo to fill the counts. Clicks are
 * ignored until a VideoInfo with a player has been set. Praise taps pass a network check and a
 * login check, and at most one praise or cancel request runs at a time. Comment and gift taps post
 * EventBus events, while the onEventMainThread handlers update counts, cover rotation and share
 * visibility from events posted elsewhere.
 */
package com.zaltatro.ktv.android.video.ad;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaltatro.android.musiczone.event.MusicZoneEvent;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.player.manager.Initiator;
import com.zaltatro.common.statistics.helper.StatisticsHelper;
import com.zaltatro.common.statistics.model.base.StatisticsRecord;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dto.sing.event.VideoInfo;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;
import com.zaltatro.framework.statistics.easytrace.EasyTraceIds;
import com.zaltatro.glide.CircleCropTransformation;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.delegate.BaseDelegate;
import com.zaltatro.ktv.android.common.user.LoginHelper;
import com.zaltatro.ktv.android.dynamic.ForwardOpusFragment;
import com.zaltatro.ktv.android.event.GiftSentEvent;
import com.zaltatro.ktv.android.playopus.event.ShowGiftPanelEvent;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.opus.CancelPraiseRequest;
import com.zaltatro.ktv.android.protocol.opus.PraiseRequest2;
import com.zaltatro.ktv.android.share.ShareContent;
import com.zaltatro.ktv.android.share.activity.ShareToFriendFragment;
import com.zaltatro.ktv.android.share.widget.KtvShareDelegate;
import com.zaltatro.ktv.android.video.activity.VideoPlayerFragment;
import com.zaltatro.ktv.android.video.event.VideoCommentEvent;
import com.zaltatro.ktv.android.video.event.VideoEvent;
import com.zaltatro.ktv.android.video.event.VideoPlayStateEvent;
import com.zaltatro.ktv.android.video.event.VideoStatusEvent;
import com.zaltatro.ktv.android.video.view.KtvSvPlayerView;
import com.zaltatro.ktv.framework.common.util.StringUtils;
import com.zaltatro.ktv.statistics.KtvStatistics;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

/**
 * 点赞、评论、分享、送礼物
 */

public class RightToolBarDelegate extends BaseDelegate implements View.OnClickListener {

    /**
     * Only hands the fragment to BaseDelegate; no view exists until initView runs.
     */
    public RightToolBarDelegate(KtvBaseFragment fragment) {
        super(fragment);
    }

    private ImageView coverImage;
    private TextView praiseCountText;
    private ImageView praiseIcon;
    private TextView commentCountText;
    private ImageView commentIcon;
    private ImageView giftIcon;
    private TextView giftCountText;
    private ImageView shareIcon;
    /**
     * Replaced on each startRotate call that finds no running animation, and kept so that
     * stopRotate and onDestroy can cancel it.
     */
    private ObjectAnimator rotateAnimator;
    /**
     * Set only by the host. While false, the cover never starts rotating and the comment and gift
     * count events are ignored.
     */
    private boolean visible = false;
    /**
     * Only ever replaced by a non-null VideoInfo that has a player. The praise and gift handlers
     * change its praise flag and counts in place.
     */
    private VideoInfo videoInfo;
    private KtvSvPlayerView playerView;
    /**
     * Defaults to false, so a praise tap does nothing, even after login, until the host calls
     * setCanPraise(true).
     */
    private boolean canPraise = false;
    /**
     * Shared by praise and cancelPraise, so while either request is pending, a second tap of
     * either kind is dropped. Both the success and error callbacks clear it.
     */
    private boolean requesting = false;
    /**
     * When non-empty, it is sent with the praise request and used to post a MusicZoneEvent after a
     * praise or cancel succeeds.
     */
    private String sourceId;
    /**
     * Makes the praise statistics event fire at most once per delegate instance, on the first
     * praise tap (not on a cancel).
     */
    private boolean praiseTipShown = false;

    @Override
    public void initView(View rootView) {
        super.initView(rootView);

        coverImage = rootView.findViewById(ResourceIds.id.coverImage);
        praiseCountText = rootView.findViewById(ResourceIds.id.praiseCountText);
        praiseIcon = rootView.findViewById(ResourceIds.id.praiseIcon);
        commentCountText = rootView.findViewById(ResourceIds.id.commentCountText);
        commentIcon = rootView.findViewById(ResourceIds.id.commentIcon);
        giftIcon = rootView.findViewById(ResourceIds.id.giftIcon);
        giftCountText = rootView.findViewById(ResourceIds.id.giftCountText);
        shareIcon = rootView.findViewById(ResourceIds.id.shareIcon);
        // Read only for the playback position in onCommentClick, which tolerates a null view.
        playerView = (KtvSvPlayerView) rootView.findViewById(ResourceIds.ViewIds.video_player_view);

        // The cover gets no click listener, but being clickable it consumes touches instead of
        // passing them to views beneath it.
        coverImage.setClickable(true);
        praiseCountText.setOnClickListener(this);
        praiseIcon.setOnClickListener(this);
        commentCountText.setOnClickListener(this);
        commentIcon.setOnClickListener(this);
        giftIcon.setOnClickListener(this);
        shareIcon.setOnClickListener(this);
    }

    /**
     * A null or empty url falls back to the placeholder drawable. Either way, the image is cropped
     * to a circle.
     */
    public void loadCover(String url) {
        if (TextUtils.isEmpty(url)) {
            Glide.with(context)
                    .load(ResourceIds.drawable.coverPlaceholder)
                    .transform(new CircleCropTransformation(getContext()))
                    .into(coverImage);
        } else {
            Glide.with(context)
                    .load(url)
                    .transform(new CircleCropTransformation(getContext()))
                    .into(coverImage);
        }

    }

    /**
     * Only records the flag and does not start or stop rotation itself. The next play-state event
     * decides, through startRotate's check.
     */
    public void setVisible(boolean flag) {
        visible = flag;
    }

    /**
     * Returns early when hidden or already running, so repeated play events never stack animators.
     * Animating from the current angle to that angle plus 360 lets a cancelled spin resume where
     * it stopped: cancelled at 90°, the next run goes from 90 to 450.
     */
    private void startRotate() {
        if (!visible) {
            return;
        }
        if (rotateAnimator != null && rotateAnimator.isRunning()) {
            return;
        }
        rotateAnimator = ObjectAnimator.ofFloat(coverImage, "rotation", coverImage.getRotation(),
                coverImage.getRotation() + 360);
        rotateAnimator.setDuration(4000);//设置动画时长
        rotateAnimator.setRepeatMode(ValueAnimator.RESTART);//设置动画重复模式：循环
        rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);// 避免动画执行一次就不执行了
        rotateAnimator.setInterpolator(new LinearInterpolator());
        rotateAnimator.start();
    }

    /**
     * Cancelling leaves the cover at its current angle, and startRotate continues from that angle.
     */
    public void stopRotate() {
        if (rotateAnimator != null && rotateAnimator.isRunning()) {
            rotateAnimator.cancel();
        }
    }

    /**
     * Null info, or info without a player, is ignored and the previous info is kept. The field
     * must be assigned before the update helpers run, because they read it. The cover is reset to
     * the placeholder here; a real image comes only from loadCover.
     */
    public void setVideoInfo(VideoInfo videoInfo) {
        if (videoInfo == null || videoInfo.getPlayer() == null) {
            return;
        }
        this.videoInfo = videoInfo;
        Glide.with(context)
                .load(ResourceIds.drawable.coverPlaceholder)
                .transform(new CircleCropTransformation(getContext()))
                .into(coverImage);

        updatePraiseIcon();
        updatePraiseCount();
        updateShareVisibility();
        commentCountText.setText(StringUtils.format(videoInfo.getCommentNum()));
        giftCountText.setText(StringUtils.format(videoInfo.getGiftPersonNum()));
    }

    @Override
    public void onClick(View view) {
        // Guards every action against missing info or a detached context.
        if (videoInfo == null || videoInfo.getPlayer() == null || getContext() == null){
            return;
        }

        // Status 0 and status 2 each block every action with a toast. Any other status goes on to
        // the click dispatch.
        if(videoInfo.getStatus() == 0){
            ToastUtils.show(context, "视频正在审核中");
            return;
        } else if(videoInfo.getStatus() == 2){
            ToastUtils.show(context, "视频已被删除");
            return;
        }

        int id = view.getId();
        if (id == ResourceIds.id.coverImage) {
            // clicking the cover does nothing
        } else if (id == ResourceIds.id.praiseCountText || id == ResourceIds.id.praiseIcon) {
            onPraiseClick();
        } else if (id == ResourceIds.id.commentCountText || id == ResourceIds.id.commentIcon) {
            onCommentClick();
            // Comment and share traces are sent here on every tap. Praise traces are sent inside
            // the login callback, where the like or unlike direction is known.
            sendTrace(EasyTraceIds.VIDEO_COMMENT);
        } else if (id == ResourceIds.id.giftIcon) {
            onGiftClick();
        } else if (id == ResourceIds.id.shareIcon) {
            onShareClick();
            sendTrace(EasyTraceIds.VIDEO_SHARE);
        }
    }

    /**
     * The network check runs before the login check. Inside the Runnable, the current hasPraise
     * flag picks cancel or praise. The trace is recorded even when the request itself is dropped
     * because another one is pending.
     */
    private void onPraiseClick() {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            ToastUtils.show(context, ResourceIds.string.network_unavailable);
            return;
        }

        LoginHelper.checkLogin(context, "RightToolBarDelegate.like", new Runnable() {
            @Override
            public void run() {
                if (!canPraise) {
                    return;
                }

                if (videoInfo.isHasPraise()) {
                    cancelPraise();
                    sendPraiseTrace(EasyTraceIds.VIDEO_PRAISE, false);
                } else {
                    if (!praiseTipShown) {
                        praiseTipShown = true;
                        KtvStatistics.onEvent(context, "ktv_click_video_praise", "1#" + videoInfo.getVideoId());
                    }
                    praise();
                    sendPraiseTrace(EasyTraceIds.VIDEO_PRAISE, true);
                }
            }
        });
    }

    /**
     * Posts a VideoEvent with code 291, carrying the playback position in milliseconds when the
     * player view exists. It then posts a VideoCommentEvent with the same code.
     */
    private void onCommentClick() {
        KtvStatistics.onEvent(context, "ktv_click_video_comment", "1#" + videoInfo.getVideoId());
        VideoEvent event = new VideoEvent(291);
        if (playerView != null) {
            event.time = playerView.getPlayPositionMs();
        }
        EventBus.getDefault().post(event);
        EventBus.getDefault().post(new VideoCommentEvent(291));
    }

    /**
     * The statistics event and the gift panel request run only inside the Runnable given to the
     * login check. The gift count itself changes later, through GiftSentEvent.
     */
    private void onGiftClick() {
        LoginHelper.checkLogin(context, "RightToolBarDelegate.gift", new Runnable() {
            @Override
            public void run() {
                KtvStatistics.onEvent(context, "ktv_click_video_gift", "1#" + videoInfo.getVideoId());
                EventBus.getDefault().post(new ShowGiftPanelEvent());
            }
        });
    }

    /**
     * Builds the share sheet with an initiator taken from the fragment's page key. Selecting type
     * 1 opens ForwardOpusFragment with the whole VideoInfo parcel, and type 8 opens
     * ShareToFriendFragment with the video id and page type 108. Other types do nothing in this
     * listener.
     */
    private void onShareClick() {
        KtvStatistics.onEvent(context, "ktv_click_video_share", "1#" + videoInfo.getVideoId());

        Initiator initiator = Initiator.create(getFragment().getPageKey());
        KtvShareDelegate shareDelegate = new KtvShareDelegate(context, 1, 29, new KtvShareDelegate.ItemSelectListener() {
            @Override
            public void onItemSelected(int type) {
                // The field is read when an item is selected, not when the sheet was built, hence
                // the fresh null check.
                if (videoInfo == null) {
                    return;
                }

                if (type == 1) {
                    Bundle data = new Bundle();
                    data.putInt("share_from", 2);
                    data.putParcelable("video_info", videoInfo);
                    FragmentLauncher.start(ForwardOpusFragment.class, data, false);
                } else if (type == 8) {
                    Bundle data = new Bundle();
                    data.putInt("videoId", videoInfo.getVideoId());
                    data.putInt("PageType", 108);
                    FragmentLauncher.start(ShareToFriendFragment.class, data);
                }
            }
        });
        shareDelegate.setShareContent(ShareContent.fromVideoInfo(videoInfo));
        shareDelegate.setExtraId(videoInfo.getVideoId());
        shareDelegate.show(context, initiator);
    }

    /**
     * Expects videoInfo to be set. A null praiseIcon means initView has not run yet.
     */
    public void updatePraiseIcon() {
        if (praiseIcon == null) {
            return;
        }
        if (videoInfo.isHasPraise()) {
            praiseIcon.setImageResource(ResourceIds.drawable.praiseOn);
        } else {
            praiseIcon.setImageResource(ResourceIds.drawable.praiseOff);
        }
    }

    private void updatePraiseCount() {
        if (praiseCountText == null) {
            return;
        }
        praiseCountText.setText(StringUtils.format(videoInfo.getPraiseNum()));
    }

    /**
     * Hides share when privateShow is 1 or white is 6. It is rechecked whenever a matching
     * VideoStatusEvent arrives.
     */
    private void updateShareVisibility() {
        if (videoInfo == null) {
            return;
        }
        if (videoInfo.getPrivateShow() == 1 || videoInfo.getWhite() == 6) {
            shareIcon.setVisibility(View.GONE);
        } else {
            shareIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Changes the local count by one, clamped at zero on a cancel: 5 becomes 4, and 0 stays 0. The
     * fade-in animation plays only when praising and when playAnim is true.
     */
    private void updatePraiseState(boolean hasPraise, boolean playAnim) {
        if (hasPraise) {
            praiseIcon.setImageResource(ResourceIds.drawable.praiseOn);
            if (playAnim) {
                Animation anim = AnimationUtils.loadAnimation(context, ResourceIds.anim.fadeIn);
                anim.setFillAfter(false);
                praiseIcon.startAnimation(anim);
            }
            videoInfo.setHasPraise(true);
            videoInfo.setPraiseNum(videoInfo.getPraiseNum() + 1);
        } else {
            praiseIcon.setImageResource(ResourceIds.drawable.praiseOff);
            videoInfo.setHasPraise(false);
            videoInfo.setPraiseNum(videoInfo.getPraiseNum() - 1 >= 0 ? videoInfo.getPraiseNum() - 1 : 0);
        }
        updatePraiseCount();
    }

    /**
     * Only a success whose data holds flag true changes the icon and count. A success with a false
     * or missing flag still clears requesting and, when sourceId is non-empty, posts the
     * MusicZoneEvent. An error clears requesting and shows the returned message.
     */
    private void praise() {
        if (requesting) {
            return;
        }

        requesting = true;
        new PraiseRequest2(context).request(videoInfo.getVideoId(), sourceId, new PraiseRequest2.Callback() {
            @Override
            public void onSuccess(HashMap data) {
                requesting = false;
                if (data != null && data.containsKey("flag") && (Boolean) data.get("flag")) {
                    videoInfo.setHasPraise(true);
                    updatePraiseState(true, true);
                }

                if (!TextUtils.isEmpty(sourceId)) {
                    MusicZoneEvent event = new MusicZoneEvent(2, 1, sourceId);
                    event.setPraised(true);
                    EventBus.getDefault().post(event);
                }
            }

            @Override
            public void onError(int code, String msg, ProtocolError error) {
                requesting = false;
                ToastUtils.show(context, msg);
            }
        });
    }

    /**
     * Must be set to true before praise taps have any effect.
     */
    public void setCanPraise(boolean flag) {
        canPraise = flag;
    }

    /**
     * Code 293 re-reads the comment count from videoInfo rather than incrementing it, so the text
     * shows whatever count was last written into that object. Ignored when destroyed or hidden.
     */
    public void onEventMainThread(VideoEvent event) {
        if (!isDestroyed && visible) {
            if (event.event == 293) {
                if (videoInfo != null) {
                    commentCountText.setText(StringUtils.format(videoInfo.getCommentNum()));
                }
            }
        }
    }

    /**
     * Adds the event's count to the gift person count: 12 plus a count of 1 shows 13. Ignored when
     * destroyed, hidden or without info.
     */
    public void onEventMainThread(GiftSentEvent event) {
        if (!isDestroyed && visible) {
            if (videoInfo != null) {
                videoInfo.setGiftPersonNum(videoInfo.getGiftPersonNum() + event.count);
                giftCountText.setText(StringUtils.format(videoInfo.getGiftPersonNum()));
            }
        }
    }

    /**
     * Code 21 starts the rotation and code 22 stops it. Visibility is not checked here, but
     * startRotate refuses to start while hidden.
     */
    public void onEventMainThread(VideoPlayStateEvent event) {
        if (isDestroyed) {
            return;
        }
        if (event.event == 21) {
            startRotate();
        } else if (event.event == 22) {
            stopRotate();
        }
    }

    /**
     * Acts only on code 17 and only for the same video id as the current info.
     */
    public void onEventMainThread(VideoStatusEvent event) {
        if (isDestroyed) {
            return;
        }

        if (videoInfo != null
                && event.event == 17
                && event.videoId == videoInfo.getVideoId()) {
            updateShareVisibility();
        }
    }

    /**
     * Mirrors praise and shares the same requesting guard, but passes no sourceId to the request.
     */
    private void cancelPraise() {
        if (requesting) {
            return;
        }

        requesting = true;
        new CancelPraiseRequest(context).request(videoInfo.getVideoId(), new CancelPraiseRequest.Callback() {
            @Override
            public void onSuccess(HashMap data) {
                requesting = false;
                if (data != null && data.containsKey("flag") && (Boolean) data.get("flag")) {
                    videoInfo.setHasPraise(false);
                    updatePraiseState(false, true);
                }

                if (!TextUtils.isEmpty(sourceId)) {
                    MusicZoneEvent event = new MusicZoneEvent(2, 1, sourceId);
                    event.setPraised(false);
                    EventBus.getDefault().post(event);
                }
            }

            @Override
            public void onError(int code, String msg, ProtocolError error) {
                requesting = false;
                ToastUtils.show(context, msg);
            }
        });
    }

    /**
     * Must be set before a praise tap for the id to reach the request and the MusicZoneEvent.
     */
    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    /**
     * Cancels the infinitely repeating rotation so that it does not keep running after teardown.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        stopRotate();
    }

    /**
     * Records only while the host fragment is still referenced and is a VideoPlayerFragment,
     * marking a like as "1" and a cancel as "0".
     */
    public void sendPraiseTrace(EasyTraceEvent easyEvent, boolean isLike) {
        KtvBaseFragment mFragment = fragmentRef.get();
        if (mFragment != null && mFragment instanceof VideoPlayerFragment) {
            StatisticsRecord event = ((VideoPlayerFragment) mFragment).buildStatEvent(easyEvent);
            event.setAbsSvar5(isLike ? "1" : "0");
            StatisticsHelper.record(event);
        }
    }

    /**
     * Uses the same fragment lookup as sendPraiseTrace and hands the event to the fragment to
     * send.
     */
    public void sendTrace(EasyTraceEvent easyEvent) {
        KtvBaseFragment mFragment = fragmentRef.get();
        if (mFragment != null && mFragment instanceof VideoPlayerFragment) {
            ((VideoPlayerFragment) mFragment).sendStatEvent(easyEvent);
        }
    }
}

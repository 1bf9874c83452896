/*
 * Drives the action bar over a video: a cover image that can spin during playback, plus praise,
 * comment, gift and share controls. A host fragment calls initViews first, then bindVideoInfo;
 * every click handler depends on the VideoInfo stored there. Praise and cancel-praise go through
 * network protocols that share one in-flight flag, and on success they update the icon and the
 * cached praise count. Comment and gift actions post EventBus events instead of opening screens
 * directly. Incoming EventBus events start or stop the cover rotation and refresh the comment,
 * gift and share views.
 */
package com.zaltatro.ktv.android.video.actionbar;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.player.manager.Initiator;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dto.sing.event.VideoInfo;
import com.zaltatro.glide.AvatarTransformation;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.delegate.KtvBaseDelegate;
import com.zaltatro.ktv.android.common.user.LoginHelper;
import com.zaltatro.ktv.android.dynamic.ForwardOpusFragment;
import com.zaltatro.ktv.android.event.GiftSendEvent;
import com.zaltatro.ktv.android.playopus.event.OpenGiftPanelEvent;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.opus.CancelPraiseProtocol;
import com.zaltatro.ktv.android.protocol.opus.PraiseProtocol;
import com.zaltatro.ktv.android.share.ShareContent;
import com.zaltatro.ktv.android.share.activity.ShareToFriendFragment;
import com.zaltatro.ktv.android.share.widget.KtvOpusSharePanel;
import com.zaltatro.ktv.android.video.event.ContainerEvent2;
import com.zaltatro.ktv.android.video.event.PlaybackEvent;
import com.zaltatro.ktv.android.video.event.VideoStateEvent;
import com.zaltatro.ktv.android.video.view.KtvSvPlayerView;
import com.zaltatro.ktv.framework.common.util.CountFormatter;
import com.zaltatro.ktv.statistics.KtvStatistics;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

public class VideoActionDelegate extends KtvBaseDelegate implements View.OnClickListener{
    private ImageView coverImage;           //视频封面
    private TextView praiseCountText;       //赞数量
    private ImageView praiseIcon;           //赞图标
    private TextView commentCountText;      //评论数量
    private ImageView commentIcon;          //评论图标
    private ImageView giftIcon;             //礼物图标
    private TextView giftCountText;         //礼物数量
    private ImageView shareIcon;            //分享图标
    private KtvSvPlayerView playerView;

    /**
     * When false, startRotation does nothing. The VideoStateEvent and GiftSendEvent handlers also
     * skip their count updates.
     */
    private boolean rotating = false;       //是否旋转功能
    private ObjectAnimator rotateAnimator;

    private boolean praiseEnabled = false;      //是否允许点赞
    /**
     * One flag guards both praise and cancel-praise, so at most one of the two requests runs at a
     * time. Both callbacks clear it on success and on failure.
     */
    private boolean praiseRequesting = false;
    private VideoInfo videoInfo;
    /**
     * Set the first time a praise is attempted, so the praise statistic is sent at most once for
     * this delegate instance. Cancels never send it.
     */
    private boolean praiseReported = false;     //是否统计过点赞


    public VideoActionDelegate(KtvBaseFragment fragment) {
        super(fragment);
    }

    /**
     * Must run before any other method, because every other method reads the views found here
     * without null checks (except the praise helpers). The cover is made clickable but gets no
     * listener, so onClick receives only the praise, comment, gift and share views.
     */
    public void initViews(View view) {
        super.bindView(view);
        coverImage = view.findViewById(ResourceIds.id.video_cover);
        praiseCountText = view.findViewById(ResourceIds.id.praise_count);
        praiseIcon = view.findViewById(ResourceIds.id.praise_icon);
        commentCountText = view.findViewById(ResourceIds.id.comment_count);
        commentIcon = view.findViewById(ResourceIds.id.comment_icon);
        giftIcon = view.findViewById(ResourceIds.id.gift_icon);
        giftCountText = view.findViewById(ResourceIds.id.gift_count);
        shareIcon = view.findViewById(ResourceIds.id.share_icon);
        playerView = view.findViewById(ResourceIds.id.player_view);

        coverImage.setClickable(true);
        praiseCountText.setOnClickListener(this);
        praiseIcon.setOnClickListener(this);
        commentCountText.setOnClickListener(this);
        commentIcon.setOnClickListener(this);
        giftIcon.setOnClickListener(this);
        shareIcon.setOnClickListener(this);
    }

    /**
     * A null or empty url falls back to the bundled default cover. Both branches apply the same
     * AvatarTransformation.
     */
    public void loadCoverImage(String url) {
        if (TextUtils.isEmpty(url)) {
            Glide.with(context).load(ResourceIds.drawable.default_cover)
                    .transform(new AvatarTransformation(getContext()))
                    .into(coverImage);
        } else {
            Glide.with(context).load(url)
                    .transform(new AvatarTransformation(getContext()))
                    .into(coverImage);
        }
    }

    public void setRotating(boolean rotating) {
        this.rotating = rotating;
    }

    /**
     * Each new animator runs from the cover's current angle to that angle plus 360, so a restart
     * after stopRotation continues from the angle where it stopped. The `!isRunning()` check
     * prevents a second animator on the same view while one is still spinning.
     */
    private void startRotation() {
        if (rotating) {
            if (rotateAnimator == null || !rotateAnimator.isRunning()) {
                rotateAnimator = ObjectAnimator.ofFloat(coverImage, "rotation",
                        coverImage.getRotation(), coverImage.getRotation() + 360);
                // One full turn every 4000 ms. With the linear interpolator and infinite restart,
                // the speed is constant and never ends until cancelled.
                rotateAnimator.setDuration(4000);
                rotateAnimator.setRepeatMode(ObjectAnimator.RESTART);
                rotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
                rotateAnimator.setInterpolator(new LinearInterpolator());
                rotateAnimator.start();
            }
        }
    }

    /**
     * Cancel leaves the cover at its current angle instead of resetting it. startRotation relies
     * on this when it resumes.
     */
    public void stopRotation() {
        if (rotateAnimator != null && rotateAnimator.isRunning()) {
            rotateAnimator.cancel();
        }
    }

    /**
     * A null info, or one without a player, is ignored, and any earlier videoInfo stays bound. The
     * cover is always reset to the default image here, so a call to loadCoverImage must come after
     * this to show a real cover.
     */
    public void bindVideoInfo(VideoInfo videoInfo) {
        if (videoInfo != null && videoInfo.getPlayer() != null) {
            this.videoInfo = videoInfo;
            Glide.with(context).load(ResourceIds.drawable.default_cover)
                    .transform(new AvatarTransformation(getContext()))
                    .into(coverImage);
            updatePraiseIcon();
            updatePraiseCount();
            updateShareVisibility();
            commentCountText.setText(CountFormatter.formatCount(videoInfo.getCommentNum()));
            giftCountText.setText(CountFormatter.formatCount(videoInfo.getGiftPersonNum()));
        }
    }

    @Override
    public void onClick(View view) {
        // Every action needs videoInfo, so clicks before a successful bindVideoInfo do nothing.
        if (videoInfo == null || videoInfo.getPlayer() == null || getContext() == null) {
            return;
        }
        // Status 0 and status 2 each show a toast and block all actions below.
        if (videoInfo.getStatus() == 0) {
            ToastUtils.show(context, "视频正在审核中");
            return;
        } else if (videoInfo.getStatus() == 2) {
            ToastUtils.show(context, "视频已被删除");
            return;
        }
        int id = view.getId();
        if (id == ResourceIds.id.video_cover) {
            // 点击封面不做处理
        } else if (id == ResourceIds.id.praise_count || id == ResourceIds.id.praise_icon) {
            handlePraiseClick();
        } else if (id == ResourceIds.id.comment_count || id == ResourceIds.id.comment_icon) {
            openComment();
        } else if (id == ResourceIds.id.gift_icon) {
            openGift();
        } else if (id == ResourceIds.id.share_icon) {
            openShare();
        }
    }

    /**
     * 赞
     */
    private void handlePraiseClick() {
        // The network check runs before login, so offline users only see the no-network toast.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            ToastUtils.showRes(context, ResourceIds.string.no_network);
        } else {
            LoginHelper.runAfterLogin(context, new Runnable() {
                @Override
                public void run() {
                    // When praising is disabled, the click is dropped silently. The hasPraise
                    // state picks the request: praised leads to cancel, not praised leads to
                    // praise.
                    if (praiseEnabled) {
                        if (videoInfo.isHasPraise()) {
                            requestCancelPraise();
                        } else {
                            if (!praiseReported) {
                                praiseReported = true;
                                KtvStatistics.onEvent(context, "ktv_click_video_praise", "1#" + videoInfo.getVideoId());
                            }
                            requestPraise();
                        }
                    }
                }
            });
        }
    }

    private void openComment() {
        KtvStatistics.onEvent(context, "ktv_click_video_comment", "1#" + videoInfo.getVideoId());
        // The current play position is attached only when the player view was found. Otherwise the
        // event carries whatever default VideoStateEvent gives it.
        VideoStateEvent videoEvent = new VideoStateEvent(291);
        if (playerView != null) {
            videoEvent.playPositionMs = playerView.getPlayPositionMs();
        }
        EventBus.getDefault().post(videoEvent);
    }

    /**
     * 打开礼物弹窗
     */
    private void openGift() {
        LoginHelper.runAfterLogin(context, new Runnable() {
            @Override
            public void run() {
                KtvStatistics.onEvent(context, "ktv_click_video_gift", "1#" + videoInfo.getVideoId());
                EventBus.getDefault().post(new OpenGiftPanelEvent());
            }
        });
    }

    private void openShare() {
        KtvStatistics.onEvent(context, "ktv_click_video_share", "1#" + videoInfo.getVideoId());
        // The initiator is built from the host fragment's page key, so the share panel is tied to
        // the page that opened it.
        Initiator initiator = Initiator.create(getFragment().getPageKey());

        KtvOpusSharePanel panel = new KtvOpusSharePanel(context, 1, 29, new KtvOpusSharePanel.ClickListener() {
            @Override
            public void onClick(int id) {
                // The listener runs later, after the panel is shown, so it re-checks videoInfo.
                // Ids other than 1 and 8 are ignored here.
                if (videoInfo != null) {
                    if (id == 1) {      //转发
                        Bundle bundle = new Bundle();
                        bundle.putInt("share_from", 2);
                        bundle.putParcelable("video_info", videoInfo);
                        FragmentLauncher.startFragment(ForwardOpusFragment.class, bundle, false);
                    } else if (id == 8) {       //转发给朋友
                        Bundle bundle = new Bundle();
                        bundle.putInt("videoId", videoInfo.getVideoId());
                        bundle.putInt("PageType", 108);
                        FragmentLauncher.startFragment(ShareToFriendFragment.class, bundle);
                    }
                }
            }
        });
        panel.setShareContent(ShareContent.fromVideo(videoInfo));
        panel.setSubType(videoInfo.getVideoId());
        panel.show(context, initiator);
    }
    
    /**
     * Public so callers can refresh the icon after changing hasPraise themselves. It reads
     * videoInfo directly, so it needs a bound VideoInfo.
     */
    public void updatePraiseIcon() {
        if (praiseIcon != null) {
            if (videoInfo.isHasPraise()) {
                praiseIcon.setImageResource(ResourceIds.drawable.praise_on);
            } else {
                praiseIcon.setImageResource(ResourceIds.drawable.praise_off);
            }
        }
    }

    private void updatePraiseCount() {
        if (praiseCountText != null) {
            praiseCountText.setText(CountFormatter.formatCount(videoInfo.getPraiseNum()));
        }
    }

    private void updateShareVisibility() {
        if (videoInfo != null) {
            // A privateShow value of 1 hides the share icon. Any other value shows it.
            if (videoInfo.getPrivateShow() == 1) {
                shareIcon.setVisibility(View.GONE);
            } else {
                shareIcon.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Changes the icon and the local hasPraise and praise count without a server round trip, so
     * the shown count is a local estimate. For example, 5 becomes 6 on praise, and 3 becomes 2 on
     * cancel. A count of 0 stays 0 on cancel instead of going negative.
     */
    private void updatePraiseState(boolean flag, boolean animation) {
        if (flag) {
            this.praiseIcon.setImageResource(ResourceIds.drawable.praise_on);
            if (animation) {
                Animation anim = AnimationUtils.loadAnimation(context, ResourceIds.anim.praise_anim);
                // Fill-after is off, so the view returns to its normal state when the animation
                // ends.
                anim.setFillAfter(false);
                this.praiseIcon.startAnimation(anim);
            }
            videoInfo.setHasPraise(true);
            videoInfo.setPraiseNum(videoInfo.getPraiseNum() + 1);
        } else {
            this.praiseIcon.setImageResource(ResourceIds.drawable.praise_off);
            videoInfo.setHasPraise(false);
            videoInfo.setPraiseNum((videoInfo.getPraiseNum() - 1) >= 0 ? (videoInfo.getPraiseNum() - 1) : 0);
        }
        updatePraiseCount();
    }

    private void requestPraise() {
        if (!praiseRequesting) {
            praiseRequesting = true;
            new PraiseProtocol(context).request(videoInfo.getVideoId(), new PraiseProtocol.Callback() {
                @Override
                public void success(HashMap hashMap) {
                    praiseRequesting = false;
                    // State changes only when the response map has a "flag" key set to true. A
                    // success without it just clears the in-flight flag, leaving icon and count
                    // unchanged.
                    if (hashMap != null && hashMap.containsKey("flag") && (Boolean) hashMap.get("flag")) {
                        videoInfo.setHasPraise(true);
                        updatePraiseState(true, true);
                    }
                }

                @Override
                public void fail(int errorCode, String errorMessage, ProtocolError content) {
                    praiseRequesting = false;
                    ToastUtils.show(context, errorMessage);
                }
            });
        }
    }

    public void setPraiseEnabled(boolean praiseEnabled) {
        this.praiseEnabled = praiseEnabled;
    }

    /**
     * Named for greenrobot EventBus, which delivers these events on the main thread. Only event
     * code 293 is handled, and only while visible and with rotation enabled. The count is re-read
     * from videoInfo, so whatever posted the event must have already updated getCommentNum.
     */
    public void onEventMainThread(VideoStateEvent event) {
        if (!isHidden && rotating) {
            if (event.event == 293) {
                if (videoInfo != null) {
                    commentCountText.setText(CountFormatter.formatCount(videoInfo.getCommentNum()));
                }
            }
        }
    }

    /**
     * Adds the event's giftPersonNum to the cached total before showing it. For example, a total
     * of 4 plus an event carrying 2 shows 6. Like the comment handler, it is skipped while hidden
     * or when rotation is disabled.
     */
    public void onEventMainThread(GiftSendEvent event) {
        if (!isHidden && rotating) {
            if (videoInfo != null) {
                videoInfo.setGiftPersonNum(videoInfo.getGiftPersonNum() + event.giftPersonNum);
                giftCountText.setText(CountFormatter.formatCount(videoInfo.getGiftPersonNum()));
            }
        }
    }

    /**
     * Event code 21 starts the rotation and code 22 stops it. Other codes, and any event while
     * hidden, are ignored.
     */
    public void onEventMainThread(PlaybackEvent event) {
        if (!isHidden) {
            if (event.event == 21) {
                startRotation();
            } else if (event.event == 22) {
                stopRotation();
            }
        }
    }

    public void onEventMainThread(ContainerEvent2 event) {
        if (!isHidden && videoInfo != null) {
            // Only events for the bound video's id are handled, so updates for other videos on the
            // same bus cannot change this share icon.
            if (event.event == 17
                    && event.videoId == videoInfo.getVideoId()) {
                updateShareVisibility();
            }
        }
    }

    //取消赞作品
    private void requestCancelPraise() {
        if (!praiseRequesting) {
            praiseRequesting = true;
            new CancelPraiseProtocol(context).request(videoInfo.getVideoId(), new CancelPraiseProtocol.Callback() {
                @Override
                public void success(HashMap hashMap) {
                    praiseRequesting = false;
                    if (hashMap != null && hashMap.containsKey("flag") && (Boolean) hashMap.get("flag")) {
                        videoInfo.setHasPraise(false);
                        updatePraiseState(false, true);
                    }
                }

                @Override
                public void fail(int errorCode, String errorMessage, ProtocolError content) {
                    praiseRequesting = false;
                    ToastUtils.show(context, errorMessage);
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the endless animator so it does not keep driving the cover after teardown.
        stopRotation();
    }

}

/*
 * Runs one short-video player page: it attaches a KtvSvPlayerView to the hosting fragment's
 * lifecycle, to page visibility and to surface create and destroy callbacks, and forwards player
 * callbacks to other components as VideoPlayStateEvent posts on the EventBus. Playback passes two
 * gates: canPlay, which blocks a listen-in-locked video until a flower gift unlocks it, and
 * PlayRestrictionHelper through restrictionCallback, whose failure latches restrictionLocked until
 * unlock() runs. The expected order is onViewCreated, bindVideoInfo, playVideo (an asynchronous
 * prepare), then onPlayerPrepared, which starts playback only when the page is visible and not
 * pausing; setPageVisible(false) stops playback and releases the surface. Two runnables on the UI
 * handler share the view state: refreshRunnable re-posts itself every 300 ms to move the seek bar,
 * and hideControlsRunnable hides the controls 3 s after the last interaction.
 */
package com.zaltatro.ktv.android.video.ad;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.msgcenter.utils.DateFormatter;
import com.zaltatro.common.restriction.PlayRestrictionHelper;
import com.zaltatro.common.restriction.callback.RestrictionCallback;
import com.zaltatro.common.utils.DimenUtils;
import com.zaltatro.common.utils.LogUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dto.sing.event.VideoInfo;
import com.zaltatro.fanxing.SvDecodeConfigHelper;
import com.zaltatro.fanxing.shortvideo.common.ShortVideoInitializer;
import com.zaltatro.fanxing.shortvideo.widget.FirstFrameImageView;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.event.GiftSentEvent;
import com.zaltatro.ktv.android.common.account.UserManager;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.delegate.BaseDelegate;
import com.zaltatro.ktv.android.common.dialog.DialogHelper;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.common.user.LoginHelper;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.playopus.chorus.SendGiftController;
import com.zaltatro.ktv.android.taskcenter.TaskCenterFragment;
import com.zaltatro.ktv.android.video.activity.VideoPlayerFragment;
import com.zaltatro.ktv.android.video.event.ListenInEvent;
import com.zaltatro.ktv.android.video.event.VideoPlayStateEvent;
import com.zaltatro.ktv.android.video.launcher.NativeLibLoader;
import com.zaltatro.ktv.android.video.launcher.SvUtils;
import com.zaltatro.ktv.android.video.view.CircleSeekBar;
import com.zaltatro.ktv.android.video.view.KtvSvPlayerView;
import com.zaltatro.ktv.framework.common.util.ConfigPrefs;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.tools.util.ClickFilter;
import com.zaltatro.svplayer.DataSource;
import com.zaltatro.svplayer.IVideoPlayer;
import com.zaltatro.svplayer.SVPlayerEntry;
import com.zaltatro.svplayer.api.IMediaPlayerListener;
import com.zaltatro.svplayer.api.IPlayerView;
import com.zaltatro.svplayer.log.IPlayerLog;
import com.zaltatro.svplayer.log.PlayerLog;

import de.greenrobot.event.EventBus;

/**
 * Acts as the click handler for the play button, the flower button and the player view, as the
 * player's media listener, and as its surface-update listener, so one instance holds the state for
 * all three roles.
 */
public class VideoPlayerDelegate extends BaseDelegate implements View.OnClickListener, IMediaPlayerListener, IPlayerView.ISurfaceUpdateListener {
    /**
     * Static, so every instance shares it; onViewCreated overwrites it from ConfigPrefs with a
     * default of 10. It is used as the flower threshold, in the button label and in the unlock
     * toast.
     */
    private static int teachNeedFlower = 10;
    private final String TAG = "VideoPlayerDelegate";
    private final String SVPLAYER_TAG = "SVPlayerTAG";
    private FrameLayout videoContainer;
    private KtvSvPlayerView playerView;
    private FirstFrameImageView firstFrameView;
    private ImageView playButton;
    private VideoInfo videoInfo;
    /**
     * Stored even before the views exist; setPageVisible only acts on the views once viewCreated
     * is true.
     */
    private boolean isPageVisible = false;
    private boolean viewCreated = false;
    // Surface 销毁时标记，等 Surface 重建后恢复播放
    private boolean pendingFrameRestore = false;
    /**
     * Set by onSurfaceAvailable and cleared by onSurfaceDestory; onResume and refreshFrameBitmap
     * read it to decide whether the surface can be used.
     */
    public boolean surfaceAvailable = false;
    /**
     * Starts as true, so a prepare that finishes before the first onResume pauses playback instead
     * of starting it.
     */
    private boolean isPausing = true;
    private KtvEmptyView emptyView;
    private CircleSeekBar progressSeekBar;
    private TextView positionText;
    private TextView durationText;
    private View listenInLayout;
    private TextView flowerButton;
    private SendGiftController flowerHelper;
    /**
     * Set only by onPlayerPrepared on an active, playable page, and cleared by resetPlayback;
     * togglePlayback ignores taps until it is true.
     */
    private boolean prepared = false;
    private int videoDurationMs;
    private View controlsView;
    /**
     * This flag and surfaceReady make VideoPlayStateEvent(16) post at most once between resets;
     * resetFlags, releasePlayer and onSurfaceDestory clear both flags.
     */
    private boolean renderNotified = false;
    private boolean surfaceReady = false;

    /**
     * True while the user drags the seek bar, so refreshRunnable does not move the thumb under the
     * finger.
     */
    private boolean progressSeekBarClick = false;

    /**
     * A local balance that setFlowerState fills in and each GiftSentEvent of type 1 lowers;
     * hasFlowerInfo stays false until a count has been supplied.
     */
    private int flowerCount = 0;
    private boolean hasFlowerInfo = false;
    /**
     * restrictedType is recorded by restrictionCallback.show and picks which statistics event
     * onPlayerPrepared logs; restrictionLocked makes resumePlay return at once until unlock()
     * clears it.
     */
    private int restrictedType = 0;
    private boolean restrictedFlag = false;
    private boolean restrictionLocked = false;
    /**
     * Read once when the field is initialised; bindVideoInfo halves these values to bound the size
     * of the cover decode.
     */
    private int[] screenSize = DimenUtils.getScreenSize(getContext());

    /**
     * unlock clears the latch and calls resumePlay, which checks the restriction again; dismiss
     * closes the page; show records the type and logs the matching modal-show event.
     */
    private RestrictionCallback restrictionCallback = new RestrictionCallback() {
        @Override
        public void unlock() {
            restrictionLocked = false;
            resumePlay();
        }

        @Override
        public void dismiss() {
            getFragment().finish();
        }

        @Override
        public void show(int type) {
            restrictedType = type;
            if (restrictedType == 2) {
                KtvStatistics.onEvent(activity, "ktv_shortvideo_time_restricted_modal_show");
            } else if (restrictedType == 1) {
                KtvStatistics.onEvent(activity, "ktv_shortvideo_duration_restricted_modal_show");
            }
        }
    };

    public VideoPlayerDelegate(KtvBaseFragment fragment) {
        super(fragment);
        // Sends SDK log lines to Android Log only when LogUtils.DEBUG is set, with SVPLAYER_TAG
        // prepended to the tag; for example, tag "Decoder" is logged under "SVPlayerTAG Decoder".
        PlayerLog.registerLogger(new IPlayerLog() {
            @Override
            public void e(String tag, String msg) {
                if (LogUtils.DEBUG) {
                    Log.e(SVPLAYER_TAG + " " + tag, msg);
                }
            }

            @Override
            public void d(String tag, String msg) {
                if (LogUtils.DEBUG) {
                    Log.d(SVPLAYER_TAG + " " + tag, msg);
                }
            }

            @Override
            public void i(String tag, String msg) {
                if (LogUtils.DEBUG) {
                    Log.i(SVPLAYER_TAG + " " + tag, msg);
                }
            }

            @Override
            public void w(String tag, String msg) {
                if (LogUtils.DEBUG) {
                    Log.w(SVPLAYER_TAG + " " + tag, msg);
                }
            }

            @Override
            public void v(String tag, String msg) {
                if (LogUtils.DEBUG) {
                    Log.v(SVPLAYER_TAG + " " + tag, msg);
                }
            }
        });
        // Native libraries and the player entry are set up only when SvUtils reports support;
        // ShortVideoInitializer runs in every case.
        initPlayerSdk();
        ShortVideoInitializer.init();
    }

    public KtvSvPlayerView getPlayerView() {
        return playerView;
    }

    public void setRestrictedFlag(boolean restrictedFlag) {
        this.restrictedFlag = restrictedFlag;
    }

    public void setRestrictionLocked(boolean locked) {
        this.restrictionLocked = locked;
    }

    /**
     * Returns true when playback is allowed; restrictionCallback is passed so the helper can
     * report through it.
     */
    private boolean checkRestriction() {
        return !PlayRestrictionHelper.isRestricted(activity, restrictionCallback);
    }

    @Override
    public void onViewCreated(View mainView) {
        super.onViewCreated(mainView);
        teachNeedFlower = ConfigPrefs.getInt("videoTeachNeedFlower", 10);
        videoContainer = (FrameLayout) mainView.findViewById(ResourceIds.ViewIds.videoContainer);
        playerView = (KtvSvPlayerView) mainView.findViewById(ResourceIds.ViewIds.playerView);
        // Listener and click registrations made here are undone in onDestroyView.
        playerView.setPlayerListener(this);
        playerView.setSurfaceUpdateListener(this);
        playerView.setOnClickListener(this);
        firstFrameView = (FirstFrameImageView) mainView.findViewById(ResourceIds.ViewIds.firstFrameImage);
        firstFrameView.setDisplaySize(4, screenSize[0], screenSize[1], 9, 16);
        playButton = (ImageView) mainView.findViewById(ResourceIds.ViewIds.playButton);
        emptyView = (KtvEmptyView) mainView.findViewById(ResourceIds.ViewIds.emptyView);
        // The loading state stays visible until playback starts, the controls appear, or the
        // content turns out to be blocked.
        emptyView.showLoading();
        progressSeekBar = (CircleSeekBar) mainView.findViewById(ResourceIds.ViewIds.progressSeekBar);
        controlsView = mainView.findViewById(ResourceIds.ViewIds.controlsLayout);
        positionText = (TextView) mainView.findViewById(ResourceIds.ViewIds.positionText);
        durationText = (TextView) mainView.findViewById(ResourceIds.ViewIds.durationText);
        // From here on, setPageVisible can touch the views.
        viewCreated = true;

        // While the user drags, onProgressChanged only reformats the position label, and the label
        // text is replaced only when it changes; the seek happens once, on release.
        progressSeekBar.setOnSeekBarChangeListener(new CircleSeekBar.OnSeekChangeListener() {
            @Override
            public void onProgressChanged(CircleSeekBar seekBar, long progress, boolean fromUser) {
                if (positionText != null) {
                    String text = String.format("%s", DateFormatter.formatDuration(progress));
                    if (!TextUtils.equals(text, positionText.getText()))
                        positionText.setText(text);
                }
            }

            @Override
            public void onStartTrackingTouch(CircleSeekBar seekBar) {
                // Cancels the pending auto-hide so the controls stay visible during the drag.
                progressSeekBarClick = true;
                getUiHandler().removeCallbacks(hideControlsRunnable);
            }

            @Override
            public void onStopTrackingTouch(CircleSeekBar seekBar) {
                // The seek runs before the drag flag clears, so the next refresh tick reads the
                // position after the seek; the hide timer is then re-armed for 3 s.
                seekTo((int) seekBar.getProgress());
                progressSeekBarClick = false;
                postDelayed(hideControlsRunnable, 3000L);
            }
        });

        playButton.setOnClickListener(this);
        listenInLayout = mainView.findViewById(ResourceIds.ViewIds.listenInLayout);
        flowerButton = (TextView) mainView.findViewById(ResourceIds.ViewIds.flowerButton);
        flowerButton.setText(teachNeedFlower + "收听");
        // Kept hidden until bindVideoInfo or setListenIn decides whether the video is locked.
        listenInLayout.setVisibility(View.GONE);
        flowerButton.setOnClickListener(this);
    }

    public void setFlowerState(int flowerCount, boolean hasFlower) {
        this.flowerCount = flowerCount;
        this.hasFlowerInfo = hasFlower;
    }

    /**
     * Lowers the local balance by one for each event of type 1, whatever the gift size, and never
     * below zero; for example, 12 becomes 11.
     */
    public void onEventMainThread(GiftSentEvent event) {
        if (destroyed) {
            return;
        }
        if (event.type == 1) {
            if (flowerCount > 0) {
                flowerCount--;
            }
        }
    }

    /**
     * A state of 1 hides the listen-in overlay and any other value shows it; nothing happens
     * before a video is bound.
     */
    public void setListenIn(int listenState) {
        if (videoInfo != null) {
            videoInfo.setIsListenIn(listenState);
            if (listenInLayout != null) {
                listenInLayout.setVisibility(listenState == 1 ? View.GONE : View.VISIBLE);
            }
        }
    }

    /**
     * Position 0 is ignored, so a stopped or just-started player does not snap the thumb back, and
     * a zero duration is ignored too. For duration 185000 and position 3000, the max and the
     * duration text are set once, and later ticks only move the progress.
     */
    private void updateProgress(int duration, int position) {
        if (position == 0) {
            return;
        }
        if (duration == 0 && position != 0) {
            return;
        }

        if (progressSeekBar.getMax() != duration) {
            progressSeekBar.setMax(duration);
            String text = String.format("%s", DateFormatter.formatDuration(duration));
            durationText.setText(text);
        }

        if (progressSeekBar.getProgress() != position) {
            progressSeekBar.setProgress(position);
        }
    }

    private void initPlayerSdk() {
        if (SvUtils.isSupportSvMode()) {
            NativeLibLoader.loadNativeLibraries();
            SVPlayerEntry.init(getContext());
        }
    }

    /**
     * Skips the call when the loading view is already visible.
     */
    public void showLoading() {
        if (emptyView != null && emptyView.getLoadingView().getVisibility() != View.VISIBLE) {
            emptyView.showLoading();
        }
    }

    public void hideEmptyView() {
        if (emptyView != null) {
            emptyView.hideAllView();
        }
    }

    /**
     * Returns false when no video is bound, or when getWhite() is 6 and getIsListenIn() is not 1;
     * for example, white 6 with listen-in 0 is blocked, and the same video with listen-in 1 plays.
     */
    private boolean canPlay() {
        if (videoInfo == null) {
            return false;
        }
        boolean whiteCannotPlay = videoInfo.getWhite() == 6 && (videoInfo.getIsListenIn() != 1);
        return !whiteCannotPlay;
    }

    /**
     * A null argument keeps the previous video. This must run after onViewCreated because it sets
     * listenInLayout's visibility without a null check.
     */
    public void bindVideoInfo(VideoInfo videoInfo) {
        if (videoInfo == null) {
            return;
        }
        this.videoInfo = videoInfo;
        if (!canPlay()) {
            // No playback will come to clear the loading state for a blocked video, so it is
            // hidden here.
            listenInLayout.setVisibility(View.VISIBLE);
            hideEmptyView();
        } else {
            listenInLayout.setVisibility(View.GONE);
        }
        String cover = videoInfo.getVideoFrame();
        Log.d("zzp", "mImgFirstFrame load:" + firstFrameView);
        if (!TextUtils.isEmpty(cover) && firstFrameView != null) {
            // The tag holds the last cover URL; the old bitmap and the display size are reset only
            // when the URL changes, so rebinding the same video keeps the cover already shown.
            Object covertag = firstFrameView.getTag();
            if (covertag == null || !TextUtils.equals(covertag.toString(), cover)) {
                if (LogUtils.DEBUG) {
                    LogUtils.debug(TAG, "updateVideoCover: mImgFirstFrame= tag =" + covertag);
                }
                firstFrameView.setDisplaySize(4, screenSize[0], screenSize[1], 9, 16);
                firstFrameView.setImageBitmap(null);
            }
            firstFrameView.setTag(cover);
            if (LogUtils.DEBUG) {
                LogUtils.debug(TAG, "updateVideoCover: mImgFirstFrame=" + cover + " ,visibility=" + ((KtvBaseFragment) fragmentRef.get()).getUserVisibleHint());
            }
            // For example, a 1080x1920 screen gives a 540x960 decode target.
            int viewWidth = screenSize[0] / 2;
            int viewHeight = screenSize[1] / 2;
            com.bumptech.glide.Glide.with((Fragment) fragmentRef.get())
                    .load(cover)
                    .asBitmap()
                    .placeholder(ResourceIds.DrawableRes.coverPlaceholder)
                    .override(viewWidth, viewHeight)
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE)
                    .into(new com.bumptech.glide.request.target.BitmapImageViewTarget(firstFrameView) {
                        @Override
                        public void onResourceReady(Bitmap bitmap, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> transition) {
                            // The display size is worked out again from the decoded bitmap's own
                            // dimensions, replacing the fixed values set before loading.
                            firstFrameView.setDisplaySize(4, screenSize[0], screenSize[1], bitmap.getWidth(), bitmap.getHeight());
                            firstFrameView.setImageBitmap(bitmap);
                        }
                    });
        }
    }

    @Override
    public void onClick(View view) {
        // The checks run in order: video, player, context, status 0 and status 2 toasts. Only
        // after them does the 300 ms fast-click filter apply, so the status toasts show even on
        // rapid taps.
        if (videoInfo == null) {
            return;
        }
        if (videoInfo.getPlayer() == null) {
            return;
        }
        if (getContext() == null) {
            return;
        }
        if (videoInfo.getStatus() == 0) {
            ToastUtils.show(activity, "视频正在审核中");
            return;
        }

        if (videoInfo.getStatus() == 2) {
            ToastUtils.show(activity, "视频已被删除");
            return;
        }

        if (ClickFilter.isFastClick(300)) {
            return;
        }

        int id = view.getId();
        if (id == ResourceIds.ViewIds.playButton) {
            togglePlayback();
        } else if (id == ResourceIds.ViewIds.flowerButton) {
            // Spending flowers needs a logged-in user, so the handler is wrapped in runAfterLogin.
            LoginHelper.runAfterLogin(activity, "VideoPlayerDelegate.ktv_consume_flower_view", new Runnable() {
                @Override
                public void run() {
                    onFlowerButtonClicked();
                }
            });
        } else if (id == ResourceIds.ViewIds.playerView) {
            // Tapping the video toggles the controls, but not for a locked video.
            if (!canPlay()) {
                return;
            }
            setControlsVisible(controlsView.getVisibility() != View.VISIBLE);
        }
    }

    /**
     * Logs the click with "1#" plus the video id, then branches three ways. Without a known count,
     * it shows a toast and asks VideoPlayerFragment to reload the free gifts. With a count below
     * teachNeedFlower, it offers the task center. Otherwise it sends the gift; with a threshold of
     * 10, a count of 9 opens the dialog and 10 sends.
     */
    private void onFlowerButtonClicked() {
        KtvStatistics.onEventWithValue(activity, "ktv_click_video_teach_flower", "1#" + videoInfo.getVideoId());
        if (hasFlowerInfo) {
            if (flowerCount < teachNeedFlower) {
                DialogHelper.showConfirmDialog(activity, "鲜花数量不足，去做任务获取鲜花吧",
                        "去任务中心",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (getFragment() != null) {
                                    getFragment().startFragment(TaskCenterFragment.class, null);
                                }
                                dialog.dismiss();
                            }
                        }, "取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
            } else {
                showFlowerReward(videoInfo);
            }
        } else {
            ToastUtils.showMessage(activity, "正在请求鲜花数量，请稍后再试");
            if (getFragment() != null && getFragment() instanceof VideoPlayerFragment) {
                ((VideoPlayerFragment) getFragment()).loadFreeGifts();
            }
        }
    }

    /**
     * Needs an active page, a user id above zero and a bound video. Success only sends the gift;
     * the listen-in state changes later, when a ListenInEvent arrives.
     */
    public void showFlowerReward(VideoInfo video) {
        if (!active || UserManager.getUserId() <= 0 || videoInfo == null) {
            return;
        }
        flowerHelper = ensureFlowerHelper(video);
        if (flowerHelper == null) {
            return;
        }
        String imgUrl = ImageUrlUtils.getFullUrl("/sing_img/2cae9fc3fe4d5a95cfa748ac806aa2cb.png");
        flowerHelper.sendGiftWithSource(1, teachNeedFlower, imgUrl, "鲜花", 0, 0, "", 7);
    }

    /**
     * Reuses the controller while the video id and the receiver match, and builds a new one when
     * either differs. The video must have a non-null player, which onClick has already checked.
     */
    private SendGiftController ensureFlowerHelper(VideoInfo video) {
        long videoId = video.getVideoId();
        long uid = video.getPlayer().getPlayerId();
        if (flowerHelper == null || flowerHelper.getOpusId() != videoId || flowerHelper.getReceiverId() != uid) {
            flowerHelper = new SendGiftController(activity, videoId, uid, false);
        }
        return flowerHelper;
    }

    /**
     * Acts only for the bound video. Marking it as listened-in makes canPlay return true, but
     * playback is not started here.
     */
    public void onEventMainThread(ListenInEvent event) {
        if (!active || event == null || videoInfo == null || event.videoId != videoInfo.getVideoId()) {
            return;
        }
        ToastUtils.show(activity, activity.getResources().getString(ResourceIds.KtvStringResource.listenInUnlocked, teachNeedFlower));
        videoInfo.setIsListenIn(1);
        listenInLayout.setVisibility(View.GONE);
    }

    private void togglePlayback() {
        // Taps before onPlayerPrepared has run do nothing.
        if (!isPrepared()) {
            return;
        }
        KtvSvPlayerView player = playerView;
        if (player == null) {
            return;
        }
        if (player.isPlaying()) {
            pausePlay();
            playButton.setImageResource(ResourceIds.DrawableRes.iconPlay);
            // 取消自动隐藏，让播放按钮常显
            removeCallbacks(hideControlsRunnable);
        } else {
            // Resuming restarts the 300 ms progress loop and the 3 s auto-hide; each one is
            // removed first so that only one copy stays queued.
            resumePlay();
            playButton.setImageResource(ResourceIds.DrawableRes.iconPause);
            removeCallbacks(refreshRunnable);
            postDelayed(refreshRunnable, 300L);
            removeCallbacks(hideControlsRunnable);
            postDelayed(hideControlsRunnable, 3000L);
        }
    }

    private boolean isPrepared() {
        return prepared;
    }

    /**
     * A failed check latches restrictionLocked, so later calls return without asking the helper
     * again until restrictionCallback.unlock clears the latch. The player restarts only from the
     * pausing state; a stopped player is left for the prepare path.
     */
    public void resumePlay() {
        if (restrictionLocked || !checkRestriction()) {
            restrictionLocked = true;
            return;
        }
        EventBus.getDefault().post(new VideoPlayStateEvent(21));
        if (playerView != null && playerView.isPausing()) {
            playerView.startPlay();
            hideEmptyView();
            removeCallbacks(refreshRunnable);
            postDelayed(refreshRunnable, 300L);
        }
    }

    /**
     * On an inactive page, playback is stopped if the page is visible, and prepared stays false.
     * On a visible page that is pausing, playback is paused. Otherwise playback starts after the
     * restriction check, and the loading view, the duration and the refresh loop are set up. On a
     * hidden page, only prepared and the duration are stored.
     */
    public void onPlayerPrepared() {
        if (!canPlay()) {
            return;
        }
        if (!active) {
            if (isPageVisible) {
                stopPlay();
            }
            return;
        }
        prepared = true;
        // Cached here so refreshRunnable and updateDurationText do not have to query the player on
        // every tick.
        videoDurationMs = (int) playerView.getPlayDurationMs();
        if (LogUtils.isDebugEnabled()) {
            Log.i("zzp", "VideoPlayerDelegate onPrepare mIsPageVisible:" + isPageVisible + " isPausing:" + isPausing);
        }
        if (isPageVisible) {
            if (isPausing) {
                pausePlay();
            } else {
                if (restrictionLocked) {
                    return;
                }
                if (!restrictionLocked || restrictedFlag) {
                    if (!checkRestriction()) {
                        if (restrictedType == 2) {
                            KtvStatistics.onEvent(activity, "ktv_shortvideo_time_restricted_modal_show");
                        } else if (restrictedType == 1) {
                            KtvStatistics.onEvent(activity, "ktv_shortvideo_duration_restricted_modal_show");
                        }
                        return;
                    }
                }
                EventBus.getDefault().post(new VideoPlayStateEvent(21));
                playerView.startPlay();
                hideEmptyView();
                updateDurationText();
                removeCallbacks(refreshRunnable);
                postDelayed(refreshRunnable, 300L);
            }
        }
    }

    /**
     * The seek bar max comes from the cached duration, while the label asks the player again.
     */
    private void updateDurationText() {
        if (durationText == null || progressSeekBar == null) {
            return;
        }

        progressSeekBar.setMax(videoDurationMs);

        String text = String.format("%s", DateFormatter.formatDuration(playerView.getPlayDurationMs()));
        if (!TextUtils.equals(text, durationText.getText()))
            durationText.setText(text);
    }

    public void setPrepared(boolean prepared) {
        this.prepared = prepared;
    }

    /**
     * Re-posts itself every 300 ms and stops for good once the fragment is no longer alive or the
     * player view is gone. Callers remove it before posting so that two loops never run. During a
     * drag it skips the update but keeps looping, and it fills in the duration lazily if prepare
     * reported zero.
     */
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            if (!getFragment().isAlive() || playerView == null) {
                return;
            }
            long curPosition = playerView.getPlayPositionMs();
            if (LogUtils.DEBUG) {
                LogUtils.verbose(TAG, "mRefreshRunnable position:" + curPosition + " mProgressSeekBarClick:" + progressSeekBarClick);
            }
            if (!progressSeekBarClick) {
                if (videoDurationMs <= 0) {
                    videoDurationMs = (int) playerView.getPlayDurationMs();
                }
                updateProgress(videoDurationMs, (int) curPosition);
            }
            postDelayed(this, 300L);
        }
    };

    // 进度条 + 时长信息控制栏自动隐藏 Runnable
    private Runnable hideControlsRunnable = new Runnable() {
        @Override
        public void run() {
            // Hiding is skipped while the fragment has auto-hide disabled.
            if (getFragment().autoHideDisabled) {
                return;
            }
            if (!getFragment().isAlive() || controlsView == null) {
                return;
            }
            controlsView.setVisibility(View.GONE);
        }
    };

    /**
     * Becoming visible only hides the controls, and playback comes later through playVideo.
     * Becoming hidden reports the position to the restriction helper before the player is stopped,
     * then resets and releases it.
     */
    public void setPageVisible(boolean visible) {
        this.isPageVisible = visible;
        if (!viewCreated) {
            return;
        }
        if (visible) {
            setControlsVisible(false);
        } else {
            if (playerView != null) {
                PlayRestrictionHelper.reportPlayPosition(playerView.getPlayPositionMs());
            }
            resetPlayback();
            releasePlayer();
        }
    }

    /**
     * Shows the cover, stops playback, then clears prepared so that play taps are ignored until
     * the next prepare finishes.
     */
    public void resetPlayback() {
        showFirstFrame();
        stopPlay();
        setPrepared(false);
    }

    public void showFirstFrame() {
        if (LogUtils.isDebugEnabled()) {
            Log.d("zzp", "showFirstFrame");
        }
        firstFrameView.setVisibility(View.VISIBLE);
    }

    /**
     * Setting isPausing stops later prepare and surface callbacks from starting playback; the
     * progress loop is cancelled here, while the hide timer is not.
     */
    public void onPause() {
        isPausing = true;
        pausePlay();
        removeCallbacks(refreshRunnable);
    }

    public void onResume() {
        isPausing = false;
        if (isPageVisible) {
            setControlsVisible(false);
            // If the surface is not ready yet, onSurfaceAvailable does the restore when it
            // arrives.
            if (surfaceAvailable) {
                restoreAfterSurface();
            }
        }
    }

    /**
     * Showing the controls also clears the loading view, restarts the 3 s hide timer and restarts
     * the progress loop; hiding only changes visibility.
     */
    private void setControlsVisible(boolean visible) {
        if (visible) {
            hideEmptyView();
            controlsView.setVisibility(View.VISIBLE);
            getUiHandler().removeCallbacks(hideControlsRunnable);
            postDelayed(hideControlsRunnable, 3000L);
            removeCallbacks(refreshRunnable);
            postDelayed(refreshRunnable, 300L);
        } else {
            controlsView.setVisibility(View.GONE);
        }
    }

    /**
     * Ignored while the page is hidden. A blocked video only clears the loading view. Any current
     * playback is stopped before the new source is set.
     */
    public void playVideo(String localPath) {
        if (!isPageVisible) {
            return;
        }
        if (!canPlay()) {
            hideEmptyView();
            return;
        }
        if (playerView.isPlaying() || playerView.isPausing()) {
            stopPlay();
        }
        setPlaySource(localPath);
    }

    private void setPlaySource(String localPath) {
        DataSource dataSource = new DataSource();
        dataSource.setPath(localPath);
        if (LogUtils.DEBUG) {
            LogUtils.debug(TAG, "_setPlaySource: source=" + localPath);
        }
        // 按解码配置决定是否使用硬解
        dataSource.setUseHardware(!SvDecodeConfigHelper.isSoftDecodeForced());
        playerView.setDataSource(KGCommonApplication.getContext(), dataSource);
        // Clearing the render flags before prepareAsync lets the first frame of the new source
        // post VideoPlayStateEvent(16) again.
        resetFlags();
        playerView.prepareAsync();
        if (LogUtils.DEBUG) {
            LogUtils.debug(TAG, "_setPlaySource: playerView.getVisibility()=" + playerView.getVisibility() + "playviewID=" + playerView.getSVPlayerViewID());
        }
        // resumePlay here restarts the player only if it is in the pausing state; otherwise
        // starting is left to onPlayerPrepared.
        if (isPageVisible && playerView.getVisibility() == View.VISIBLE) {
            resumePlay();
        }
    }

    public void resetFlags() {
        renderNotified = false;
        surfaceReady = false;
    }

    /**
     * The seek happens only when the player is in a playback state. An IllegalStateException or
     * NullPointerException is printed and swallowed, so a drag released at a bad moment is simply
     * dropped.
     */
    public void seekTo(int progress) {
        try {
            if (playerView != null) {
                int currentState = playerView.getPlayState();
                boolean inPlaybackState = playerView.isInPlaybackState();
                if (inPlaybackState) {
                    if (LogUtils.DEBUG) {
                        LogUtils.info(TAG, "onSurfaceAvailable seekTo: mCurrentState=" + currentState + " inPlaybackState=" + inPlaybackState);
                    }
                    playerView.seekTo(progress);
                }
            }
        } catch (IllegalStateException | NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts VideoPlayStateEvent(22) only when playback was actually running, so repeated calls
     * post nothing extra.
     */
    public void pausePlay() {
        if (playerView != null && playerView.isPlaying()) {
            playerView.pausePlay();
            EventBus.getDefault().post(new VideoPlayStateEvent(22));
        }
    }

    /**
     * Does nothing unless the player is playing or pausing.
     */
    public void stopPlay() {
        if (playerView != null) {
            if (playerView.isPlaying() || playerView.isPausing()) {
                playerView.stopPlay();
            }
        }
    }

    /**
     * Releases the surface, stops the player and clears the render flags so the next surface posts
     * the first-render event again; prepared is left as it is.
     */
    public void releasePlayer() {
        if (playerView != null) {
            if (LogUtils.DEBUG) {
                LogUtils.debug(TAG, "stopAndReleasePlayer: mPlayerViewID=" + playerView.getSVPlayerViewID() + " isFromPlayTrack =false");
            }
            playerView.releaseSurface();
            playerView.stopPlay();
            renderNotified = false;
            surfaceReady = false;
        }
    }

    private void restoreAfterSurface() {
        // Surface 曾被销毁时交给播放页重新开始播放，否则直接恢复
        if (pendingFrameRestore) {
            // The flag is cleared before the restart so that a second surface or resume callback
            // does not restart playback twice.
            pendingFrameRestore = false;
            showFirstFrame();
            ((VideoPlayerFragment) getFragment()).startPlayVideo();
        } else {
            resumePlay();
            hideFrameIfPlaying();
        }
    }

    /**
     * Keeps the cover visible until the player is in a playback state.
     */
    private void hideFrameIfPlaying() {
        if (playerView != null && playerView.isInPlaybackState()) {
            hideFirstFrame();
        }
    }

    /**
     * Copies a quarter-size snapshot of the player into the cover view, for example 270x480 from a
     * 1080x1920 view; it needs an available surface.
     */
    public void refreshFrameBitmap() {
        if (surfaceAvailable) {
            firstFrameView.setImageBitmap(playerView.getBitmap(playerView.getWidth() / 4, playerView.getHeight() / 4));
        }
    }

    public void hideFirstFrame() {
        if (LogUtils.isDebugEnabled()) {
            Log.d("zzp", "hideFirstFrame");
        }
        firstFrameView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onInfo(IVideoPlayer player, int what, int extra) {
        if (LogUtils.isDebugEnabled()) {
            LogUtils.info(TAG, "onInfo what" + what + " extra:" + extra);
        }
    }

    /**
     * Buffering start and end post the same event code, told apart by the object: 1 here and 2 in
     * onBufferingEnd.
     */
    @Override
    public void onBufferingStart(IVideoPlayer player, int percent, int state) {
        EventBus.getDefault().post(new VideoPlayStateEvent(20).setObj(1));
    }

    @Override
    public void onBufferingUpdate(IVideoPlayer player, int percent) {

    }

    @Override
    public void onBufferingEnd(IVideoPlayer player, int state) {
        EventBus.getDefault().post(new VideoPlayStateEvent(20).setObj(2));
    }

    @Override
    public void onCompletion(IVideoPlayer player) {
        if (LogUtils.isDebugEnabled()) {
            LogUtils.info(TAG, "onCompletion");
        }
        EventBus.getDefault().post(new VideoPlayStateEvent(18));
    }

    /**
     * The error type and code travel in the event's array; the method returns false.
     */
    @Override
    public boolean onError(IVideoPlayer player, int errorType, int errorCode) {
        if (LogUtils.isDebugEnabled()) {
            LogUtils.info(TAG, "onError what:" + errorType + " extra:" + errorCode);
        }

        EventBus.getDefault().post(new VideoPlayStateEvent(19, new Object[]{errorType, errorCode}));
        return false;
    }

    /**
     * Only posts VideoPlayStateEvent(17). The sizing below runs only in debug builds and is only
     * logged: a 720x1280 video (ratio 0.5625) on a 1080x2160 screen (ratio 0.5) takes the first
     * branch, giving a width of 1215 and a height of 2160.
     */
    @Override
    public void onPrepared(IVideoPlayer player) {
        if (LogUtils.isDebugEnabled()) {
            LogUtils.info(TAG, "onPrepared");
        }
        EventBus.getDefault().post(new VideoPlayStateEvent(17));
        if (LogUtils.DEBUG) {
            int videoWidth = player.getVideoWidth();
            int videoHeight = player.getVideoHeight();
            int mContainerHeight = DimenUtils.getScreenHeight(KGCommonApplication.getContext());
            int mContainerWidth = DimenUtils.getScreenWidth(KGCommonApplication.getContext());
            int finalViewHeight;
            int finalViewWidth;
            float videoRatio = (float) videoWidth / videoHeight;
            float windowRation = (float) mContainerWidth / mContainerHeight;
            if (videoRatio > windowRation) {
                finalViewWidth = (int) (mContainerHeight * videoRatio);
                finalViewHeight = mContainerHeight;
            } else {
                finalViewHeight = (int) (mContainerWidth / videoRatio);
                finalViewWidth = mContainerWidth;
            }
            LogUtils.debug(TAG, "onPrepared: videoWidth=" + videoWidth + " videoHeight=" + videoHeight + " mContainerHeight="
                    + mContainerHeight + " mContainerWidth=" + mContainerWidth + " videoRatio=" + videoRatio + " windowRation="
                    + windowRation + " finalViewHeight=" + finalViewHeight + " finalViewWidth=" + finalViewWidth);
        }
    }

    @Override
    public void onFirstFrameDemux(IVideoPlayer player) {

    }

    @Override
    public void onSeekComplete(IVideoPlayer player) {

    }

    /**
     * Whichever of this and onSurfaceUpdate finds the frame rendered first posts
     * VideoPlayStateEvent(16); the other sees renderNotified and skips.
     */
    @Override
    public void onFirstFrameRender(IVideoPlayer player) {
        if (LogUtils.isDebugEnabled()) {
            LogUtils.info(TAG, "onFirstFrameRender");
        }
        surfaceReady = true;
        if (!renderNotified) {
            renderNotified = true;
            EventBus.getDefault().post(new VideoPlayStateEvent(16));
        }
    }

    @Override
    public void onStopped(IVideoPlayer player) {

    }

    @Override
    public void onSurfaceUpdate() {
        if (!renderNotified && surfaceReady) {
            renderNotified = true;
            EventBus.getDefault().post(new VideoPlayStateEvent(16));
        }
    }

    /**
     * All render and surface flags are cleared. An active page shows the cover, and a visible one
     * also marks that playback must restart through the fragment once the surface returns.
     */
    public void onSurfaceDestory() {
        renderNotified = false;
        surfaceReady = false;
        surfaceAvailable = false;
        if (active) {
            // 播放中的 Surface 被销毁了，后续要重新恢复画面
            if (isPageVisible) {
                pendingFrameRestore = true;
            }
            showFirstFrame();
        }
    }

    /**
     * Restores at once only on a visible, created, active and non-pausing page; otherwise
     * onResume, which checks surfaceAvailable, does the restore later.
     */
    public void onSurfaceAvailable() {
        surfaceAvailable = true;
        if (isPageVisible && viewCreated && active && !isPausing) {
            restoreAfterSurface();
        }
    }

    /**
     * Detaches the listeners and cancels the hide timer; refreshRunnable ends by itself once the
     * fragment is no longer alive.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (playerView != null) {
            playerView.setPlayerListener(null);
            playerView.setSurfaceUpdateListener(null);
        }
        getUiHandler().removeCallbacks(hideControlsRunnable);
    }
}

/*
 * Drives one short-video player view inside a fragment: it binds the player, cover image, play
 * icon and loading view, loads a cover bitmap, gives the player a path, and starts, pauses or
 * stops it as page visibility, host pause state and the rendering surface change.
 * RestrictionChecker gates each start, and when it blocks, the locked flag holds playback until
 * the listener's unlock callback resumes it. Player callbacks become PlaybackEvent posts on the
 * default EventBus. When the surface is lost it marks a pending restore, so on its return either
 * the fragment's startPlayVideo reruns the whole flow or playback simply resumes. bindView must
 * run before the methods that touch views, since it fills those fields.
 */
package com.zaltatro.ktv.android.video.actionbar;

import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zaltatro.common.ad.RestrictionChecker;
import com.zaltatro.common.ad.d.RestrictionListener;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.DensityUtils;
import com.zaltatro.dto.sing.event.VideoInfo;
import com.zaltatro.fanxing.SvDecodeConfigHelper;
import com.zaltatro.fanxing.shortvideo.utils.FxAppUtils;
import com.zaltatro.fanxing.shortvideo.widget.FirstFrameImageView;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.delegate.KtvBaseDelegate;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.video.activity.VideoPlayerFragment;
import com.zaltatro.ktv.android.video.event.PlaybackEvent;
import com.zaltatro.ktv.android.video.sv.SvModeChecker;
import com.zaltatro.ktv.android.video.sv.SvModeInitializer;
import com.zaltatro.ktv.android.video.view.KtvSvPlayerView;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.util.click.ClickFilter;
import com.zaltatro.svplayer.DataSource;
import com.zaltatro.svplayer.IVideoPlayer;
import com.zaltatro.svplayer.SVPlayerEntry;
import com.zaltatro.svplayer.api.IMediaPlayerListener;
import com.zaltatro.svplayer.api.IPlayerView;
import com.zaltatro.svplayer.log.IPlayerLog;
import com.zaltatro.svplayer.log.PlayerLog;

import de.greenrobot.event.EventBus;

/**
 * 播放类
 */

public class VideoPlayerDelegate extends KtvBaseDelegate implements View.OnClickListener,
        IMediaPlayerListener, IPlayerView.ISurfaceUpdateListener {
    private KtvSvPlayerView playerView;
    private FrameLayout playerContainer;
    private ImageView playIcon;
    private KtvEmptyView emptyView;
    private FirstFrameImageView firstFrameView;

    private final String logTag = "VideoPlayerDelegate";
    private final String playerLogTag = "SVPlayerTAG";

    /**
     * Set through setPageVisible; while false, setPlaySource ignores new paths and surface or
     * host-resume events do not restart playback.
     */
    private boolean pageVisible = false;
    /**
     * Becomes true only at the end of bindView, so setPageVisible and onSurfaceAvailable do
     * nothing to views before they are bound.
     */
    private boolean viewCreated = false;
    // 恢复播放标志
    private boolean pendingSurfaceRestore = false;
    // Surface可用标志
    public boolean surfaceAvailable = false;
    // 是否暂停
    private boolean pausing = true;
    /**
     * Set by resumeWhenReady and cleared by resetPlayer; togglePlayback ignores taps while it is
     * false.
     */
    private boolean prepared = false;
    // 已上报渲染标志
    private boolean renderNotified = false;
    /**
     * Set by onFirstFrameRender and cleared with renderNotified on each new source, surface loss
     * and release, so the render event is posted at most once per source.
     */
    private boolean firstFrameReady = false;

    /**
     * Last value passed to the restriction listener's show callback; resumeWhenReady reuses it to
     * pick which statistics event to log.
     */
    private int restrictType = 0;

    // 是否忽略限制控制
    private boolean ignoreRestriction = false;

    /**
     * Becomes true when resumePlayback is blocked, and then stays true so later resumes are
     * skipped until the listener's unlock callback clears it.
     */
    private boolean locked = false;

    // 屏幕宽高
    private int[] screenSize;

    /**
     * Screen size is captured once here; bindView and updateVideoCover size the cover image from
     * it, so a later rotation is not reflected.
     */
    public VideoPlayerDelegate(KtvBaseFragment baseFragment) {
        super(baseFragment);
        screenSize = DensityUtils.getScreenSize(getContext());
        // Forwards the player library's log calls to Android Log at the matching level, only while
        // DebugLog.enabled, with the tag prefixed by playerLogTag, so a library tag of "codec" is
        // logged as "SVPlayerTAG codec".
        PlayerLog.registerLogger(new IPlayerLog() {
            @Override
            public void e(String tag, String msg) {
                if (DebugLog.enabled) {
                    Log.e(playerLogTag + " " + tag, msg);
                }
            }

            @Override
            public void d(String tag, String msg) {
                if (DebugLog.enabled) {
                    Log.d(playerLogTag + " " + tag, msg);
                }
            }

            @Override
            public void i(String tag, String msg) {
                if (DebugLog.enabled) {
                    Log.i(playerLogTag + " " + tag, msg);
                }
            }

            @Override
            public void w(String tag, String msg) {
                if (DebugLog.enabled) {
                    Log.w(playerLogTag + " " + tag, msg);
                }
            }

            @Override
            public void v(String tag, String msg) {
                if (DebugLog.enabled) {
                    Log.v(playerLogTag + " " + tag, msg);
                }
            }
        });
        // The player library is initialised before any view is bound, so it is ready when bindView
        // wires the player view.
        initSvPlayer();
        FxAppUtils.init();
    }

    public KtvSvPlayerView getPlayerView() {
        return playerView;
    }

    public void setIgnoreRestriction(boolean ignore) {
        ignoreRestriction = ignore;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    /**
     * 时长限制是否拦截播放，false为限制，true为未限制
     */
    private boolean isRestricted() {
        return !RestrictionChecker.checkRestricted(context, restrictionListener);
    }

    /**
     * The restriction dialog reports back through this listener: unlock clears the lock and
     * restarts playback, dismiss closes the whole activity, and show records the restriction type
     * and logs a statistics event for types 2 and 1.
     */
    private RestrictionListener restrictionListener = new RestrictionListener() {
        @Override
        public void unlock() {
            locked = false;
            resumePlayback();
        }

        @Override
        public void dismiss() {
            getActivity().finish();
        }

        @Override
        public void show(int t) {
            restrictType = t;
            // 时长限制统计
            if (restrictType == 2) {
                KtvStatistics.logEvent(context, "ktv_shortvideo_time_restricted_modal_show");

            } else if (restrictType == 1) {
                KtvStatistics.logEvent(context, "ktv_shortvideo_duration_restricted_modal_show");
            }
        }
    };

    @Override
    public void bindView(View contentView) {
        super.bindView(contentView);

        // Each view found here is used later without null checks in showPlayIcon, showFirstFrame
        // and hideFirstFrame, so those methods need bindView to have run.
        playerContainer = (FrameLayout) contentView.findViewById(ResourceIds.ViewIds.video_player_container);

        playerView = (KtvSvPlayerView) contentView.findViewById(ResourceIds.ViewIds.video_player_view);
        // The delegate receives both player callbacks and surface callbacks, and the same view's
        // taps; onDestroyView detaches the first two.
        playerView.setPlayerListener(this);
        playerView.setSurfaceUpdateListener(this);
        playerView.setOnClickListener(this);
        firstFrameView = (FirstFrameImageView) contentView.findViewById(ResourceIds.ViewIds.video_first_frame);
        firstFrameView.setDisplayParams(4, screenSize[0], screenSize[1], 9, 16);
        playIcon = (ImageView) contentView.findViewById(ResourceIds.ViewIds.video_play_icon);
        emptyView = (KtvEmptyView) contentView.findViewById(ResourceIds.ViewIds.video_empty_view);
        // Loading is visible from binding until hideLoading runs after a start or showPlayIcon
        // shows the play icon.
        emptyView.showLoading();

        viewCreated = true;
    }

    /**
     * 初始化短视频播放器
     */
    private void initSvPlayer() {
        if (SvModeChecker.isSupportSvMode()) {
            SvModeInitializer.prepare();
            SVPlayerEntry.init(getContext());
        }
    }

    /**
     * 显示Loading
     */
    public void showLoading() {
        // Skips the call when the loading view is already visible, so repeated calls do not
        // restart it.
        if (emptyView != null && emptyView.getLoadingView().getVisibility() != View.VISIBLE) {
            emptyView.showLoading();
        }
    }

    /**
     * 影藏Loading
     */
    public void hideLoading() {
        if (emptyView != null) {
            emptyView.hideAllView();
        }
    }
    /**
     * Does nothing for a null info or an empty frame path; the cover is only cleared when the path
     * differs from the one stored in the view's tag, so a repeated call for the same video keeps
     * the current bitmap while Glide reloads it.
     */
    public void updateVideoCover(VideoInfo videoInfo) {
        if (videoInfo == null) {
            return;
        }

        Log.d("kdev", "mImgFirstFrame load:" + firstFrameView);

        String videoFrame = videoInfo.getVideoFrame();
        if (!TextUtils.isEmpty(videoFrame) && firstFrameView != null) {
            Object tag = firstFrameView.getTag();
            if (tag == null || !TextUtils.equals(tag.toString(), videoFrame)) {
                if (DebugLog.enabled) {
                    DebugLog.log(logTag,"updateVideoCover: mImgFirstFrame= tag =" + tag);
                }
                firstFrameView.setDisplayParams(4, screenSize[0], screenSize[1], 9, 16);
                // Clearing the old bitmap stops the previous video's cover from showing while the
                // new one loads.
                firstFrameView.setImageBitmap(null);

            }

            firstFrameView.setTag(videoFrame);

            if (DebugLog.enabled) {
                DebugLog.log(logTag,"updateVideoCover: mImgFirstFrame=" + videoFrame + " ,visibility="
                        + fragmentRef.get().getUserVisibleHint());
            }

            // Glide decodes at most half the screen in each dimension, for example 540 by 960 on a
            // 1080 by 1920 screen, which keeps the cover bitmap small.
            int maxImgWidth = screenSize[0] / 2;
            int maxImgHeight = screenSize[1] / 2;
            com.bumptech.glide.Glide.with((Fragment) fragmentRef.get()).load(videoFrame).asBitmap().placeholder(ResourceIds.DrawableIds.video_cover_default).override(maxImgWidth, maxImgHeight).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE).into(new com.bumptech.glide.request.target.BitmapImageViewTarget(firstFrameView){
                @Override
                public void onResourceReady(Bitmap resource, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> transition) {
                    // Once the bitmap arrives, the display parameters are reset to the bitmap's
                    // own width and height instead of the fixed values used while loading.
                    firstFrameView.setDisplayParams(4, screenSize[0], screenSize[1], resource.getWidth(), resource.getHeight());
                    firstFrameView.setImageBitmap(resource);
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // Taps arriving within the 300 interval of the previous one are dropped, so a double tap
        // does not pause and resume at once.
        if (!ClickFilter.isFastDoubleClick(300)) {
            togglePlayback();
        }
    }

    /**
     * 切换播放状态
     */
    private void togglePlayback() {
        if (!isPrepared() || playerView == null) {
            return;
        }
        // The icon is shown when the player was playing, since the tap pauses it, and hidden when
        // the tap resumes.
        boolean playing = playerView.isPlaying();
        showPlayIcon(playing);

        if (playing) {
            pausePlayback();
        } else {
            resumePlayback();
        }
    }

    private boolean isPrepared() {
        return prepared;
    }

    /**
     * 恢复播放视频
     */
    public void resumePlayback() {


        // 使用标志位，控制播放
        if (!locked && isRestricted()) {
            EventBus.getDefault().post(new PlaybackEvent(21));
            // The event is posted whenever the gate passes, but the player is only started when it
            // reports a paused state.
            if (playerView != null && playerView.isPausing()) {
                playerView.startPlay();
                hideLoading();
            }
        } else {
            // Blocked starts leave the delegate locked; later resumePlayback and resumeWhenReady
            // calls are skipped until the restriction listener's unlock callback clears it.
            locked = true;
        }
    }

    /**
     * 准备完成后根据页面状态恢复、暂停或停止播放
     */
    public void resumeWhenReady() {
        if (!contentView) {
            if (pageVisible) {
                stopPlayback();
            }
            return;
        }

        // Marks the player ready so togglePlayback starts reacting to taps.
        prepared = true;
        if(DebugLog.isVerbose()) {
            Log.i("kdev","VideoPlayerDelegate onPrepare mIsPageVisible:" + pageVisible+ " isPausing:" + pausing);
        }
        if (pageVisible) {
            // If the host is paused, the player is left paused and onHostResumed restarts it
            // later.
            if (this.pausing) {
                pausePlayback();
            } else {
                // 使用标志位，控制播放
                if (!locked) {
                    if ((locked && !ignoreRestriction) || isRestricted()) {
                        EventBus.getDefault().post(new PlaybackEvent(21));
                        playerView.startPlay();
                        hideLoading();
                    } else {
                        // 时长限制统计
                        if (restrictType == 2) {
                            KtvStatistics.logEvent(context, "ktv_shortvideo_time_restricted_modal_show");

                        } else if (restrictType == 1) {
                            KtvStatistics.logEvent(context, "ktv_shortvideo_duration_restricted_modal_show");
                        }
                    }
                }

            }
        }
    }

    public void setPrepared(boolean prepared) {
        this.prepared = prepared;
    }

    public void setPageVisible(boolean pageVisible) {
        this.pageVisible = pageVisible;
        // Before bindView this only stores the flag. When the page is hidden, the play position is
        // reported before the player is reset and released, because stopping happens after that
        // read.
        if (viewCreated) {
            if (pageVisible) {
                showPlayIcon(false);
            } else {
                if (playerView != null) {
                    RestrictionChecker.reportPlayPosition(playerView.getPlayPositionMs());
                }
                resetPlayer();
                stopAndReleasePlayer();
            }
        }
    }

    /**
     * 重置播放状态
     */
    public void resetPlayer() {
        // Shows the cover first so no blank surface is visible while the player stops; clearing
        // prepared then makes taps ignored until the next resumeWhenReady.
        showFirstFrame();
        stopPlayback();
        setPrepared(false);
    }

    /**
     * 显示首帧图片
     */
    public void showFirstFrame() {
        if (DebugLog.isVerbose()) {
            Log.d("kdev", "showFirstFrame");
        }
        firstFrameView.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏
     */
    public void onHostPaused() {
        // The flag is set before pausing so that surface and ready callbacks arriving while the
        // host is paused do not restart playback.
        pausing = true;
        pausePlayback();
    }

    /**
     * 显示
     */
    public void onHostResumed() {
        // Playback is restored here only if the page is visible and the surface already exists;
        // otherwise onSurfaceAvailable does it when the surface appears.
        pausing = false;
        if (pageVisible) {
            showPlayIcon(false);
            if (surfaceAvailable) {
                restoreAfterSurface();
            }
        }
    }

    /**
     * 切换播放按钮
     */
    private void showPlayIcon(boolean play) {
        if (play) {
            // Showing the play icon also hides loading so the two never overlap.
            playIcon.setVisibility(View.VISIBLE);
            hideLoading();
        } else {
            playIcon.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 设置播放源
     */
    public void setPlaySource(String path) {
        // Calls made while the page is hidden are dropped; a playing or paused player is stopped
        // first so the new source replaces it.
        if (pageVisible) {
            if (playerView.isPlaying() || playerView.isPausing()) {
                playerView.stopPlay();
            }
            applyPlaySource(path);
        }
    }

    private void applyPlaySource(String source) {
        DataSource dataSource = new DataSource();
        dataSource.setPath(source);
        if (DebugLog.enabled) {
            DebugLog.log(logTag,"_setPlaySource: source=" + source);
        }
        // Hardware decoding is used unless the decode config asks for software decoding.
        dataSource.setUseHardware(!SvDecodeConfigHelper.useSoftDecode());
        playerView.setDataSource(KGCommonApplication.getContext(), dataSource);
        // The render flags are cleared before prepareAsync so the first-frame event can be posted
        // again for the new source.
        resetFlags();
        playerView.prepareAsync();
        if (DebugLog.enabled) {
            DebugLog.log(logTag, "_setPlaySource: playerView.getVisibility()=" + playerView.getVisibility() + "playviewID=" + playerView.getSVPlayerViewID());
        }
        // Playback is attempted straight away only when the page and the player view are both
        // visible; resumeWhenReady handles the case where the player is still preparing.
        if (pageVisible && playerView.getVisibility() == View.VISIBLE) {
            resumePlayback();
        }
    }

    public void resetFlags() {
        renderNotified = false;
        firstFrameReady = false;
    }

    /**
     * 停留在该位置
     */
    public void seekTo(int msec) {
        // The seek is only sent while the player reports a playback state; IllegalStateException
        // or NullPointerException from the player is printed and swallowed, so a failed seek
        // leaves the position unchanged.
        try {
            if (playerView != null) {
                int _mCurrentState = playerView.getPlayState();
                boolean inPlaybackState = playerView.isInPlaybackState();
                if (inPlaybackState) {
                    if (DebugLog.enabled) {
                        DebugLog.verbose(logTag,"onSurfaceAvailable seekTo: mCurrentState=" + _mCurrentState + " inPlaybackState=" + inPlaybackState);
                    }
                    playerView.seekTo(msec);
                }
            }
        } catch (IllegalStateException | NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * 暂停
     */
    public void pausePlayback() {
        // The pause event is posted only when the player was actually playing, so repeated calls
        // post nothing.
        if (playerView != null && playerView.isPlaying()) {
            playerView.pausePlay();
            EventBus.getDefault().post(new PlaybackEvent(22));
        }
    }

    public void stopPlayback() {
        if (playerView != null && playerView.isPlaying()) {
            playerView.stopPlay();
        }
    }

    /**
     * Unlike stopPlayback, this releases the surface and stops the player without checking whether
     * it is playing, then clears the render flags.
     */
    public void stopAndReleasePlayer() {
        if (playerView != null) {
            if (DebugLog.enabled) {
                DebugLog.log(logTag, "stopAndReleasePlayer: mPlayerViewID=" + playerView.getSVPlayerViewID() + " isFromPlayTrack =false");
            }
            playerView.releaseSurface();
            playerView.stopPlay();
            renderNotified = false;
            firstFrameReady = false;
        }
    }

    /**
     * 恢复播放
     */
    private void restoreAfterSurface() {
        // A pending restore means the surface was lost while the page was visible; the fragment's
        // startPlayVideo then rebuilds playback from the start, and the flag is cleared first so
        // this path runs once per loss.
        if (pendingSurfaceRestore) {
            pendingSurfaceRestore = false;
            // Surface曾被销毁，先显示首帧图片
            showFirstFrame();
            // 回到正常的播放流程
            ((VideoPlayerFragment) getFragment()).startPlayVideo();

        } else {
            // Without a pending restore the existing player resumes, and the cover is hidden only
            // if the player reports a playback state.
            resumePlayback();
            hideFirstFrameIfInPlayback();
        }
    }

    /**
     * 处于播放状态时隐藏首帧图
     */
    private void hideFirstFrameIfInPlayback() {
        if (playerView != null && playerView.isInPlaybackState()) {
            hideFirstFrame();
        }
    }

    /**
     * 截取当前画面作为首帧图片
     */
    public void captureFirstFrame() {
        if (surfaceAvailable) {
            // The snapshot is taken at a quarter of the view size, for example 270 by 480 for a
            // 1080 by 1920 view, and only while a surface exists to read from.
            firstFrameView.setImageBitmap(playerView.getBitmap(playerView.getWidth() / 4, playerView.getHeight() / 4));
        }
    }

    /**
     * 隐藏首帧图片
     */
    public void hideFirstFrame() {
        if (DebugLog.isVerbose()) {
            Log.d("kdev", "hideFirstFrame");
        }
        firstFrameView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onInfo(IVideoPlayer player, int what, int extra) {
        if (DebugLog.isVerbose()) {
            DebugLog.verbose(logTag, "onInfo what" + what + " extra:" + extra);
        }
    }

    @Override
    public void onBufferingStart(IVideoPlayer player, int what, int extra) {
        // Buffering start and end post the same event code 20, told apart by an object of 1 or 2.
        EventBus.getDefault().post(new PlaybackEvent(20).setObj(1));
    }

    @Override
    public void onBufferingUpdate(IVideoPlayer player, int percent) {

    }

    @Override
    public void onBufferingEnd(IVideoPlayer player, int what) {
        EventBus.getDefault().post(new PlaybackEvent(20).setObj(2));
    }

    @Override
    public void onCompletion(IVideoPlayer player) {
        if(DebugLog.isVerbose()) {
            DebugLog.verbose(logTag,"onCompletion");
        }
        EventBus.getDefault().post(new PlaybackEvent(18));
    }

    @Override
    public boolean onError(IVideoPlayer player, int what, int extra) {
        if (DebugLog.isVerbose()) {
            DebugLog.verbose(logTag, "onError what:" + what + " extra:" + extra);
        }
        // The error codes are passed on as a two-element array of what and extra.
        EventBus.getDefault().post(new PlaybackEvent(19, new Object[]{what, extra}));
        return false;
    }

    @Override
    public void onPrepared(IVideoPlayer player) {
        if (DebugLog.isVerbose()) {
            DebugLog.verbose(logTag, "onPrepared");
        }
        EventBus.getDefault().post(new PlaybackEvent(17));

        // The fitted size below is computed only for the debug log line. For a 1080 by 1920
        // screen, ratio 0.5625, a 1280 by 720 video has ratio 1.78, so the height stays 1920 and
        // the width becomes 3413; a 720 by 1280 video has ratio 0.5625, which is not greater, so
        // the width stays 1080 and the height becomes 1920. A zero video height gives a float
        // infinity or NaN instead of an exception.
        if (DebugLog.enabled) {
            int videoWidth = player.getVideoWidth();
            int videoHeight = player.getVideoHeight();

            int finalViewWidth;
            int finalViewHeight;
            float videoRatio;

            int mContainerHeight = DensityUtils.getScreenHeight(KGCommonApplication.getContext());
            int mContainerWidth = DensityUtils.getScreenWidth(KGCommonApplication.getContext());

            float windowRation = (float) mContainerWidth / mContainerHeight;

            videoRatio = (float) videoWidth / videoHeight;
            if (videoRatio > windowRation) {
                finalViewHeight = mContainerHeight;
                finalViewWidth = (int) (videoRatio * finalViewHeight);
            } else {
                finalViewWidth = mContainerWidth;
                finalViewHeight = (int) (finalViewWidth / videoRatio);
            }

            DebugLog.log(logTag, "onPrepared: videoWidth=" + videoWidth + " videoHeight=" + videoHeight
                    + " mContainerHeight=" + mContainerHeight + " mContainerWidth=" + mContainerWidth
                    + " videoRatio=" + videoRatio + " windowRation=" + windowRation
                    + " finalViewHeight=" + finalViewHeight + " finalViewWidth=" + finalViewWidth);

        }
    }

    @Override
    public void onFirstFrameRender(IVideoPlayer player) {
        if (DebugLog.isVerbose()) {
            DebugLog.verbose(logTag,"onFirstFrameRender");
        }
        // The render event is posted here the first time a frame is rendered for the current
        // source; renderNotified stops a second post.
        firstFrameReady = true;
        if (!renderNotified) {
            renderNotified = true;
            EventBus.getDefault().post(new PlaybackEvent(16));
        }

    }

    @Override
    public void onSeekComplete(IVideoPlayer player) {

    }

    @Override
    public void onStopped(IVideoPlayer player) {

    }

    @Override
    public void onFirstFrameDemux(IVideoPlayer player) {

    }

    @Override
    public void onSurfaceUpdate() {
        // The render event is posted here too, but only when a first frame has been rendered and
        // no event has been sent yet, so at most one is posted per source.
        if (!renderNotified && firstFrameReady) {
            renderNotified = true;
            EventBus.getDefault().post(new PlaybackEvent(16));
        }
    }

    @Override
    public void onSurfaceDestory() {

        // 恢复Render通知标记
        renderNotified = false;
        // Both render flags are cleared so the render event can be posted again once playback
        // resumes on a new surface.
        firstFrameReady = false;
        // 标记Surface已销毁
        surfaceAvailable = false;
        if (contentView) {
            // 页面可见时Surface被销毁标记为等待恢复
            if (pageVisible) {
                pendingSurfaceRestore = true;
            }
            // 显示首帧图片
            showFirstFrame();
        }
    }

    @Override
    public void onSurfaceAvailable() {
        surfaceAvailable = true;
        // Playback is restored only when the page is visible, views are bound and the host is not
        // paused; otherwise onHostResumed does it later while surfaceAvailable stays true.
        if (pageVisible && viewCreated && contentView && !pausing) {
            restoreAfterSurface();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (playerView != null) {
            // Detaching both listeners stops player and surface callbacks from reaching this
            // delegate after its views are gone.
            playerView.setPlayerListener(null);
            playerView.setSurfaceUpdateListener(null);
        }
    }
}

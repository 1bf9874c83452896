/*
 * Drives the page for a single video: it reads the video from the fragment arguments, creates a
 * player, an info and a panel controller, registers them as delegates, and passes lifecycle,
 * visibility and data changes on to them. Once the view exists and the page is visible,
 * startPlayVideo checks that the video is playable and fetches a playback URL if none is set. It
 * then goes through a network and cache check to doPlay, which hands the URL to the player
 * controller. Player callbacks arrive as EventBus events and set shared flags (playRequested,
 * playStarted, prepared, completed). These flags gate later events, the buffering counters and the
 * retries. Side requests load the song cover, praise state, guest relation, video status and free
 * gift count, and APM and trace tasks record start-up, buffering, quality and play time.
 */
package com.zaltatro.ktv.android.video.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmTracker;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.base.OptionDialog;
import com.zaltatro.common.base.page.PageId;
import com.zaltatro.common.environment.CommonEnv;
import com.zaltatro.common.filemanager.service.cache.CacheFileIndex;
import com.zaltatro.common.limit.PlayLimitManager;
import com.zaltatro.common.limit.callback.LimitCallback;
import com.zaltatro.common.setting.CommonSettings;
import com.zaltatro.common.statistics.task.base.AbsStatisticsTask;
import com.zaltatro.common.statistics.upload.StatisticsSender;
import com.zaltatro.common.userCenter.GuestUserInfoEntity;
import com.zaltatro.common.utils.CacheUtils;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.HashUtils;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.utils.ViewUtils;
import com.zaltatro.dto.sing.VideoFileUrl;
import com.zaltatro.dto.sing.event.VideoInfo;
import com.zaltatro.dto.sing.gift.FreeGiftNumList;
import com.zaltatro.dto.sing.song.songs.RespSongSpecify;
import com.zaltatro.framework.statistics.easytrace.TraceEvents;
import com.zaltatro.framework.statistics.easytrace.TraceItem;
import com.zaltatro.framework.statistics.easytrace.task.TraceTask;
import com.zaltatro.ktv.AppResources;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.constant.KtvIntent;
import com.zaltatro.ktv.android.common.user.KtvUserState;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.gift.FreeGiftNumProtocol;
import com.zaltatro.ktv.android.protocol.kugou.VideoUrlProtocol;
import com.zaltatro.ktv.android.protocol.song2.SongSpecifyProtocol;
import com.zaltatro.ktv.android.protocol.video.PraiseStateProtocol;
import com.zaltatro.ktv.android.protocol.video.VideoPlayReportProtocol;
import com.zaltatro.ktv.android.protocol.video.VideoStatusProtocol;
import com.zaltatro.ktv.android.video.controller.InfoController;
import com.zaltatro.ktv.android.video.controller.PanelController;
import com.zaltatro.ktv.android.video.controller.PlayerController;
import com.zaltatro.ktv.android.video.event.ContainerVisibleEvent;
import com.zaltatro.ktv.android.video.event.LoginRequestEvent;
import com.zaltatro.ktv.android.video.event.NetworkEvent;
import com.zaltatro.ktv.android.video.event.PlaybackEvent;
import com.zaltatro.ktv.android.video.event.PlayerStateEvent;
import com.zaltatro.ktv.android.video.event.RefreshGiftEvent;
import com.zaltatro.ktv.android.video.event.VideoDeletedEvent;
import com.zaltatro.ktv.android.zone.helper.GuestInfoLoader;
import com.zaltatro.ktv.framework.common.entity.SongInfo;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;
import com.zaltatro.ktv.framework.common.util.SongInfoConverter;
import com.zaltatro.ktv.framework.service.KtvPlayerManager;
import com.zaltatro.ktv.statistics.KtvStatistics;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

/**
 * 单个视频播放主页
 */
@PageId(id = 311452666)
public class VideoPlayerFragment extends KtvBaseFragment {
    /**
     * Set only in onFirstFrame and cleared whenever play is requested again. Buffering counters
     * and the quality report only count while it is true, so waiting before the first frame is
     * left out.
     */
    public boolean playStarted;
    /**
     * setUserVisibleHint forwards visibility and startPlayVideo plays only once this is true,
     * because the controllers have no views bound before onViewCreated.
     */
    private boolean viewCreated = false;
    /**
     * Set by a disconnect event only when the current URL has no cached file. After preparation,
     * only this flag lets a reconnect restart playback.
     */
    private boolean networkWasDown = false;//网络是否中断
    /**
     * Set in onPrepare. A reconnect before this always restarts playback, and once it is set a
     * status change to unavailable also releases the player.
     */
    private boolean prepared = false;
    private PlayerController playerController;
    private InfoController infoController;
    private PanelController panelController;
    private VideoInfo videoInfo;
    /**
     * startPlayVideo clears this first and doPlay sets it. The PlaybackEvent handler drops every
     * event while it is false, so events that arrive between a new start request and its doPlay
     * are ignored.
     */
    private boolean playRequested = false;//是否提出了播放视频的请求
    /**
     * Cleared in both callbacks of the URL request, so at most one request is pending at a time.
     */
    private boolean fetchingUrl = false;//防止重复请求
    private int videoIndex;
    /**
     * Reset only in onCreate, so the limit in handlePlayError counts retries over the whole life
     * of the fragment, not per play attempt.
     */
    private int retryCount;//出错重试次数
    private int bufferEventCount;//缓冲事件次数（仅仅看到的计数--不准）
    private int bufferEndCount;//缓冲结束计数
    /**
     * Wall-clock time of the last buffer start. A value of 0 means no start was recorded, which
     * handleBufferState replaces with the current time.
     */
    private long bufferStartMs;
    /**
     * Sum of each buffer start-to-end span. For example, a start at 1000 ms and an end at 1600 ms
     * adds 600.
     */
    private int bufferTotalMs;//缓冲总时间
    /**
     * Stops requestSongInfo after one successful load. It is also set when the video has no song
     * id.
     */
    private boolean songFetched = false;
    /**
     * Set only in onCreate and never cleared here, so after onCreate onPlayEnd always replays the
     * video.
     */
    private boolean created;
    /**
     * Set at play end and cleared when the page is hidden. While it is set, buffer statistics and
     * the quality report are skipped.
     */
    private boolean completed;
    /**
     * While true, startPlayVideo returns at once. Set in onViewCreated and cleared by
     * lockCallback.unlock.
     */
    private boolean restricted = false;
    /**
     * Last layer passed to lockCallback.show. Only the values 1 and 2 send a statistics event.
     */
    private int restrictLevel = 0;
    /**
     * Read from the "isEnterIndex" argument. The play-limit check in onViewCreated runs only when
     * it is true.
     */
    private boolean enteredFromIndex = false;
    /**
     * Created in the constructor. It only shows or hides the loading view for msgPlay and
     * msgPause.
     */
    private Handler handler;
    private String sourceTag;

    /**
     * Stops anything playing in the shared KtvPlayerManager, applies the play-limit check, marks
     * the view ready, resets the per-view counters and binds the controllers. It then loads
     * content at once if visible, or after 800 ms if not.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        KtvPlayerManager.getInstance().stopPlay();

        // checkRestriction is the negation of PlayLimitManager.check, so playback is blocked and a
        // login request is posted when the page was entered from the index and that check returns
        // true.
        if (enteredFromIndex && !checkRestriction()) {
            restricted = true;
            EventBus.getDefault().post(new LoginRequestEvent());
        }

        if (playerController != null)
            playerController.setRestricted(restricted);

        // Must be set before onVisibilityChanged runs below, because startPlayVideo does nothing
        // until viewCreated is true.
        viewCreated = true;
        bufferEventCount = 0;
        bufferEndCount = 0;
        playStarted = false;
        initPlayerViews(view);

        //可见则立即渲染，否则等待800ms
        if (getUserVisibleHint()) {
            // Visibility runs first, so if the URL is empty and the network is up, startPlayVideo
            // has already started fetching. The fetch inside loadContent then returns early on
            // fetchingUrl.
            onVisibilityChanged(true);
            loadContent();
        } else {
            // A page that is not yet visible only prefetches its URL, status and gift count here.
            // Playback waits for setUserVisibleHint(true).
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadContent();
                }
            }, 800);
        }
    }

    /**
     * Passes lockCallback so the limit manager can report unlock, dismiss or the shown layer back
     * to this page.
     */
    private boolean checkRestriction() {
        if (!PlayLimitManager.check(hostContext, lockCallback)) {
            return true;
        }

        return false;
    }

    private void loadContent() {
        fetchUrlIfEmpty();
        loadVideoStatus();
        loadFreeGiftNum();
    }

    /**
     * Fetches only when there is a video with no URL and the network is up. fetchVideoUrl itself
     * ignores the call while a request is pending.
     */
    private void fetchUrlIfEmpty() {
        if (videoInfo != null && TextUtils.isEmpty(videoInfo.getUrl()) && DisplayUtils.isNetworkAvailable(hostContext)) {
            fetchVideoUrl();
        }
    }

    /**
     * Runs 400 ms after each time the page becomes visible, but only until one load succeeds. A
     * song id of zero or less counts as done, with an empty cover. A failed request leaves
     * songFetched false, so the next visible period tries again.
     */
    public void requestSongInfo() {
        if (videoInfo != null && !songFetched && viewCreated) {
            if (videoInfo.getSongId() <= 0) {
                songFetched = true;
                panelController.setCoverUrl("");
            } else {
                new SongSpecifyProtocol(hostContext).request(videoInfo.getSongId(), videoInfo.getSongHash(), new SongSpecifyProtocol.Callback() {

                    @Override
                    public void onSuccess(RespSongSpecify param) {
                        // The response can arrive after the fragment is gone, so nothing is
                        // touched unless it is still alive.
                        if (isAlive()) {
                            songFetched = true;
                            if (param != null && param.getSong() != null) {
                                SongInfo songInfo = SongInfoConverter.convert(param.getSong());
                                videoInfo.setSingerName(songInfo.getSingerName());
                                panelController.setCoverUrl(ImageUrlUtils.formatUrl(songInfo.getAlbumURL()));
                                if (videoInfo.getChangeRate() == 0) {
                                    infoController.setSongInfo(songInfo);
                                }
                            }
                        }
                    }

                    @Override
                    public void onFail(int errCode, String errMsg, ProtocolError protocolError) {
                    }
                });
            }
        }
    }

    /**
     * Called from onCreate, before any view exists. Without a bundle the defaults stay: index 0,
     * videoInfo null, enteredFromIndex false and sourceTag null. The empty-string default for the
     * tag applies only when a bundle exists.
     */
    private void readArguments() {
        Bundle args = getArguments();
        if (args == null)
            return;

        videoIndex = args.getInt("keyKtvVideoIndex", 0);
        videoInfo = (VideoInfo) args.getParcelable("keyKtvVideoInfo");
        enteredFromIndex = args.getBoolean("isEnterIndex", false);
        sourceTag = getArguments().getString(KtvIntent.KEY_SOURCE_TAG, "");
    }

    /**
     * Binds each controller to the inflated layout, then gives all three the same VideoInfo
     * reference that this fragment later updates with setUrl, setStatus and setHasPraise.
     */
    private void initPlayerViews(View contentView) {
        playerController.initView(contentView);
        infoController.initView(contentView);
        panelController.initView(contentView);

        playerController.setVideoInfo(videoInfo);
        infoController.setVideoInfo(videoInfo);
        panelController.setVideoInfo(videoInfo);
        panelController.setSourceTag(sourceTag);
        loadGuestInfo();
    }

    /**
     * The controllers are created before readArguments, so they exist from onCreate on. They only
     * receive videoInfo later, in initPlayerViews.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        created = true;
        retryCount = 0;
        playerController = new PlayerController(this);
        infoController = new InfoController(this);
        panelController = new PanelController(this);

        addDelegate(playerController);
        addDelegate(infoController);
        addDelegate(panelController);

        readArguments();
    }

    /**
     * Refreshes only the data that depends on the user (relation, praise, info and gift count).
     * The URL and playback are left as they are.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        loadGuestInfo();
        loadPraiseState();
        infoController.refresh();
        loadFreeGiftNum();
    }

    /**
     * Marks praise as not loaded, so the panel knows the earlier praise state no longer applies
     * until loadPraiseState succeeds again.
     */
    @Override
    public void onUserStateReset() {
        super.onUserStateReset();
        panelController.setPraiseLoaded(false);
        infoController.refreshUserState();
    }

    /**
     * Only a PlayerStateEvent with code 17 for this video refreshes the info controller, and only
     * while the fragment is not paused.
     */
    public void onEventMainThread(PlayerStateEvent event) {
        if (!fragmentPaused && isAlive() && event.event == 17 && event.videoId == videoInfo.getVideoId()) {
            infoController.refreshUserState();
        }
    }

    /**
     * For this video, shows loading and re-requests the URL after 200 ms. fetchVideoUrl only
     * restarts playback if the player is active and the page is visible.
     */
    public void onEventMainThread(VideoDeletedEvent event) {
        if (isAlive() && event != null && event.videoId == videoInfo.getVideoId()) {
            if (playerController != null) {
                playerController.showLoading();
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        fetchVideoUrl();
                    }
                }, 200);
            }
        }
    }

    /**
     * Loads the viewer's relation to the video's player only for a logged-in viewer who is not
     * that player. Failures are shown as a toast with the server message.
     */
    public void loadGuestInfo() {
        if (KtvUserState.isLogin() && videoInfo != null && videoInfo.getPlayer() != null && (!KtvUserState.isLogin() || KtvUserState.getUserId() != videoInfo.getPlayer().getPlayerId())) {
            GuestInfoLoader.Callback listener = new GuestInfoLoader.Callback() {
                @Override
                public void onSuccess(GuestUserInfoEntity resp) {
                    infoController.setGuestInfo(resp.getRelation());
                }

                @Override
                public void onFail(String errMsg) {
                    ToastUtils.show(hostContext, errMsg);
                }
            };
            new GuestInfoLoader(videoInfo.getPlayer().getPlayerId(), listener).load();
        }
    }

    /**
     * Needs a login and a player on the video. On success, isPraise is copied into videoInfo
     * before the panel is refreshed and marked loaded, so the panel reads the new value.
     */
    public void loadPraiseState() {
        if (KtvUserState.isLogin() && videoInfo != null && videoInfo.getPlayer() != null) {
            PraiseStateProtocol.Callback listener = new PraiseStateProtocol.Callback() {
                @Override
                public void onSuccess(HashMap param) {
                    if (isAlive() && param != null && param.containsKey("isPraise")) {
                        videoInfo.setHasPraise((Boolean) param.get("isPraise"));
                        panelController.refreshPraise();
                        panelController.setPraiseLoaded(true);
                    }
                }

                @Override
                public void onFail(int errCode, String errMsg, ProtocolError protocolError) {
                }
            };

            new PraiseStateProtocol(hostContext).request(videoInfo.getVideoId(), listener);
        }
    }

    /**
     * Only a video with status 1 is checked again. The server flag maps true to 1 and false to 2.
     * For example, with status 1 and flag false, the status becomes 2, isVideoAvailable returns
     * false, and later startPlayVideo calls post event 19 instead of playing.
     */
    public void loadVideoStatus() {
        if (videoInfo != null) {
            if (videoInfo.getStatus() == 1) {
                VideoStatusProtocol.Callback listener = new VideoStatusProtocol.Callback() {
                    @Override
                    public void onSuccess(HashMap param) {
                        if (param != null && param.containsKey("flag")) {
                            boolean flag = (Boolean) param.get("flag");
                            videoInfo.setStatus(flag ? 1 : 2);
                            if (isAlive() && videoInfo.getStatus() != 1 && getUserVisibleHint()) {
                                EventBus.getDefault().post(new PlayerStateEvent(19));
                                // The player is released and shown as unavailable only after it
                                // has prepared. Before that, the status change alone stops later
                                // play attempts.
                                if (prepared) {
                                    refreshPlayerState();
                                }
                            }
                        }
                    }

                    @Override
                    public void onFail(int errCode, String errMsg, ProtocolError protocolError) {
                    }
                };
                new VideoStatusProtocol(hostContext).request(videoInfo.getVideoId(), listener);
            }

        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(AppResources.layout.ktv_video_player, null);
    }

    /**
     * Statuses 0 and 1 are playable. Any other value, and a null video, are not.
     */
    public boolean isVideoAvailable() {
        return videoInfo != null && (videoInfo.getStatus() == 1 || videoInfo.getStatus() == 0);
    }

    /**
     * Common entry point for play: from visibility, play end, errors, reconnect, deletion and
     * unlock. The checks run in a fixed order: restriction, then availability (which posts event
     * 19), then visibility and view readiness. Only then is the play state reset and the URL
     * fetched or checked.
     */
    public void startPlayVideo() {
        if (CacheUtils.isDebug())
            CacheUtils.log("lmk", "startPlayVideo " + videoIndex + " getUserVisibleHint:" + getUserVisibleHint() + " mViewCreated:" + viewCreated);

        playRequested = false;

        if (restricted) {
            return;
        }

        if (!isVideoAvailable()) {
            EventBus.getDefault().post(new PlayerStateEvent(19));
            return;
        }

        if (getUserVisibleHint() && viewCreated) {
            playerController.resetPlayState(false);

            // With no URL yet, the fetch callback calls playWithNetworkCheck itself once the URL
            // arrives, if the player is active and the page visible.
            if (TextUtils.isEmpty(videoInfo.getUrl())) {
                boolean isOnline = DisplayUtils.isNetworkAvailable(hostContext);
                if (isOnline) {
                    fetchVideoUrl();
                } else {
                    ToastUtils.showError(hostContext, getString(AppResources.string.no_network));
                }
            } else {
                playWithNetworkCheck();
            }
        }
    }

    /**
     * 判断缓存
     *
     * @param url
     * @return
     */
    public boolean isCached(String url) {
        // A URL counts as cached when a file exists at the cache index path for the hash of that
        // URL.
        return FileUtils.exists(CacheFileIndex.getCachePath(HashUtils.hash(url), null));
    }

    /**
     * Decision order: Wi-Fi or a cached file plays at once; offline shows a toast; if the network
     * is not allowed, a network dialog is shown; if the traffic prompt is on, a traffic dialog is
     * shown; otherwise it plays. For example, mobile data, no cache, network allowed and prompt
     * off goes straight to doPlay.
     */
    private void playWithNetworkCheck() {
        boolean cached = isCached(videoInfo.getUrl());
        boolean isOnline = DisplayUtils.isNetworkAvailable(hostContext);
        boolean isConnected = DisplayUtils.isWifi((Context) hostContext);

        if (isConnected || cached) {
            //缓存或wifi上，直接播放
            doPlay();
            return;
        }

        //无网络且没有缓存时，提示后不播放视频
        if (!isOnline) {
            ToastUtils.showError(hostContext, getString(AppResources.string.no_network));
            return;
        }

        //网络连上，非wifi且没有缓存的情况，弹窗提示用户
        Pair pair = new Pair("继续播放", "继续播放");

        if (!CommonEnv.isNetworkAllowed()) {
            ViewUtils.showNetworkDialog(hostContext, null, null, pair, new OptionDialog.OnOptionListener() {

                public void onOptionClick(int which) {
                    // Playback follows only if CommonEnv.isNetworkAllowed() is true when the
                    // option is clicked.
                    if (CommonEnv.isNetworkAllowed()) {
                        doPlay();
                    }
                }

                public void onNegativeClick() {
                }
            });
            return;
        }
        // 如果流量提示已经关闭，就不提示了
        if (ViewUtils.isTrafficPromptEnabled(hostContext)) {
            ViewUtils.showTrafficDialog(hostContext,
                    pair,
                    3,
                    new OptionDialog.OnOptionListener() {
                        public void onOptionClick(int which) {
                            // Only option 0 plays. It also turns the traffic prompt off, so later
                            // non-Wi-Fi plays skip this dialog.
                            if (which == 0) {
                                doPlay();
                                CommonSettings.getInstance().setTrafficPromptEnabled(false);// 更新流量提示状态
                            }
                        }

                        public void onNegativeClick() {
                        }
                    });
        } else {
            doPlay();
        }
    }

    /**
     * Starts the VIDEO_START_PLAY APM timing. onFirstFrame ends it as a success, while
     * handlePlayError or reportPlayStop ends it as a failure. playRequested lets PlaybackEvents
     * through, and playStarted stays false so loading before the first frame is not counted as
     * buffering.
     */
    private void doPlay() {

        ApmTracker.getInstance().start(ApmDataEnum.VIDEO_START_PLAY, -2);
        playStarted = false;
        playRequested = true;
        playerController.showLoading();
        playerController.play(videoInfo.getUrl());
    }


    /**
     * These two codes are used both as handler message types and as the ContainerVisibleEvent
     * event values checked in its handler.
     */
    private final int msgPlay = 291;
    private final int msgPause = 292;


    /**
     * Removes any pending pause message before sending, so at most one is queued. The handler then
     * hides the loading view.
     */
    private void postPauseMessage() {
        handler.removeMessages(msgPause);
        handler.sendEmptyMessage(msgPause);
    }


    /**
     * 获取该视频的HTTP播放地址
     */
    private void fetchVideoUrl() {
        // Returns at once while a request is pending. Both callbacks clear the flag.
        if (fetchingUrl) {
            return;
        }

        fetchingUrl = true;

        VideoUrlProtocol protocol = new VideoUrlProtocol(hostContext);
        // True when getWhite() is 6. It is sent with the request and changes how the response
        // codes are handled.
        final boolean useWhite = videoInfo.getWhite() == 6;

        VideoUrlProtocol.Callback listener = new VideoUrlProtocol.Callback() {
            @Override
            public void onSuccess(VideoFileUrl resp) {
                fetchingUrl = false;
                if (isAlive() && resp != null && playerController != null) {
                    // With useWhite, code 2232 sets white state 0 and skips both the URL and
                    // playback. Code 0 sets white state 1 and continues. Any other code continues
                    // without changing the white state.
                    if (useWhite && resp.getCode() == 2232) {
                        playerController.setWhiteState(0);
                    } else {
                        if (useWhite && resp.getCode() == 0) {
                            playerController.setWhiteState(1);
                        }

                        // The URL is replaced only by a non-empty value, so an earlier URL
                        // survives an empty response.
                        if (!TextUtils.isEmpty(resp.getFileUrl())) {
                            videoInfo.setUrl(resp.getFileUrl());
                        }
                        // Playback only continues if the player is active and the page visible.
                        // Otherwise the URL is just stored for a later startPlayVideo.
                        if (playerController.active && getUserVisibleHint()) {
                            if (!isVideoAvailable()) {
                                EventBus.getDefault().post(new PlayerStateEvent(19));
                            } else {
                                if (resp == null || TextUtils.isEmpty(resp.getFileUrl())) {
                                    ToastUtils.showError(hostContext, getString(AppResources.string.video_url_failed));
                                } else {
                                    playWithNetworkCheck();
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onFail(int errCode, String errMsg, ProtocolError protocolError) {
                fetchingUrl = false;
                // A failure shows a toast and hides the loading view through the pause message. No
                // retry is made here.
                ToastUtils.showError(hostContext, getString(AppResources.string.video_url_failed));
                postPauseMessage();
            }
        };
        protocol.request(useWhite, videoInfo.getVideoHash(), videoInfo.getVideoId(), listener);
    }

    /**
     * Resumes only when the fragment-level pause flag is clear, so an activity resume does not
     * restart a page that its container paused.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!fragmentPaused) {
            playerController.resume();
            infoController.resume();
        }
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();

        playerController.pause();
        infoController.pause();
    }

    /**
     * Also reloads the free gift count, which may have changed while the page was paused.
     */
    @Override
    public void onFragmentResume() {
        super.onFragmentResume();

        loadFreeGiftNum();

        playerController.resume();
        infoController.resume();
    }

    @Override
    public void onPause() {
        super.onPause();

        playerController.pause();
        infoController.pause();
    }

    /**
     * Forwards only after the view exists. Before that, onViewCreated handles the first visibility
     * itself through getUserVisibleHint.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (viewCreated) {
            onVisibilityChanged(isVisibleToUser);
        }
    }

    /**
     * 子视图一次性处理可见性变化
     *
     * @param visible
     */
    private void onVisibilityChanged(boolean visible) {

        if (playerController != null) {
            playerController.setVisible(visible);
        }

        if (infoController != null) {
            infoController.setVisible(visible);
        }

        if (panelController != null) {
            panelController.setVisible(visible);
        }

        // When shown, the page starts play, reports a view, and 400 ms later loads song info and
        // praise. When hidden, it sends the quality report, closes an open start-play record as
        // stopped, and clears completed so the next visit counts statistics again.
        if (visible) {
            startPlayVideo();
            reportView();
            if (getHandler() != null) {
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        requestSongInfo();
                        loadPraiseState();
                    }
                }, 400);
            }

        } else {
            // Runs before completed is cleared, and reportBufferEnd returns early while completed
            // is set. So a page hidden after playback ended sends no quality report.
            reportBufferEnd();
            reportPlayStop();
            completed = false;
        }
    }

    /**
     * Handles only events for this fragment's parent container, and only while visible and alive.
     * msgPlay resumes and msgPause pauses through the fragment-level pause and resume paths.
     */
    public void onEventMainThread(final ContainerVisibleEvent event) {
        if (((KtvBaseFragment) getParentFragment()).getContainerId() != event.containerId)
            return;

        if (!getUserVisibleHint()) {
            return;
        }

        if (!isAlive())
            return;

        switch (event.event) {
            case msgPlay:
                onFragmentResume();
                break;
            case msgPause:
                onFragmentPause();
                break;
        }
    }

    /**
     * Events pass only while visible, alive, not paused and after doPlay. Codes 16 to 20 go to
     * first frame, prepare, end, error and buffer state.
     */
    public void onEventMainThread(final PlaybackEvent event) {
        if (!getUserVisibleHint())
            return;

        if (!isAlive() || fragmentPaused)
            return;

        if (!playRequested)
            return;

        switch (event.event) {
            case 16:
                onFirstFrame();
                break;
            case 17:
                onPrepare();
                break;
            case 18:
                onPlayEnd();
                break;
            case 19:
                Object[] errorInfo = event.objs;
                // The first element selects the retry rule in handlePlayError. The second becomes
                // part of the APM failure code.
                handlePlayError((Integer) errorInfo[0], (Integer) errorInfo[1]);
                break;
            case 20:
                handleBufferState((Integer) event.obj);
                break;
        }
    }

    /**
     * State 2 always hides loading, even after completion. State 1 starts a buffer span and state
     * 2 closes it, both only after the first frame. For example, a start at 5000 ms and an end at
     * 5300 ms adds 300 to bufferTotalMs and one to each count.
     */
    private void handleBufferState(int buffer_case) {
        if (buffer_case == 2) {
            playerController.hideLoading();
        }

        //播放完成后，不再统计探针
        if (completed)
            return;

        switch (buffer_case) {
            case 1:
                if (playStarted) {//初始化阶段不算再缓冲中
                    bufferEventCount += 1;
                    bufferStartMs = System.currentTimeMillis();
                    ApmTracker.getInstance().start(ApmDataEnum.VIDEO_BUFFERING, -2);
                }
                break;
            case 2:
                //补偿:bufferstart数据无效的情况下采用当前时间而不是0来计数
                if (playStarted) {//准备阶段不算再缓冲中
                    bufferEndCount += 1;

                    if (bufferStartMs == 0) {
                        bufferStartMs = System.currentTimeMillis();
                    }

                    bufferTotalMs += (System.currentTimeMillis() - bufferStartMs);

                    ApmTracker.getInstance().addParam(ApmDataEnum.VIDEO_BUFFERING, "para", videoInfo != null ? String.valueOf(videoInfo.getVideoId()) : "");
                    ApmTracker.getInstance().setSuccess(ApmDataEnum.VIDEO_BUFFERING, true);
                    ApmTracker.getInstance().end(ApmDataEnum.VIDEO_BUFFERING, -2);
                }
                break;
        }
    }


    /**
     * Sends VIDEO_PLAY_QUALITY with the buffer count and total time. It succeeds only when every
     * start has a matching end; for example, 3 starts and 2 ends give false. It closes any open
     * VIDEO_BUFFERING record, then resets the counters so later calls do not count the same spans
     * twice. Nothing is sent or reset after completion or before the first frame.
     */
    private void reportBufferEnd() {
        if (completed)
            return;

        if (!playStarted) //如果是加载阶段暂停就退出，不上报
            return;

        ApmTracker.getInstance().start(ApmDataEnum.VIDEO_PLAY_QUALITY, -2);
        ApmTracker.getInstance().addParam(ApmDataEnum.VIDEO_PLAY_QUALITY, "para", videoInfo != null ? String.valueOf(videoInfo.getVideoId()) : "");
        ApmTracker.getInstance().addParam(ApmDataEnum.VIDEO_PLAY_QUALITY, "buf_cnt", String.valueOf(bufferEventCount));
        ApmTracker.getInstance().addParam(ApmDataEnum.VIDEO_PLAY_QUALITY, "buf_time", String.valueOf(bufferTotalMs));
        ApmTracker.getInstance().setSuccess(ApmDataEnum.VIDEO_PLAY_QUALITY, bufferEventCount == bufferEndCount);
        ApmTracker.getInstance().end(ApmDataEnum.VIDEO_PLAY_QUALITY, -2);

        if (ApmTracker.getInstance().isStarted(ApmDataEnum.VIDEO_BUFFERING)) {
            ApmTracker.getInstance().addParam(ApmDataEnum.VIDEO_BUFFERING, "para", videoInfo != null ? String.valueOf(videoInfo.getVideoId()) : "");
            ApmTracker.getInstance().addParam(ApmDataEnum.VIDEO_BUFFERING, "ktv_datetime", "-1");
            ApmTracker.getInstance().setSuccess(ApmDataEnum.VIDEO_BUFFERING, true);
            ApmTracker.getInstance().end(ApmDataEnum.VIDEO_BUFFERING, -2);
        }

        bufferEventCount = 0;
        bufferEndCount = 0;
        bufferStartMs = 0;
        bufferTotalMs = 0;
    }

    /**
     * Marks the player prepared, hides loading and starts play-time timing. onFirstFrame restarts
     * that timing later, so reported time runs from the first frame once it arrives.
     */
    private void onPrepare() {
        playerController.onPrepared();
        infoController.onPrepared();

        prepared = true;
        postPauseMessage();

        playStartMs = SystemClock.elapsedRealtime();
        timingStarted = true;
        if (CacheUtils.DEBUG)
            CacheUtils.log("janedoe", "onPrepare " + playStartMs);

        reportEvent(TraceEvents.VIDEO_PREPARED);
    }

    /**
     * The quality report must run before completed is set, or reportBufferEnd would skip it. Play
     * time is reported as an end. Then the video is marked completed, a view is reported, and play
     * starts again, so the video loops.
     */
    private void onPlayEnd() {
        reportBufferEnd();
        playerController.setProgress(0);
        completed = true;

        reportPlayTime(true);

        if (created) {
            playerController.setCompleted(true);
            reportView();
            startPlayVideo();
        }
    }

    /**
     * Adds to the play limit the full duration at the end, or the current position otherwise. It
     * sends VIDEO_PLAY_TIME with the elapsed time since playStartMs, then restarts timing from
     * now, so reports cover back-to-back intervals. For example, timing from 10000 ms and an end
     * at 25000 ms sends "15000" and "1".
     */
    private void reportPlayTime(boolean end) {
        if (end) {
            PlayLimitManager.addPlayTime(playerController.getPlayer().getPlayDurationMs());
        } else {
            PlayLimitManager.addPlayTime(playerController.getPlayer().getPlayPositionMs());
        }
        if (timingStarted) {
            long time = 0;
            if (playStartMs > 0) {
                time = SystemClock.elapsedRealtime() - playStartMs;
                if (CacheUtils.DEBUG)
                    CacheUtils.log("janedoe", "addVideoPlayTime=" + SystemClock.elapsedRealtime() + " mStartPlayTime=" + playStartMs + " time=" + time);
            }
            AbsStatisticsTask statistic = buildStatistic(TraceEvents.VIDEO_PLAY_TIME);
            statistic.setAbsSvar5("" + time);
            statistic.setAbsSvar6(end ? "1" : "0");
            StatisticsSender.send(statistic);

            playStartMs = SystemClock.elapsedRealtime();
        }
    }

    /**
     * Starts at -1. While it is not positive, reportPlayTime sends a time of 0.
     */
    private long playStartMs = -1;
    private boolean timingStarted = false;//标记已开始播放计时

    private void refreshPlayerState() {
        playerController.release();
        playerController.showUnavailable();
    }

    /**
     * Before the first frame, it ends the start-play record as a failure: E1 with fs 100001 when
     * offline, or E4 with 100000 plus extra2 (extra2 = 5 gives "100005"). Extra values 3, 4 and 10
     * retry while retryCount is 0 to 5, so at most six times. Value 20 retries with no limit. The
     * panel is notified in every case.
     */
    private void handlePlayError(int extra, int extra2) {
        if (!playStarted) {
            //首帧出现前就报错
            ApmTracker.getInstance().start(ApmDataEnum.VIDEO_START_PLAY, -2);
            if (!NetworkUtils.isConnected(KGCommonApplication.getContext())) {
                ApmTracker.getInstance().addParam(ApmDataEnum.VIDEO_START_PLAY, "te", "E1");
                ApmTracker.getInstance().addParam(ApmDataEnum.VIDEO_START_PLAY, "fs", "100001");
            } else {
                ApmTracker.getInstance().addParam(ApmDataEnum.VIDEO_START_PLAY, "te", "E4");
                ApmTracker.getInstance().addParam(ApmDataEnum.VIDEO_START_PLAY, "fs", String.valueOf(100000 + extra2));
            }
            ApmTracker.getInstance().addParam(ApmDataEnum.VIDEO_START_PLAY, "para", videoInfo != null ? String.valueOf(videoInfo.getVideoId()) : "");
            ApmTracker.getInstance().setSuccess(ApmDataEnum.VIDEO_START_PLAY, false);
            ApmTracker.getInstance().end(ApmDataEnum.VIDEO_START_PLAY, -2);
        }

        reportBufferEnd();

        switch (extra) {
            case 3:
            case 4:
            case 10:
                // 这几类错误最多重试若干次
                if (retryCount <= 5) {
                    retryCount += 1;
                    startPlayVideo();
                }
                break;
            case 20:
                startPlayVideo();
                break;
        }

        panelController.onPlayError();
    }

    /**
     * From here on, buffering counts. The counters are reset so buffering before the first frame
     * is dropped, and start-play is recorded as a success. Hiding the cover waits 80 ms.
     */
    private void onFirstFrame() {
        playStarted = true;

        // 首帧后延迟80ms再通知播放控制器
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                playerController.hideCover();
            }
        }, 80);

        bufferEventCount = 0;
        bufferEndCount = 0;
        bufferTotalMs = 0;
        bufferStartMs = 0;
        ApmTracker.getInstance().setSuccess(ApmDataEnum.VIDEO_START_PLAY, true);
        ApmTracker.getInstance().end(ApmDataEnum.VIDEO_START_PLAY, -2);

        playStartMs = SystemClock.elapsedRealtime();
        timingStarted = true;
        if (CacheUtils.DEBUG)
            CacheUtils.log("janedoe ", "onFirstFrame " + playStartMs);
    }

    /**
     * Closes a start-play record still open, meaning neither a first frame nor an error ended it,
     * as failure E6 with fs 1. Called when the page is hidden and on destroy.
     */
    private void reportPlayStop() {
        if (ApmTracker.getInstance().isStarted(ApmDataEnum.VIDEO_START_PLAY)) {
            ApmTracker.getInstance().addParam(ApmDataEnum.VIDEO_START_PLAY, "te", "E6");
            ApmTracker.getInstance().addParam(ApmDataEnum.VIDEO_START_PLAY, "fs", "1");
            ApmTracker.getInstance().setSuccess(ApmDataEnum.VIDEO_START_PLAY, false);
            ApmTracker.getInstance().end(ApmDataEnum.VIDEO_START_PLAY, -2);
        }
    }

    /**
     * On connect, play restarts if the player has not prepared yet, or if it had prepared and the
     * last disconnect found no cached file. For example: prepared, uncached, connection drops,
     * networkWasDown becomes true, and the reconnect restarts playback. A disconnect only records
     * the cache state.
     */
    public void onEventMainThread(NetworkEvent event) {
        if (!getUserVisibleHint() || !isAlive() || fragmentPaused) {
            return;
        }

        if (event.connected) {
            ToastUtils.showError(hostContext, "网络已连接");
            if (!prepared) {
                startPlayVideo();
            } else {
                if (networkWasDown) {
                    startPlayVideo();
                }
            }
        } else {
            if (isCached(videoInfo.getUrl())) {
                networkWasDown = false;
            } else {
                networkWasDown = true;
            }
        }
    }

    /**
     * Home and Power tell the player controller to stop. The method always returns false, so the
     * key is never consumed here.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_HOME || keyCode == KeyEvent.KEYCODE_POWER) {
            playerController.onKeyStop();
        }
        return false;
    }

    public void onInitSoftInputMode() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.getWindow().setSoftInputMode(50);
        }
    }

    /**
     * unlock lifts the restriction and starts play. dismiss closes the page. show records the
     * layer and logs one of two events for layers 2 and 1; other layers log nothing.
     */
    private LimitCallback lockCallback = new LimitCallback() {
        @Override
        public void unlock() {
            restricted = false;

            if (playerController != null) {
                playerController.setRestricted(false);
            }

            startPlayVideo();
        }

        @Override
        public void dismiss() {
            finish();
        }

        @Override
        public void show(int layer) {
            restrictLevel = layer;
            if (restrictLevel == 2) {
                KtvStatistics.onEvent(hostContext, "ktv_shortvideo_time_restricted_modal_show");
            } else if (restrictLevel == 1) {
                KtvStatistics.onEvent(hostContext, "ktv_shortvideo_duration_restricted_modal_show");
            }

        }
    };

    /**
     * Sends a play report with no callback. It runs on each time the page becomes visible, on each
     * loop from onPlayEnd, and on RefreshGiftEvent.
     */
    private void reportView() {
        if (videoInfo != null) {
            VideoPlayReportProtocol plyProtocol = new VideoPlayReportProtocol(hostContext);
            plyProtocol.report(videoInfo.getVideoId(), null);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * Play time is reported as a non-end, using the current position, before the view goes away.
     * Clearing timingStarted afterwards means a later reportPlayTime sends no trace until timing
     * starts again.
     */
    @Override
    public void onDestroyView() {
        reportPlayTime(false);
        super.onDestroyView();
        timingStarted = false;
    }

    /**
     * Closes any quality or start-play records still open when the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        reportBufferEnd();
        reportPlayStop();
    }

    public void onEventMainThread(RefreshGiftEvent event) {
        if (getUserVisibleHint() && isAlive()) {
            reportView();
        }
    }

    /**
     * The handler is built at construction, so it uses the looper of the thread that creates the
     * fragment.
     */
    public VideoPlayerFragment() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case msgPlay:
                        playerController.showLoading();
                        break;
                    case msgPause:
                        playerController.hideLoading();
                        break;
                }
            }
        };
    }

    /**
     * Needs a user id above 0. Only a first list entry with gift id 1 gives a count; any other
     * result gives 0. A failure sets 0 with false as the second argument.
     */
    public void loadFreeGiftNum() {
        if (KtvUserState.getUserId() > 0) {
            FreeGiftNumProtocol.Callback listener = new FreeGiftNumProtocol.Callback() {
                @Override
                public void onSuccess(FreeGiftNumList result) {
                    int num = 0;
                    if (result != null && CollectionUtils.isNotEmpty(result.getList()) && result.getList().get(0) != null && result.getList().get(0).getGiftId() == 1) {
                        num = result.getList().get(0).getNum();
                    }

                    if (playerController != null) {
                        playerController.setFreeGiftNum(num, true);
                    }
                }

                @Override
                public void onFail(int errCode, String errMsg, ProtocolError protocolError) {
                    if (playerController != null) {
                        playerController.setFreeGiftNum(0, false);
                    }
                }
            };
            new FreeGiftNumProtocol(hostContext).request(KtvUserState.getUserId(), listener);
        }
    }

    public void reportEvent(TraceItem itemEvent) {
        AbsStatisticsTask statistic = buildStatistic(itemEvent);
        StatisticsSender.send(statistic);
    }

    /**
     * Fills svar2 with the video id, or an empty string when there is no video. Fills svar3 with
     * the parent's from type only when the parent is a VideoContainerFragment.
     */
    public AbsStatisticsTask buildStatistic(TraceItem itemEvent) {
        AbsStatisticsTask statistic = new TraceTask(itemEvent).setSvar2(videoInfo != null ? videoInfo.getVideoId() + "" : "");

        if (getParentFragment() != null && getParentFragment() instanceof VideoContainerFragment) {
            statistic.setAbsSvar3(((VideoContainerFragment) getParentFragment()).getFromType() + "");
        }
        return statistic;
    }

    public void loadFreeGifts() {
        loadFreeGiftNum();
    }

    public void sendStatEvent(TraceItem itemEvent) {
        reportEvent(itemEvent);
    }

    /** A statistics record of an event on this video page (the caller adds its values and records it). */
    public com.zaltatro.common.statistics.model.base.StatisticsRecord buildStatEvent(
            com.zaltatro.framework.statistics.easytrace.EasyTraceEvent event) {
        return new com.zaltatro.common.statistics.model.base.StatisticsRecord();
    }

    /**
     * Unlike the TraceItem overload, this path does not go through buildStatistic, so the video id
     * and from type fields set there are not added.
     */
    public void sendStatEvent(com.zaltatro.framework.statistics.easytrace.EasyTraceEvent event) {
        com.zaltatro.common.statistics.helper.StatisticsHelper.record(buildStatEvent(event));
    }
}

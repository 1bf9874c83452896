/*
 * Connects a PlayerController view to the shared PlayerManager player so that a bound VideoBean
 * can be played, paused, resumed and torn down. bindVideo stores the video, registers
 * playStateListener through a PlayStateRegistrar, starts an APM trace and hands the data to a
 * PlayerEngine. Player callbacks then update the view through a main-looper handler, forward to an
 * optional PlaybackListener, and feed buffering bookkeeping. In that bookkeeping, markBufferStart
 * opens a timed interval, reportBufferEnd closes it with a "100446" report, and reportApmError
 * ends the whole trace with totals. showControls and hideControls pause and resume around leaving
 * the screen, and resetView unregisters everything. A static surface holder is shared with the
 * nested SurfaceCallback.
 */
package com.zaltatro.ktv.android.mvplayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.View;

import com.zaltatro.android.app.process.EnvManager;
import com.zaltatro.android.common.entity.MV;
import com.zaltatro.common.R;
import com.zaltatro.common.apm.report.ApmReporter;
import com.zaltatro.common.apm.report.ApmTracker;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.broadcast.BroadcastHelper;
import com.zaltatro.common.business.unicom.UnicomManager;
import com.zaltatro.common.business.unicom.proxy.UnicomProxyStatus;
import com.zaltatro.common.entity.MvConstants;
import com.zaltatro.common.filemanager.service.proxy.DownloadTaskManager;
import com.zaltatro.common.player.kgplayer.PlayError;
import com.zaltatro.common.player.kugouplayer.PlayController;
import com.zaltatro.common.player.mv.MvPlayer;
import com.zaltatro.common.player.mv.PlayerManager;
import com.zaltatro.common.player.restore.state.PendingPlayback;
import com.zaltatro.common.player.state.PlayStateAdapter;
import com.zaltatro.common.player.state.PlayStateListener;
import com.zaltatro.common.player.state.PlayStateRegistrar;
import com.zaltatro.common.preference.CommonSettings;
import com.zaltatro.common.quality.bitrate.convert.BitrateConverter;
import com.zaltatro.common.utils.DimenUtils;
import com.zaltatro.common.utils.LogUtils;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dto.sing.mv.entity.VideoBean;
import com.zaltatro.framework.common.utils.stacktrace.StackTraceHandler;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.ktv.android.player.PlayerController;
import com.zaltatro.ktv.android.player.PlayerView;
import com.zaltatro.ktv.android.playback.PlayerEngine;
import com.zaltatro.ktv.android.playback.VideoPlayPresenter;
import com.zaltatro.ktv.resource.ViewIds;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Serves as the PlayerView that the engine calls back into and as the click listener for the
 * controller's buttons; the constructor registers both roles.
 */
public class VideoPresenter implements View.OnClickListener,
        PlayerView {

    /**
     * Cleared by bindVideo and set again by SurfaceCallback.surfaceDestroyed.
     */
    public static boolean sSurfaceDirty = true;
    /**
     * Static so the static nested SurfaceCallback can store it; onPlay hands it to the player, and
     * both resetView and surfaceDestroyed clear it.
     */
    private static SurfaceHolder sSurfaceHolder;

    private PlayerController view;
    private PlayerEngine playerEngine;

    private String sourceTag;
    private Handler handler;
    private PlaybackListener listener;

    /**
     * Filled by capturePreparedSeek; onPrepared seeks only when it is above zero, so the
     * Integer.MIN_VALUE set for non-native players means no seek.
     */
    private long preparedSeekValue;
    private VideoBean videoBean;
    private MV mv;
    /**
     * Last percent from onBufferPercent; an identical value returns early, so the view and network
     * check only run on a change.
     */
    private int bufferPercent;

    /**
     * While this is -1, startApmTrace and reportApmError both return at once.
     */
    private int apmInitState = -1;
    private long apmStartTime;
    private String apmTraceId;
    /**
     * When true, hideControls resumes through the delayed resumeTask instead of resuming directly,
     * then clears it.
     */
    private boolean stopCalled = false;
    /**
     * Volatile because player callbacks write it while handler tasks on the main looper read it.
     */
    private volatile boolean isPlaying = false;
    /**
     * When true, tryEnterFullScreen skips every network check and returns true.
     */
    private boolean networkBlocked = false;
    /**
     * Set by the play/pause button and cleared by stopPlayback; onBufferingEnd does not
     * auto-resume while it is set, unless leaveState is Integer.MAX_VALUE.
     */
    private boolean userPaused = false;
    /**
     * Passed to view.setControlsShown; onCompletion sets it, onError sets it only past 500 ms of
     * playback, and stopPlayback clears it.
     */
    private boolean isError = false;
    private long prepareTime;
    private String apmSeqId;
    // Integer.MAX_VALUE: was playing when paused, 0: was not playing, MIN_VALUE: not paused yet
    private int leaveState = Integer.MIN_VALUE;
    /**
     * Set through setLoading; onBufferingEnd auto-resumes only while this is true and otherwise
     * turns the screen state on after one second.
     */
    private boolean isActive = true;

    /**
     * The last error pair from onError; onPlay, onCompletion and stopPlay reset it to 0, and
     * isFullScreen tests it for the (21, 14) pair.
     */
    private int errorWhat = 0;
    private int errorExtra = 0;

    /**
     * Zero-length arrays used only as monitors. bufferLock guards reportBufferEnd and apmLock
     * guards starting and ending a trace; reportApmError takes bufferLock while holding apmLock.
     */
    private final Byte[] bufferLock = new Byte[0];
    private final Byte[] apmLock = new Byte[0];

    private static long sSeqCounter;

    /**
     * Guards both SparseIntArrays below, which are keyed by mv.hashCode().
     */
    private final Object countLock = new Object();
    /**
     * bufferCounts holds the number of counted buffering events for an MV, and bufferStartCounts
     * holds the playback position when its first one was counted.
     */
    private SparseIntArray bufferCounts = new SparseIntArray();
    private SparseIntArray bufferStartCounts = new SparseIntArray();
    /**
     * Sum of closed buffering intervals in the current trace; startApmTrace zeroes it and
     * reportApmError sends it as buf_time.
     */
    private long bufferTotalTime = 0L;
    /**
     * Zero means no interval is open. markBufferStart opens one with the current time, and
     * reportBufferEnd closes it and resets it to zero.
     */
    private volatile long bufferStartTime = 0L;
    /**
     * False from seekTo until onSeekCompleted; while false, markBufferStart will not open a new
     * interval.
     */
    private volatile boolean seekCompleted = true;
    /**
     * Set when a closed interval came from a seek, so the next "100447" report uses sap 2 rather
     * than 1; that report clears it.
     */
    private boolean seekBufferFlag = false;
    /**
     * Recorded once per bind as whether the play type is 1. It becomes state_2 "1" or "3" in the
     * trace and suppresses the "100447" report when true.
     */
    private boolean initialPlayerState = false;
    private boolean firstSetup = true;

    /**
     * Set by seekTo for play types other than 1; while non-zero, reportBufferEnd treats the open
     * interval as seek buffering.
     */
    private long seekStartTime = 0L;
    /**
     * Time of the last completed seek; onBufferingStart ignores buffering that begins within 500
     * ms of it.
     */
    private long bufferCheckTime = 0L;
    /**
     * Start time from onBufferingStart or the pause-when-buffering broadcast. When no seek is
     * marked, a non-zero value makes reportBufferEnd count a buffering event.
     */
    private long bufferStartMark = 0L;
    /**
     * Playback position, clamped to zero or more, taken at each markBufferStart;
     * incrementBufferCount stores it as the start position of the first counted buffering.
     */
    private int bufferCountBase = 0;

    /**
     * Set by seekTo and cleared when a pending playback is resumed from the broadcast; while set,
     * a first buffering count records no start position.
     */
    private boolean seekPending = false;
    private boolean halfwayReported = false;

    /**
     * Wraps playStateListener so the same object can be added to and removed from PlayerManager
     * across pause and resume.
     */
    private PlayStateRegistrar playStateRegistrar;
    private SurfaceCallback surfaceCallback;
    private SurfaceRenderer renderer;

    private Runnable emptyTask = new Runnable() {
        @Override
        public void run() {
        }
    };

    /**
     * Pushes the player's duration into the view through setSpeed; posted after each prepare.
     */
    private Runnable reportDurationTask = new Runnable() {
        @Override
        public void run() {
            view.setSpeed(PlayerManager.getDuration());
        }
    };

    /**
     * Runs once per second on the main looper. Removing itself before reposting keeps a single
     * pending copy, even though onPlay posts it on every play.
     */
    private Runnable progressTicker = new Runnable() {
        @Override
        public void run() {
            // getCurrentPosition also copies the position into videoBean.current while isPlaying
            // is true.
            int position = getCurrentPosition();
            noop(position);
            checkHalfway();
            // The view receives the current position through setVolumeLevel; resetBufferDisplay
            // sets it back to 0.
            view.setVolumeLevel(position, false);
            handler.removeCallbacks(progressTicker);
            handler.postDelayed(progressTicker, 1000L);
        }
    };

    /**
     * View work is posted to the handler, while PlaybackListener calls are made directly on
     * whatever thread delivers the callback, after the presenter's own handling.
     */
    private final PlayStateListener playStateListener = new PlayStateAdapter() {

        @Override
        public void onBufferingStart() throws RemoteException {
            super.onBufferingStart();
            if (LogUtils.isDebug)
                LogUtils.info("VideoPresenter", "100445 onBufferingStart");
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (LogUtils.isDebug)
                        LogUtils.debug("BLUE", "100445 onBufferingStart setBufferStartTime time = " + (SystemClock.elapsedRealtime() - bufferCheckTime));
                    // buffering right after a completed seek is not counted
                    if (SystemClock.elapsedRealtime() - bufferCheckTime > 500L) {
                        // The mark makes reportBufferEnd count this interval. For example, a seek
                        // completed at 10000 ms and buffering at 10300 ms opens nothing, but
                        // buffering at 10600 ms does.
                        bufferStartMark = SystemClock.elapsedRealtime();
                        markBufferStart("onBufferingStart", false);
                    }
                    // During buffering the view shows the buffered percent and is muted;
                    // onBufferingEnd and onSeekCompleted unmute it.
                    view.seekTo(bufferPercent);
                    view.setMuted(true);
                }
            });
            if (listener != null) {
                listener.onBufferingStart();
            }
        }

        @Override
        public void onBufferingEnd() throws RemoteException {
            super.onBufferingEnd();
            if (LogUtils.isDebug)
                LogUtils.info("VideoPresenter", "100445 onBufferingEnd");
            // The interval only closes while the player is running; if paused, it stays open until
            // onPlay or onSeekCompleted calls reportBufferEnd.
            if (PlayerManager.isPlaying()) {
                reportBufferEnd(true, "", mv);
                logApm("VideoPresenter 100445 onBufferingEnd mBufferStart = " + bufferStartMark);
            }
            if (LogUtils.isDebug)
                LogUtils.info("VideoPresenter", "onBufferingEnd: " + isNativePlayer());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    view.seekTo(bufferPercent);
                    view.setMuted(false);
                    isNativePlayer();
                }
            });
            // Auto-resume needs an active presenter and a stopped player, and either no user pause
            // or a pause made by showControls while the player was running. For example, a user
            // pause followed by leaving sets leaveState to 0, so no resume happens.
            if (isActive && !PlayerManager.isPlaying() &&
                    (!userPaused || leaveState == Integer.MAX_VALUE)) {
                PlayerManager.play();
            }
            // An inactive presenter leaves the player as it is and only switches the screen state
            // after one second.
            if (!isActive) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        view.setScreenOn(true);
                    }
                }, 1000L);
            }
            if (listener != null) {
                listener.onBufferingEnd();
            }
        }

        @Override
        public void onBufferPercent(int percent) throws RemoteException {
            super.onBufferPercent(percent);
            if (bufferPercent == percent) {
                return;
            }
            bufferPercent = percent;
            checkNetworkState();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    view.seekTo(bufferPercent);
                }
            });
        }

        @Override
        public void onPlay() throws RemoteException {
            super.onPlay();
            if (LogUtils.isDebug)
                LogUtils.info("VideoPresenter", "onPlay");
            // Clearing the error pair makes isFullScreen return false once playback runs again.
            isPlaying = true;
            errorWhat = 0;
            errorExtra = 0;
            checkNetworkState();
            // Closes any interval still open from buffering or a pause; it returns at once if none
            // is open.
            reportBufferEnd(true, "", mv);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // The stored holder is handed over on every play, so the player gets a display
                    // even if the surface was created before playback started.
                    PlayerManager.setDisplay(sSurfaceHolder);
                    view.setMuted(false);
                    view.setFullScreen(true);
                    view.play();
                    view.setScreenOn(false);
                }
            });
            handler.post(progressTicker);
            if (listener != null) {
                listener.onPlay();
            }
        }

        @Override
        public void onCompletion() throws RemoteException {
            super.onCompletion();
            if (LogUtils.isDebug)
                LogUtils.info("VideoPresenter", "onCompletion");
            recordErrorPosition(401);
            // Ends the APM trace as a success; once apmStartTime is cleared, later calls in the
            // same trace do nothing.
            reportApmError(PlayError.ErrorType.SUCCESS);
            isPlaying = false;
            errorWhat = 0;
            errorExtra = 0;
            isError = true;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    resetViews();

                    // restartPlayback runs only on a prepared view, as it does everywhere else in
                    // this class.
                    if (view.isPrepared()) {
                        view.restartPlayback();
                    }
                }
            });
            handler.removeCallbacks(progressTicker);
            // Both positions go to zero so the next play of this video starts from the beginning.
            if (videoBean != null) {
                videoBean.current = 0L;
                videoBean.lastPosition = 0L;
            }
            playerEngine.stopPlayback();
            resetBufferDisplay();
            // emptyTask is the token that showControls removes when playback is not running.
            handler.postDelayed(emptyTask, 1000L);
            if (listener != null) {
                listener.onCompletion();
            }
        }

        @Override
        public void onSeekCompleted() throws RemoteException {
            super.onSeekCompleted();
            seekCompleted = true;
            bufferCheckTime = SystemClock.elapsedRealtime();
            reportBufferEnd(true, "", mv);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    view.seekTo(bufferPercent);
                    view.setMuted(false);
                }
            });
            getCurrentPosition();
            if(listener != null) {
                listener.onSeekCompleted();
            }
        }

        @Override
        public void onError(final int what, final int extra) throws RemoteException {
            super.onError(what, extra);
            if (LogUtils.isDebug)
                LogUtils.info("VideoPresenter", "onError what:" + what + " extra:" + extra);
            recordErrorPosition(402);
            // Runs before isPlaying drops, because handlePlayerError reads it through isLoading to
            // choose between an error code and NOT_PLAYING.
            handleError(what, extra);
            isPlaying = false;
            errorWhat = what;
            errorExtra = extra;
            // Marks an error only when playback had passed 500 ms; an earlier failure resets the
            // views as not in error.
            isError = PlayerManager.getCurrentPosition() > 500;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    resetViews();

                    // The (21, 14) pair skips both the restart and any toast; isFullScreen reports
                    // this same pair.
                    boolean shouldNotRestart = false;
                    if (what == 21 && extra == 14) {
                        shouldNotRestart = true;
                    }
                    if (!shouldNotRestart && view.isPrepared()) {
                        view.restartPlayback();
                    }

                    // The (21, 13) pair gets a network toast, and all other pairs except (21, 14)
                    // get a generic failure toast.
                    if (what == 21 && extra == 13) {
                        ToastUtils.show(KGCommonApplication.getContext(), "播放遇到问题，请检查网络是否正常");
                    } else if (!(what == 21 && extra == 14)) {
                        ToastUtils.show(KGCommonApplication.getContext(), "播放视频失败");
                    }
                }
            });
            handler.removeCallbacks(progressTicker);
            playerEngine.stopPlayback();
            resetBufferDisplay();
            if (listener != null) {
                listener.onError(what, extra);
            }
        }

        @Override
        public void onPause() throws RemoteException {
            super.onPause();
            if (LogUtils.isDebug)
                LogUtils.info("VideoPresenter", "onPause");
            // Closes any open interval as failed with fs "400001" before the view leaves full
            // screen.
            reportBufferEnd(false, "400001", mv);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    view.setFullScreen(false);
                    view.setScreenOn(true);
                }
            });
            handler.removeCallbacks(progressTicker);
            if (listener != null) {
                listener.onPause();
            }
        }

        @Override
        public void onPrepared() throws RemoteException {
            super.onPrepared();
            if (LogUtils.isDebug)
                LogUtils.info("VideoPresenter", "onPrepared");
            // Only the first prepare in a trace is kept; reportApmError sends prepareTime minus
            // apmStartTime as datetime and then zeroes it.
            if (prepareTime == 0L) {
                prepareTime = SystemClock.elapsedRealtime();
            }
            // Resizes the view to the decoded dimensions when their aspect ratio differs from the
            // one declared in the VideoBean.
            if (isSizeMismatch(PlayerManager.getVideoWidth(), PlayerManager.getVideoHeight())) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (LogUtils.isDebug)
                            LogUtils.info("VideoPresenter", "onPreparedresizeView");
                        view.setProgress(PlayerManager.getVideoWidth(), PlayerManager.getVideoHeight());
                        view.release();
                    }
                });
            }
            // Resumes at the position captured by capturePreparedSeek; zero and the
            // Integer.MIN_VALUE marker both skip the seek.
            if (preparedSeekValue > 0L) {
                if (LogUtils.isDebug)
                    LogUtils.info("VideoPresenter", "onPrepared preparedSeekValue:" + preparedSeekValue);
                seekTo((int) preparedSeekValue);
            }
            handler.post(reportDurationTask);
            if (listener != null) {
                listener.onPrepared();
            }
        }
    };

    /**
     * Handles the app-level actions registered in registerReceivers; it stays registered until
     * resetView.
     */
    private BroadcastReceiver intentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (LogUtils.isDebug)
                LogUtils.info("VideoPresenter", "action : " + action);
            // Reattaches the surface callback before resuming at the saved position, then clears
            // the pending state so the resume runs only once.
            if ("init_mv_resetsurfacevisible".equals(action)) {
                if (PendingPlayback.pending != null) {
                    view.attachRenderer(surfaceCallback);
                    PlayerManager.resumePlayback(PendingPlayback.pending.source,
                            PendingPlayback.pending.position, PendingPlayback.pending.startPlay);
                    seekPending = false;
                    PendingPlayback.pending = null;
                }
            } else if ("mv_headsetoff_pause_mvplay".equals(action)) {
                // Pauses only when both the presenter flag and the player agree that playback is
                // running.
                if (isPlaying && PlayerManager.isPlaying()) {
                    PlayerManager.pause();
                }
            } else if (action.equals("mv_pause_when_buffering")) {
                // Opens a buffering interval as onBufferingStart does, but not for play type 1.
                if (isPlaying && PlayerManager.isPlaying() &&
                        playerEngine != null && playerEngine.getPlayType() != 1) {
                    if (LogUtils.isDebug) {
                        LogUtils.debug("BLUE", "100445 PAUSE_WHEN_BUFFERING_ACTION setBufferStartTime");
                    }
                    bufferStartMark = SystemClock.elapsedRealtime();
                    markBufferStart("MVEventAction.PAUSE_WHEN_BUFFERING_ACTION", false);
                }
            } else if (action.equals("mv_open_file_failed_action")) {
                reportApmError(PlayError.ErrorType.OPEN_FILE_FAILED);
            } else if (action.equals("com.zaltatro.android.on_select_mv_quality_changed")){
                if(playerEngine != null) {
                    playerEngine.reloadQuality();
                }
            }
        }
    };

    /**
     * Only logs, on the main looper, when the first frame is rendered; it is set and cleared
     * together with the play state registrar.
     */
    private PlayController.OnFirstFrameRenderListener firstFrameListener = new PlayController
            .OnFirstFrameRenderListener() {
        public void onRendered(PlayController paramPlayController) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (LogUtils.isDebug)
                        LogUtils.info("VideoPresenter", "onFirstFrameRenderListener onRendered");
                }
            });
        }
    };

    /**
     * Posted with a 50 ms delay by hideControls when stopCalled is set. It re-registers the
     * listener, resets the view and restarts the engine.
     */
    private Runnable resumeTask = new Runnable() {
        @Override
        public void run() {
            restoreState();
            view.resetView();
            playerEngine.play();
        }
    };

    private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Every connectivity change is debounced through onNetworkChanged.
            if ("android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())) {
                onNetworkChanged();
            }
        }
    };

    private Runnable networkCheckTask = new Runnable() {
        @Override
        public void run() {
            // tryEnterFullScreen(false) can itself stop the player on mobile data; only when it
            // allows playback does the Wi-Fi case cancel a download for play type 2 while the
            // buffer is below 100 percent.
            if (isPlaying && tryEnterFullScreen(false)) {
                boolean isConnected = NetworkUtils.isWifi(KGCommonApplication.getContext());
                if (playerEngine.getPlayType() == 2 && isConnected &&
                        bufferPercent < 100) {
                    playerEngine.cancelDownload();
                }
            }
        }
    };

    /**
     * All later view updates are posted to a main-looper handler built here. The receivers
     * registered here stay active until resetView unregisters them.
     */
    public VideoPresenter(PlayerController controller) {
        view = controller;
        view.setListener(this);
        // Zeroes the position and duration displays, as resetBufferDisplay does.
        controller.setVolumeLevel(0, false);
        controller.setSpeed(0);
        playerEngine = new VideoPlayPresenter();
        // The engine reports back through the PlayerView methods of this presenter.
        playerEngine.setView(this);
        handler = new StackTraceHandler(Looper.getMainLooper());
        surfaceCallback = new SurfaceCallback();
        renderer = new SurfaceRenderer();
        // Attaching both lets either a SurfaceHolder player or an OpenGL player draw into the
        // controller's surface.
        controller.attachRenderer(surfaceCallback, renderer);
        playStateRegistrar = new PlayStateRegistrar(playStateListener);
        registerReceivers();
    }

    private void noop(int value) {
    }

    /**
     * Stores the resume position before starting. The first call after each bindVideo also records
     * whether the play type is 1 for the APM reports.
     */
    @Override
    public void hideControls(boolean animate) {
        keepScreenOn();
        capturePreparedSeek();
        if (firstSetup) {
            firstSetup = false;
            initialPlayerState = playerEngine.getPlayType() == 1;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                view.play();
            }
        });
    }

    /**
     * Only the native player resumes at videoBean.current, so videoBean must be set when that
     * player is active.
     */
    private void capturePreparedSeek() {
        if (isNativePlayer()) {
            preparedSeekValue = videoBean.current;
        } else {
            preparedSeekValue = -2147483648L;
        }
        if (LogUtils.isDebug)
            LogUtils.info("VideoPresenter", "preparedSeekValue:" + preparedSeekValue);
    }

    /**
     * With a null videoBean the field is still overwritten and nothing else runs. Otherwise the
     * listener is registered and the trace started before playerEngine.setData, and firstSetup is
     * raised so the next hideControls(boolean) records the play type again.
     */
    @Override
    public void bindVideo(VideoBean videoBean, boolean needDownload, boolean isLoading) {
        this.videoBean = videoBean;
        if (isVideoNull()) {
            return;
        }
        if (LogUtils.isDebug)
            LogUtils.info("VideoPresenter", videoBean.toString());
        mv = this.videoBean.getMV("");
        mv.setSourceType(MvConstants.DEFAULT_SOURCE);
        registerPlayStateListener();
        startApmTrace();
        sSurfaceDirty = false;
        firstSetup = true;
        halfwayReported = false;
        view.setProgress(this.videoBean.width, this.videoBean.height);
        view.setTitle(this.videoBean.title);
        view.setDataSource(this.videoBean.cover);
        view.setScreenOn(false);
        view.release();
        view.setVolume(UnicomManager.isFreeFlowEnabled());
        // The view starts muted with a zero buffer percent until playback or buffering callbacks
        // update it.
        view.seekTo(0);
        view.setControlsShown(false, isError);
        view.setMuted(true);
        playerEngine.setData(this.videoBean, needDownload);
    }

    /**
     * Removes the registrar and the first-frame listener so player callbacks stop reaching this
     * presenter while it is away or torn down.
     */
    private void unregisterPlayStateListener() {
        PlayerManager.removePlayStateListener(playStateRegistrar);
        LogUtils.print("addPlayStateListener", "VideoPresenter unregisterPlayStateListener");
        PlayerManager.setOnFirstFrameRenderListener((PlayController.OnFirstFrameRenderListener) null);
    }

    private void registerPlayStateListener() {
        PlayerManager.addPlayStateListener(playStateRegistrar);
        PlayerManager.setOnFirstFrameRenderListener(firstFrameListener);
    }

    /**
     * Returns true without checks when the play type is 1 or the network is blocked. Otherwise: no
     * network gives false, with a toast only when showToast is true; Wi-Fi gives true; offline mode stops
     * playback and gives false; on mobile data with the flow limit on, playback stops unless the
     * proxy is both active and valid.
     */
    @Override
    public boolean tryEnterFullScreen(boolean showToast) {
        if (playerEngine.getPlayType() != 1 && !networkBlocked) {
            if (!DimenUtils.isNetworkAvailable(KGCommonApplication.getContext())) {
                if (showToast) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showRes(KGCommonApplication.getContext(), R.string.no_network);
                        }
                    });
                }

                return false;
            }

            boolean flowLimited = CommonSettings.getInstance().isFlowLimited();
            boolean proxyActive = UnicomProxyStatus.isActive();
            boolean isMVProxyValid = PlaybackServiceUtil.isMVProxyValid();
            boolean isConnected = NetworkUtils.isWifi(KGCommonApplication.getContext());

            if (isConnected) {
                return true;
            } else if (!EnvManager.isOnline()) {
                PlayerManager.stop();
                ToastUtils.show(KGCommonApplication.getContext(), "移动网络下播放，请关闭仅WiFi");
                return false;
            } else {
                if ((!proxyActive || !isMVProxyValid) && flowLimited) {
                    PlayerManager.stop();
                    ToastUtils.show(KGCommonApplication.getContext(), "请切换网络试试");
                    return false;
                }
            }
        }

        // Also reached on mobile data when online and the flow limit is off, or when the proxy is
        // both active and valid.
        return true;
    }

    @Override
    public void onPlayerReady() {
        // Set by the engine; showControls and hideControls act only while this is true.
        isPlaying = true;
    }

    /**
     * isPlaying drops at once. The toast and failure report (failed true) or the network check (failed
     * false), and the view reset, run on the main thread.
     */
    @Override
    public void setBuffering(final boolean failed) {
        isPlaying = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (failed) {
                    ToastUtils.show(KGCommonApplication.getContext(), "播放失败");
                }
                if (failed) {
                    reportApmError(PlayError.ErrorType.PLAY_FAILED);
                } else {
                    checkNetworkState();
                }
                resetViews();
            }
        });
    }

    /**
     * The stored tag is sent as para1 in the APM trace and is the key for
     * DownloadTaskManager.getStatus.
     */
    @Override
    public void showMessage(String string) {
        sourceTag = string;
    }

    /**
     * App actions go to intentReceiver through BroadcastHelper.registerReceiver and the system
     * connectivity action to connectivityReceiver; resetView unregisters both.
     */
    public void registerReceivers() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("init_mv_resetsurfacevisible");
        filter.addAction("mv_headsetoff_pause_mvplay");
        filter.addAction("mv_pause_when_buffering");
        filter.addAction("mv_open_file_failed_action");
        filter.addAction("com.zaltatro.android.on_select_mv_quality_changed");
        BroadcastHelper.registerReceiver(intentReceiver, filter);

        filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        BroadcastHelper.registerSystemReceiver(connectivityReceiver, filter);
    }

    @Override
    public boolean isLoading() {
        // Returns the presenter's playing flag; handlePlayerError uses it to decide whether an
        // error happened during playback.
        return isPlaying;
    }

    /**
     * Keys are handled only on a prepared view. Back restarts and stops if needed, volume keys
     * step the view volume by plus or minus one, and any other key returns false so the caller can
     * handle it.
     */
    @Override
    public boolean onKeyEvent(int what, KeyEvent event) {
        if (!view.isPrepared()) {
            return false;
        }
        if (what == KeyEvent.KEYCODE_BACK) {
            view.restartPlayback();
            stopIfNeeded();
            return true;
        } else if (what == KeyEvent.KEYCODE_VOLUME_UP) {
            view.setVolume(1);
            return true;
        } else if (what == KeyEvent.KEYCODE_VOLUME_DOWN) {
            view.setVolume(-1);
            return true;
        }
        return false;
    }

    /**
     * The interval is opened before seekCompleted drops, because markBufferStart only opens one
     * while a seek is complete; buffering during the seek then opens nothing new.
     */
    public void seekTo(int position) {
        if (playerEngine != null && playerEngine.getPlayType() != 1) {
            if (LogUtils.isDebug) {
                LogUtils.debug("BLUE", "100445 onSeek setBufferStartTime");
            }
            seekStartTime = SystemClock.elapsedRealtime();
            markBufferStart("onSeek", false);
        }
        seekCompleted = false;
        PlayerManager.seekTo(position);
        seekPending = true;
    }

    /**
     * For example, 1280x720 against a declared 640x360 gives 460800 on both sides and no mismatch,
     * while 640x480 gives 614400 against 460800. Any non-positive size or a missing bean returns
     * false.
     */
    private boolean isSizeMismatch(int videoWidth, int videoHeight) {
        if (videoWidth > 0 && videoHeight > 0 && videoBean != null &&
                videoBean.width > 0 && videoBean.height > 0) {
            // compare aspect ratios without division
            return videoWidth * videoBean.height != videoBean.width * videoHeight;
        }
        return false;
    }

    private boolean isNativePlayer() {
        return PlayerManager.getPlayerType() == MvPlayer.PlayerType.NATIVE;
    }

    /**
     * The position is stored into videoBean.current only while isPlaying is true, so later resumes
     * start from the last position seen during playback.
     */
    private int getCurrentPosition() {
        int currentPosition = PlayerManager.getCurrentPosition();
        if (isPlaying && videoBean != null) {
            videoBean.current = currentPosition;
        }
        return currentPosition;
    }

    /**
     * Sets the flag once per bind, after half the duration but more than 5 s before the end. With
     * a 200000 ms duration, 100000 qualifies and 196000 does not.
     */
    private void checkHalfway() {
        if (!halfwayReported && PlayerManager.getCurrentPosition() * 2 >= PlayerManager.getDuration()
                && PlayerManager.getCurrentPosition() < PlayerManager.getDuration() - 5000) {
            halfwayReported = true;
        }
    }

    /**
     * Returns the view to its idle state. Every caller runs it inside a handler task on the main
     * looper.
     */
    private void resetViews() {
        view.setScreenOn(false);
        view.setControlsShown(false, isError);
        view.setMuted(false);
        view.setFullScreen(false);
        view.hideLoading();
        view.pause();
    }

    /**
     * Pauses on leaving. When not playing it only drops the pending emptyTask; otherwise it
     * cancels a pending resume, stops the ticker, records in leaveState whether the player was
     * running, pauses, and unregisters from player callbacks.
     */
    @Override
    public void showControls() {
        LogUtils.print("VideoPresenter", "onPause:inPlay" + isPlaying);
        if (!isPlaying) {
            handler.removeCallbacks(emptyTask);
            return;
        }
        handler.removeCallbacks(resumeTask);
        releaseScreenOn();
        handler.removeCallbacks(progressTicker);
        leaveState = PlayerManager.isPlaying() ? Integer.MAX_VALUE : 0;
        LogUtils.print("VideoPresenter", "onPause:onLeaveState" + leaveState);
        PlayerManager.pause();
        unregisterPlayStateListener();
    }

    /**
     * Resumes only if the presenter is playing and showControls has recorded leaveState. The
     * delayed resumeTask restarts the engine, whereas the direct path re-registers and restarts
     * the player only if it was running when left.
     */
    @Override
    public void hideControls() {
        LogUtils.print("VideoPresenter", "onResume:inPlay" + isPlaying + " onLeaveState:" + leaveState
                + " onStopCalled:" + stopCalled);
        if (isPlaying && leaveState != Integer.MIN_VALUE) {
            if (stopCalled) {
                handler.postDelayed(resumeTask, 50L);
            } else {
                restoreState();
                if (leaveState == Integer.MAX_VALUE) {
                    PlayerManager.play();
                }
            }
            stopCalled = false;
        }
    }

    /**
     * Reverses the listener removal done by showControls, so player callbacks reach this presenter
     * again.
     */
    private void restoreState() {
        registerPlayStateListener();
        view.notifyCompletion();
        keepScreenOn();
    }

    /**
     * Ends the trace as a success first, while mv and videoBean are still set, then detaches the
     * display, unregisters both receivers and the listener, and stops playback.
     */
    @Override
    public void resetView() {
        reportApmError(PlayError.ErrorType.SUCCESS);
        view.toggleFullScreen();
        sSurfaceHolder = null;
        PlayerManager.setDisplay((SurfaceHolder) null);
        PlayerManager.pause();
        BroadcastHelper.unregisterReceiver(intentReceiver);
        BroadcastHelper.unregisterSystemReceiver(connectivityReceiver);
        unregisterPlayStateListener();
        stopPlayback();
        releaseScreenOn();
    }

    /**
     * Stops through the engine and resets the views on the main looper; the error pair is cleared
     * so isFullScreen returns false.
     */
    @Override
    public void stopPlay() {
        PlayerManager.pause();
        stopPlayback();
        handler.post(new Runnable() {
            @Override
            public void run() {
                resetViews();
            }
        });
        isPlaying = false;
        errorWhat = 0;
        errorExtra = 0;
    }

    @Override
    public boolean isFullScreen() {
        // True only after an onError with the pair (21, 14), and until onPlay, onCompletion or
        // stopPlay clears it.
        return errorWhat == 21 && errorExtra == 14;
    }

    /**
     * Unlike onCompletion, this zeroes only videoBean.current and keeps lastPosition; it also
     * clears isError and userPaused so auto-resume works for the next play.
     */
    public void stopPlayback() {
        playerEngine.stopPlayback();
        handler.removeCallbacks(progressTicker);
        if (videoBean != null) {
            videoBean.current = 0L;
        }
        if (view.isPrepared()) {
            view.restartPlayback();
        }
        view.showError();
        resetBufferDisplay();
        isError = false;
        userPaused = false;
    }

    /**
     * Zeroes the duration and position displays that reportDurationTask and progressTicker fill.
     */
    private void resetBufferDisplay() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                view.setSpeed(0);
                view.setVolumeLevel(0, false);
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The toggle keeps userPaused in step with the user's choice, which onBufferingEnd checks
        // before auto-resuming.
        if (id == ViewIds.PLAY_PAUSE_BUTTON) {
            if (PlayerManager.isPlaying()) {
                userPaused = true;
                PlayerManager.pause();
                if (view.getState() != null) {
                    view.getState().setPlaying(false);
                }
            } else {
                userPaused = false;
                PlayerManager.play();
                if (view.getState() != null) {
                    view.getState().setPlaying(true);
                }
            }
        } else if (id == ViewIds.FULLSCREEN_BUTTON) {
            // With no network, leaving full screen during playback is refused unless the play type
            // is 1; otherwise the view restarts when prepared or resets, and the engine takes over
            // if the view was playing.
            if (view.isPlaying() && playerEngine.getPlayType() != 1 &&
                    !DimenUtils.isNetworkAvailable(KGCommonApplication.getContext())) {
                ToastUtils.showRes(KGCommonApplication.getContext(), R.string.no_network);
                return;
            } else {
                if (view.isPrepared()) {
                    view.restartPlayback();
                } else {
                    view.reset();
                }
                stopIfNeeded();
            }
        } else if (id == ViewIds.BACK_BUTTON) {
            if (view.isPrepared()) {
                view.restartPlayback();
                stopIfNeeded();
            }
        }
    }

    /**
     * Acts only while the view is playing. It stops the ticker and pauses, saves the position into
     * videoBean, then hands playback back to the engine.
     */
    private void stopIfNeeded() {
        if(!view.isPlaying()) {
            return;
        }
        handler.removeCallbacks(progressTicker);
        PlayerManager.pause();
        getCurrentPosition();
        playerEngine.play();
    }

    /**
     * Repeated connectivity broadcasts within 500 ms collapse into one run of networkCheckTask.
     */
    public void onNetworkChanged() {
        handler.removeCallbacks(networkCheckTask);
        handler.postDelayed(networkCheckTask, 500L);
    }

    private void keepScreenOn() {
        if (LogUtils.isDebug) {
            LogUtils.info("VideoPresenter", "setScreenOn");
        }
    }

    private void releaseScreenOn() {
        if (LogUtils.isDebug) {
            LogUtils.info("VideoPresenter", "releaseScreenOn");
        }
    }

    private boolean isVideoNull() {
        return videoBean == null;
    }

    private void recordErrorPosition(int errorCode) {
        long position = 0;
        if (videoBean != null) {
            position = videoBean.current;
        }
    }

    /**
     * A framework code other than 21 replaces the impl code, so only the pair (21, 13) takes the
     * network branch. For example, (1, 13) becomes (1, 1) and goes to handlePlayerError.
     */
    private void handleError(int what, int extra) {
        String message = "ktv MV onError() framework_err = " + what + ", impl_err " + extra;
        int frameworkErr = what;
        int implErr = extra;
        if (frameworkErr != 21) {
            implErr = frameworkErr;
        }
        if (frameworkErr == 21 && implErr == 13) {
            // When the resolved type is NETWORK_NORMAL the failure is reported as a network error;
            // any other resolved type is reported together with the error code.
            if (isRetryErrorType()) {
                reportApmError(PlayError.ErrorType.NETWORK_ERROR);
            } else {
                DimenUtils.reportError(1200030, message);
                reportApmError(resolveErrorType());
            }
        } else {
            handlePlayerError(frameworkErr, implErr, message);
        }
    }

    private boolean isRetryErrorType() {
        return resolveErrorType().getCode() == PlayError.ErrorType.NETWORK_NORMAL.getCode();
    }

    /**
     * Asks DownloadTaskManager to connect before checking. A missing service connection wins over
     * everything else, and Unicom users additionally need a ready proxy.
     */
    private PlayError.ErrorType resolveErrorType() {
        DownloadTaskManager.ensureConnected();

        if (!DownloadTaskManager.isConnected()) {
            return PlayError.ErrorType.SERVICE_UNAVAILABLE;
        } else {
            if (UnicomManager.isUnicomUser()) {
                if (DimenUtils.isProxyReady(KGCommonApplication.getContext())) {
                    return PlayError.ErrorType.NETWORK_NORMAL;
                }
                return PlayError.ErrorType.UNICOM_PROXY_FAILED;
            } else {
                return PlayError.ErrorType.NETWORK_NORMAL;
            }
        }
    }

    /**
     * Does nothing while apmInitState is -1. Otherwise it resets the buffering total and starts a
     * new timed trace with a new sequence id, which later "100446" and "100447" reports reuse.
     */
    private void startApmTrace() {
        synchronized (apmLock) {
            if (apmInitState == -1) {
                return;
            }
            logApm("100445 startAPMPlayMV");
            bufferTotalTime = 0L;
            apmStartTime = SystemClock.elapsedRealtime();
            apmSeqId = String.valueOf(nextApmSeq());
            apmTraceId = ApmTracker.getInstance().startTrace("100445");
        }
    }

    private static long nextApmSeq() {
        sSeqCounter++;
        long i = sSeqCounter;
        if (sSeqCounter > 65535L) {
            i = 1L;
        }
        return SystemClock.elapsedRealtime() << (int)(16L + i);
    }

    /**
     * Does nothing once apmStartTime is zero, so each trace ends once. An open interval is closed
     * first, so buf_time includes it.
     */
    private void reportApmError(PlayError.ErrorType errorType) {
        synchronized (apmLock) {
            if (apmInitState == -1 || apmStartTime == 0L || videoBean == null || mv == null) {
                return;
            }
            endBuffering(errorType, mv);
            logApm("100445 " + "endAPMPlayMV" + "--errorType=" + errorType.getCode());
            ApmTracker tracker = ApmTracker.getInstance();
            tracker.addParam(apmTraceId, "tab", "13");
            tracker.addParam(apmTraceId, "sty", "4");
            tracker.addParam(apmTraceId, "ad_ind", "2");
            if (mv != null) {
                tracker.addParam(apmTraceId, "state_1",
                        mv.isCached() != null ? (mv.isCached() ? "0" : "1") : "-1");
                tracker.addParam(apmTraceId, "sbr", mv.getQuality().toString());
                tracker.addParam(apmTraceId, "format", MV.FORMAT);
                tracker.addParam(apmTraceId, "hash", mv.getHash());
                tracker.addParam(apmTraceId, "3rd", mv.getThirdParty());
                tracker.addParam(apmTraceId, "para1", sourceTag);
                tracker.addParam(apmTraceId, "para2", sourceTag == null ? "" :
                        String.valueOf(DownloadTaskManager.getStatus(sourceTag)));
            }
            tracker.addParam(apmTraceId, "state_2", initialPlayerState ? "1" : "3");
            tracker.addParam(apmTraceId, "buf_cnt", String.valueOf(getBufferCount(mv)));
            tracker.addParam(apmTraceId, "buf_time", String.valueOf(bufferTotalTime));
            tracker.addParam(apmTraceId, "para1", String.valueOf(getBufferStartCount(mv)));
            tracker.addParam(apmTraceId, "seq", apmSeqId);
            tracker.addParam(apmTraceId, "para", String.valueOf(1));
            tracker.addParam(apmTraceId, "transaction", "{99:" + String.valueOf(PlayerManager.getTransactionId())
                    + "}");
            // Success sends state "1"; any other type sends state "0" with the type's category and
            // code.
            if (errorType.getCode() == PlayError.ErrorType.SUCCESS.getCode()) {
                tracker.addParam(apmTraceId, "state", "1");
            } else {
                tracker.addParam(apmTraceId, "state", "0");
                tracker.addParam(apmTraceId, "te", errorType.getCategory().getValue());
                tracker.addParam(apmTraceId, "position", "01");
                tracker.addParam(apmTraceId, "fs", String.valueOf(errorType.getCode()));
            }
            long loadTime = PlayerManager.getDuration();
            tracker.addParam(apmTraceId, "loadtime", String.valueOf(loadTime));
            tracker.addParam(apmTraceId, "delay", String.valueOf(0));
            tracker.addParam(apmTraceId, "sap", "2");
            // For example, a trace started at 10000 ms and prepared at 11500 ms gives "1500"; a
            // trace that never prepared gives "0".
            tracker.addParam(apmTraceId, "datetime", prepareTime == 0L ? "0"
                    : String.valueOf(prepareTime - apmStartTime));
            tracker.endTrace(apmTraceId);
            // Clearing these leaves the next trace to start from zeroed counts and marks;
            // apmStartTime at zero blocks repeat reports.
            prepareTime = 0L;
            removeBufferCount(mv);
            apmStartTime = 0L;
            seekStartTime = 0L;
            seekBufferFlag = false;
            logApm("100445 " + "endAPMPlayMV" + " success " + "--errorType=" + errorType.getCode());
        }
    }

    /**
     * Returns 0 when mv is null or no event was counted for it.
     */
    private int getBufferCount(MV mv) {
        int value = 0;
        synchronized (countLock) {
            if (mv != null && bufferCounts != null) {
                value = bufferCounts.get(mv.hashCode(), 0);
            }
        }
        return value;
    }

    private int getBufferStartCount(MV mv) {
        int value = 0;
        synchronized (countLock) {
            if (mv != null && bufferStartCounts != null) {
                value = bufferStartCounts.get(mv.hashCode(), 0);
            }
        }
        return value;
    }

    /**
     * Called at trace end so the next trace for the same MV counts from zero.
     */
    private void removeBufferCount(MV mv) {
        if (mv != null && bufferCounts != null) {
            logApm("VideoPresenter=======> removeBufferCount");
            synchronized (countLock) {
                int index = bufferCounts.indexOfKey(mv.hashCode());
                if (index >= 0) {
                    bufferCounts.removeAt(index);
                }
                if (bufferStartCounts != null) {
                    index = bufferStartCounts.indexOfKey(mv.hashCode());
                    if (index >= 0) {
                        bufferStartCounts.removeAt(index);
                    }
                }
            }
        }
    }

    /**
     * The first count for an MV also records bufferCountBase as the start position, unless a seek
     * is pending. For example, first buffering at 42000 ms stores 42000 with count 1, and the next
     * makes the count 2.
     */
    private void incrementBufferCount(MV mv) {
        logApm("bufferCountIncrement");
        if (mv != null && bufferCounts != null) {
            int key = mv.hashCode();
            synchronized (countLock) {
                int count = bufferCounts.get(key);
                if (count == 0 && !seekPending && bufferStartCounts != null) {
                    bufferStartCounts.put(key, bufferCountBase);
                }
                count++;
                bufferCounts.put(key, count);
                logApm("bufferCountIncrement count = " + count + " key = " + key);
            }
        }
    }

    /**
     * Clamps negative positions to 0.
     */
    private int getSafePosition() {
        int position = PlayerManager.getCurrentPosition();
        if (position <= 0) {
            position = 0;
        }
        return position;
    }

    /**
     * A reset only closes the interval. Otherwise a new one opens when the player is running, no
     * seek is in progress and none is open. Both paths refresh bufferCountBase and run the network
     * check, which can end the trace.
     */
    public synchronized void markBufferStart(String source, boolean reset) {
        if (LogUtils.isDebug)
            LogUtils.debug("BLUE", "source = " + source + " 100445 MVPlaybackUtil.isMVPlaying() = " + PlayerManager.isPlaying() +
                " seekCompletion = " + seekCompleted + " bufferStartTime = " + bufferStartTime);
        if (reset) {
            bufferStartTime = 0L;
        } else if (PlayerManager.isPlaying() && seekCompleted && bufferStartTime <= 0L) {
            bufferStartTime = SystemClock.elapsedRealtime();
            if (LogUtils.isDebug)
                LogUtils.debug("BLUE", "100445  bufferStartTime = " + bufferStartTime);
        }

        bufferCountBase = getSafePosition();
        checkNetworkState();
        logApm((reset ? "BufferTime_Reset" : "BufferTime_Start")
                + ": source = " + source
                + ", reset = " + reset
                + ", setBufferStartTime = " + bufferStartTime
                + ", mBufferStart = " + bufferStartMark
                + ", mSeekStart = " + seekStartTime
                + " seekCompletion = " + seekCompleted
                + " MVPlaybackUtil.isMVPlaying() = " + PlayerManager.isPlaying());
    }

    /**
     * A SUCCESS type closes the interval with state true and no fs; any other type sends state
     * false with the type code as fs.
     */
    private void endBuffering(PlayError.ErrorType errorType, MV mv) {
        boolean state = true;
        String fs = "";
        if (errorType.getCode() != PlayError.ErrorType.SUCCESS.getCode()) {
            state = false;
            fs = "" + errorType.getCode();
        }
        reportBufferEnd(state, fs, mv);
        reportBufferStartApm(state, fs, mv);
    }

    /**
     * Returns when there is no MV or no open interval, so the many callers report each interval
     * once. A marked seek takes precedence over a buffering mark.
     */
    private void reportBufferEnd(boolean state, String fs, MV mv) {
        synchronized (bufferLock) {
            if (mv == null) {
                return;
            }
            logApm("VideoPresenter 100445 BufferTime_End: bufferStartTime = " + bufferStartTime
                    + ", mBufferStart = " + bufferStartMark
                    + ", mSeekStart = " + seekStartTime);
            if (bufferStartTime <= 0L) {
                return;
            }

            long startTime = bufferStartMark;
            long seekStartTime = this.seekStartTime;

            ApmReporter reporter = ApmReporter.getInstance();
            if (seekStartTime > 0L) {
                reporter.start("100446");
                reporter.addParam("100446", "sap", "2");
                seekBufferFlag = true;
                logApm("VideoPresenter 100445 tempSeekStart > 0"
                        + " mBufferCount = " + getBufferCount(mv));
            } else if (startTime > 0L) {
                reporter.start("100446");
                reporter.addParam("100446", "sap", "1");
                incrementBufferCount(mv);
                logApm("VideoPresenter 100445 bufferCountIncrement mBufferCount = "
                        + getBufferCount(mv));
            }

            reporter.addParam("100446", "sty", "4");
            reporter.addParam("100446", "format", MV.FORMAT);
            reporter.addParam("100446", "sbr", BitrateConverter.toBitrate(mv.getQuality().getValue()));
            reporter.addParam("100446", "hash", mv.getHash());
            reporter.addParam("100446", "state", state ? "1" : "0");
            if (!TextUtils.isEmpty(fs)) {
                reporter.addParam("100446", "fs", fs);
            }
            long currentTime = SystemClock.elapsedRealtime();
            // For example, an interval opened at 50000 ms and closed at 52300 ms reports 2300 and
            // adds 2300 to bufferTotalTime.
            long totalTime = currentTime - bufferStartTime;
            reporter.addParam("100446", "datetime", String.valueOf(totalTime));
            logApm("VideoPresenter BufferTime_End_Real: success=" + state + ", "
                    + "curBufferTime = " + totalTime
                    + ", curSystemClock = " + currentTime
                    + ", bufferStartTime = " + bufferStartTime);
            bufferTotalTime = bufferTotalTime + totalTime;
            reporter.addParam("100446", "seq", apmSeqId);
            reporter.end("100446");
            // Clears both marks and resets bufferStartTime, so the next buffering or seek opens a
            // fresh interval.
            this.seekStartTime = 0L;
            bufferStartMark = 0L;
            markBufferStart("endBufferSendApm", true);
        }
    }

    /**
     * Sent only during a running trace and only when the play type recorded at setup was not 1. ss
     * is the file size in KiB; for example, 5242880 bytes gives 5120.
     */
    private void reportBufferStartApm(boolean success, String fs, MV mv) {
        if (mv != null && apmStartTime != 0L &&
                playerEngine != null && !initialPlayerState) {
            logApm("startApmBufferCount--success=" + success + "\tfs=" + fs);
            ApmReporter reporter = ApmReporter.getInstance();
            reporter.start("100447");
            reporter.addParam("100447", "sty", String.valueOf(4));
            reporter.addParam("100447", "sap", seekBufferFlag ? "2" : "1");
            reporter.addParam("100447", "buf_cnt", String.valueOf(getBufferCount(mv)));
            reporter.addParam("100447", "para1", String.valueOf(getBufferStartCount(mv)));
            logApm("BufferTime_End 100447: mBufferCount = " + getBufferCount(mv));
            reporter.addParam("100447", "ss", mv.getFileSize() / 1024L + "");
            reporter.addParam("100447", "state_1", playerEngine.getPlayType() != 1 ? "1" : "2");
            reporter.addParam("100447", "format", MV.FORMAT);
            reporter.addParam("100447", "sbr", BitrateConverter.toBitrate(mv.getQuality().getValue()));
            reporter.addParam("100447", "hash", mv.getHash());
            reporter.addParam("100447", "state", success ? "1" : "0");
            if (!TextUtils.isEmpty(fs)) {
                reporter.addParam("100447", "fs", fs);
            }
            reporter.addParam("100447", "seq", apmSeqId);
            reporter.end("100447");
            seekBufferFlag = false;
        }
    }

    private void handlePlayerError(int frameworkErr, int implErr, String errorMsg) {
        // Errors while not playing are all reported as NOT_PLAYING. For framework code 21 the impl
        // code picks a specific type, with unmapped codes grouped as IMPL_ERROR_OTHER.
        if (isLoading()) {
            DimenUtils.reportError(1200030, errorMsg);

            if (frameworkErr == 21) {
                if (implErr == 2) {
                    reportApmError(PlayError.ErrorType.IMPL_ERROR_2);
                } else if (implErr == 12) {
                    reportApmError(PlayError.ErrorType.IMPL_ERROR_12);
                } else if (implErr == 14) {
                    reportApmError(PlayError.ErrorType.IMPL_ERROR_14);
                } else if (implErr == 17) {
                    reportApmError(PlayError.ErrorType.IMPL_ERROR_17);
                } else if (implErr == 18) {
                    reportApmError(PlayError.ErrorType.IMPL_ERROR_18);
                } else if (implErr == 19) {
                    reportApmError(PlayError.ErrorType.IMPL_ERROR_19);
                } else if (implErr == 23) {
                    reportApmError(PlayError.ErrorType.IMPL_ERROR_23);
                } else {
                    reportApmError(PlayError.ErrorType.IMPL_ERROR_OTHER);
                }
            } else {
                reportApmError(PlayError.ErrorType.FRAMEWORK_ERROR);
            }
        } else {
            reportApmError(PlayError.ErrorType.NOT_PLAYING);
        }
    }

    /**
     * Applies only to play types other than 1. A missing network ends the trace as NO_NETWORK, and
     * being offline ends it as OFFLINE_MODE; after the first report, reportApmError ignores
     * repeats.
     */
    private void checkNetworkState() {
        boolean isConnected = DimenUtils.isNetworkAvailable(KGCommonApplication.getContext())
                && EnvManager.isOnline();
        if (!isConnected && playerEngine.getPlayType() != 1) {
            if (!DimenUtils.isNetworkAvailable(KGCommonApplication.getContext())) {
                reportApmError(PlayError.ErrorType.NO_NETWORK);
            } else if (!EnvManager.isOnline()) {
                reportApmError(PlayError.ErrorType.OFFLINE_MODE);
            }
        }
    }

    private void logApm(String message) {
        if (LogUtils.isDebug)
            LogUtils.debug("100445", message);
    }

    @Override
    public void setCallbackListener(PlaybackListener playbackListener) {
        listener = playbackListener;
    }

    @Override
    public void setLoading(boolean active) {
        isActive = active;
    }

    /**
     * Forwards GL surface events to the player only when it is the OpenGL type; for other types
     * these callbacks draw nothing.
     */
    public static class SurfaceRenderer implements GLSurfaceView.Renderer {
        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            if (LogUtils.isDebug) {
                LogUtils.info("VideoPresenter", "SurfaceRenderer surfaceCreated playerType:" + PlayerManager.getPlayerType());
            }
            if(PlayerManager.getPlayerType() == MvPlayer.PlayerType.OPENGL) {
                PlayerManager.onSurfaceCreated(gl);
            }
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {
            if (LogUtils.isDebug) {
                LogUtils.info("VideoPresenter",
                        "SurfaceRenderer onSurfaceChanged w:" + width);
            }
            if(PlayerManager.getPlayerType() == MvPlayer.PlayerType.OPENGL) {
                PlayerManager.setViewport(0, 0, width, height);
            }
        }

        @Override
        public void onDrawFrame(GL10 gl) {
            if(PlayerManager.getPlayerType() == MvPlayer.PlayerType.OPENGL) {
                PlayerManager.drawFrame();
            }
        }
    }

    /**
     * Players other than the OpenGL type get the holder directly, and the holder is stored for
     * onPlay. A destroyed surface clears it and marks the surface dirty.
     */
    public static class SurfaceCallback implements SurfaceHolder.Callback {
        @Override
        public void surfaceCreated(SurfaceHolder surfaceHolder) {
            if (LogUtils.isDebug) {
                LogUtils.info("VideoPresenter", "surfaceCreated:" + surfaceHolder);
            }
            sSurfaceHolder = surfaceHolder;
            if(PlayerManager.getPlayerType() != MvPlayer.PlayerType.OPENGL) {
                PlayerManager.setDisplay(surfaceHolder);
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
            if (LogUtils.isDebug) {
                LogUtils.info("VideoPresenter", "surfaceDestroyed:" + surfaceHolder);
            }
            sSurfaceHolder = null;
            sSurfaceDirty = true;
            if(PlayerManager.getPlayerType() != MvPlayer.PlayerType.OPENGL) {
                PlayerManager.setDisplay((SurfaceHolder)null);
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        }
    }

    /**
     * Its methods are called directly from the player state callbacks, not posted to the main
     * looper.
     */
    public interface PlaybackListener {
        void onBufferingStart();

        void onError(int what, int extra);

        void onBufferingEnd();

        void onPlay();

        void onPause();

        void onCompletion();

        void onPrepared();

        void onSeekCompleted();
    }
}

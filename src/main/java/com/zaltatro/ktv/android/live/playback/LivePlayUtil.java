/*
 * Singleton that drives a live room's audio streams. Pulling (viewer side) fetches a stream
 * address on an io thread, plays it through PlaybackService, and on errors either switches to
 * another returned URL or reruns the pull after a delay. Pushing (host side) fetches a push
 * address for KtvPlaybackController and asks for a new address when the recorder reports errors.
 * The register methods install player callbacks that update the room fragment's header, post
 * EventBus messages, open and close APM timings, and run a 60-second heartbeat that reports buffer
 * state. Callers set the handler, live id and room fragment and register listeners before
 * starting. stop then clears the handler, the fragment and every listener, so these must be set
 * again for the next session.
 */
package com.zaltatro.ktv.android.live.playback;

import android.content.Context;
import android.os.Handler;
import android.os.RemoteException;
import android.text.TextUtils;

import com.zaltatro.android.common.utils.StepLogger;
import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmManager;
import com.zaltatro.common.apm.ApmReporter;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.utils.BackgroundTaskUtils;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.ktv.android.common.helper.KtvLog;
import com.zaltatro.ktv.android.common.user.UserInfoHelper;
import com.zaltatro.ktv.android.live.activity.LiveRoomFragment;
import com.zaltatro.ktv.android.live.event.LiveEventMessage;
import com.zaltatro.ktv.android.live.playback.monitor.BufferMonitor;
import com.zaltatro.ktv.android.live.protocol.PullRtmpAddrProtocol;
import com.zaltatro.ktv.android.live.protocol.PushRtmpAddrProtocol;
import com.zaltatro.ktv.android.live.protocol.entity.PullRtmpAddrResult;
import com.zaltatro.ktv.android.live.protocol.entity.PushRtmpAddrResult;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.record.util.PitchManager;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;
import com.zaltatro.ktv.framework.common.util.KtvPreferences;
import com.zaltatro.ktv.framework.service.AccompanimentCallback;
import com.zaltatro.ktv.framework.service.AudioCallback;
import com.zaltatro.ktv.framework.service.CompletionListener;
import com.zaltatro.ktv.framework.service.ErrorListener;
import com.zaltatro.ktv.framework.service.InfoDataListener;
import com.zaltatro.ktv.framework.service.InfoListener;
import com.zaltatro.ktv.framework.service.KtvPlaybackController;
import com.zaltatro.ktv.framework.service.PlaybackPreparedCallbacks;
import com.zaltatro.ktv.framework.service.PlaybackService;
import com.zaltatro.ktv.statistics.KtvStatistics;

import de.greenrobot.event.EventBus;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 直播推流、拉流播放工具
 */
public class LivePlayUtil {

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built object.
     */
    private static volatile LivePlayUtil instance;
    /**
     * Used to schedule pull retries and delayed resumes; while null, no retry or resume is posted.
     * stop removes pending retries and nulls it.
     */
    private Handler handler;
    private final String logTag = "LivePlayUtil";
    private int liveId;
    /**
     * Chooses which buffer-state value each heartbeat tick reports.
     */
    private boolean stateFlag;
    private Context context;
    private LiveRoomFragment roomFragment;
    /**
     * Caps push address re-requests after recorder errors.
     */
    private int maxRetries = 6;
    /**
     * Counts consecutive pull errors. It is reset on prepare, when retrying stops, and in stop.
     */
    private int retryCount = 0;
    /**
     * Alternate pull URLs from the latest address result, cycled through on the first few pull
     * errors.
     */
    private List<String> urlList;
    private int pushRetryCount = 0;
    /**
     * -1 means there is no saved position; resumeFromPosition only acts on values of 0 or more.
     */
    private long playPosition = -1;
    /**
     * Last source passed to setPlaySourcePath, replayed by resumeFromPosition after a push
     * reconnect.
     */
    private String filePath;
    private BufferMonitor bufferMonitor;
    /**
     * Heartbeat interval subscription; a running one is always cancelled before a new one starts.
     */
    private Subscription beat;
    Subscription subscription;
    /**
     * In-flight pull address request, cancelled before each new pull and in stop, so only the
     * newest result is acted on.
     */
    private Subscription pullSubscription;
    /**
     * Set from requestPushUrl's resume flag once an address arrives. While true, the recorder's
     * prepared callback replays the saved source after 3 seconds.
     */
    private boolean pendingPlay = false;
    /**
     * Marks numbered steps: 0 and 1 around starting pull playback, 2 to 6 through stop.
     */
    private StepLogger logger;

    private LivePlayUtil() {
        this.context = KGCommonApplication.getContext();
        this.bufferMonitor = new BufferMonitor();
        this.logger = new StepLogger("LivePlayUtil");
    }

    /**
     * The instance is created lazily on first call; the inner null check stops two racing threads
     * from each building one.
     */
    public static LivePlayUtil getInstance() {
        if (instance == null) {
            synchronized (LivePlayUtil.class) {
                if (instance == null) {
                    instance = new LivePlayUtil();
                }
            }
        }
        return instance;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setLiveId(int id) {
        liveId = id;
    }

    public void setStateFlag(boolean flag) {
        stateFlag = flag;
    }

    public void setRoomFragment(LiveRoomFragment roomFragment) {
        this.roomFragment = roomFragment;
    }


    /**
     * The blocking address request runs in map on an io thread and its result is handled on the
     * main thread. The result leads to one of three outcomes: play, host stopped, or failure.
     */
    public void startPull(final int liveId) {
        KtvLog.log(logTag, "开始拉流");
        cancelPull();
        this.pullSubscription = Observable.just(Integer.valueOf(liveId))
                .subscribeOn(Schedulers.io())
                .map(new Func1<Integer, PullRtmpAddrResult>() {
                    @Override
                    public PullRtmpAddrResult call(Integer id) {
                        return requestAddr(id);
                    }

                    private PullRtmpAddrResult requestAddr(Integer id) {
                        return PullRtmpAddrProtocol.requestRtmpAddr(id.intValue(), UserInfoHelper.getUserId(), true);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<PullRtmpAddrResult>() {
                    @Override
                    public void call(PullRtmpAddrResult result) {
                        onAddrReceived(result);
                    }

                    private void onAddrReceived(PullRtmpAddrResult result) {
                        // Results that arrive after the fragment is gone or detached are dropped.
                        if (roomFragment == null || !roomFragment.isAlive()) {
                            return;
                        }
                        // Plays getPlayUrl and keeps the full list for error retries. The
                        // LIVE_PULL timing opened here is closed in onPrepared, or reported as
                        // failed in the error listener.
                        if (result != null && result.isLiving() && CollectionUtils.isNotEmpty(result.getUrlList())) {
                            urlList = result.getUrlList();
                            ApmManager.getInstance().start(ApmDataEnum.LIVE_PULL, -2L);
                            logger.mark(0);
                            PlaybackService.getInstance().play(result.getPlayUrl(), 0, 0);
                            logger.mark(1);
                            showStatus("连接中...", 0);
                            KtvLog.flush();
                        } else if (result != null && !result.isLiving()) {
                            ToastUtils.showError(context, "主播已停播");
                            KtvLog.log(logTag, "主播已停播");
                        } else {
                            ToastUtils.showError(context, "获取拉流地址失败");
                            KtvLog.log(logTag, "获取拉流地址失败");
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onError(throwable);
                    }

                    // Exceptions from the request or the mapping land here; they only show a
                    // toast, and nothing is retried.
                    private void onError(Throwable throwable) {
                        ToastUtils.showError(context, "获取拉流地址异常");
                    }
                });
    }

    /**
     * Does nothing unless a path was saved and the position is non-negative. Otherwise it replays
     * that path from the saved position.
     */
    private void resumeFromPosition() {
        if (!TextUtils.isEmpty(filePath) && playPosition >= 0) {
            setPlaySourcePath(filePath, playPosition);
        }
    }

    /**
     * Passes false, so pendingPlay is cleared and the recorder's prepared callback does not replay
     * a saved source.
     */
    public void startPush() {
        requestPushUrl(false);
    }

    /**
     * resume is true for reconnects from handleAction, restart and recorder errors, so the saved
     * source is replayed once the recorder is prepared again.
     */
    private void requestPushUrl(final boolean resume) {
        KtvLog.log(logTag, "开始推流");
        (new PushRtmpAddrProtocol(context)).request(UserInfoHelper.getUserId(), 1, 0, new PushRtmpAddrProtocol.PushRtmpAddrResponse() {
            @Override
            public void success(Object response) {
                onPushAddrReceived((PushRtmpAddrResult) response);
            }

            private void onPushAddrReceived(PushRtmpAddrResult result) {
                if (roomFragment == null || !roomFragment.isAlive()) {
                    return;
                }
                // Only the address list is checked for emptiness, although getPushAddress is what
                // gets passed on; on this failure pendingPlay keeps its earlier value.
                if (result == null || CollectionUtils.isEmpty((Collection) result.getAddressList())) {
                    ToastUtils.show(context, "获取推流地址数据失败");
                    KtvLog.log(logTag, "获取推流地址数据失败");
                    return;
                }
                ApmManager.getInstance().start(ApmDataEnum.LIVE_PUSH, -2L);
                KtvPlaybackController.getInstance().setPushAddress(result.getPushAddress());
                // Recorded only after a usable address arrived, so a failed request never arms the
                // delayed resume.
                pendingPlay = resume;
                KtvLog.log(logTag, "获取推流地址数据成功");
                KtvLog.flush();
            }

            @Override
            public void fail(int err, String errorInfo, ProtocolError error) {
                // Shows the server-supplied error text directly.
                ToastUtils.show(context, errorInfo);
                KtvLog.log(logTag, "获取推流地址数据失败");
            }
        });
    }

    /**
     * 初始化标准音线
     */
    public void setPitchLine(int[] pitchLine) {
        KtvLog.log(logTag, "initPitchLine");
        KtvPlaybackController.getInstance().initPitchLine(pitchLine);
    }

    public void setRecordMuted(boolean mute) {
        KtvPlaybackController.getInstance().setRecordMute(mute);
    }

    public void playSourcePath(String filePath) {
        // Starts the given file from position 0 and records it as the source to resume.
        setPlaySourcePath(filePath, 0);
    }

    /**
     * 播放指定的音频
     * @param filePath
     * @param position
     */
    public void setPlaySourcePath(String filePath, long position) {
        // Saved before playback so a later reconnect can replay the same source at the same
        // position.
        this.filePath = filePath;
        this.playPosition = position;
        KtvPlaybackController.getInstance().setPlaySource(filePath, position, 0);
        KtvLog.log(logTag, "setPlaySourcePath filePath" + filePath + " position " + position);
    }

    public void startPlay() {
        KtvLog.log(logTag, "startPlay");
        KtvPlaybackController.getInstance().startPlay();
    }

    public void pausePlay() {
        KtvLog.log(logTag, "pausePlay");
        KtvPlaybackController.getInstance().pausePlay();
    }

    public void setPlayerMuted(boolean mute) {
        KtvPlaybackController.getInstance().setPlayerMute(mute);
    }

    /**
     * Resets retry state and stops whichever side isRecord selects. For the record side, a status
     * of 1 leaves recording running and stops only playback. The retry runnable is removed before
     * the handler is nulled, so a queued pull retry cannot fire after stop. Listeners are cleared
     * and the fragment dropped last.
     */
    public void stop(final boolean isRecord, final int status) {
        KtvLog.log(logTag, "stop");
        logger.mark(2);
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        logger.mark(3);
        urlList = null;
        playPosition = 0;
        filePath = null;
        // Leaves the push retry counter used up until startPushListeners resets it to 0.
        pushRetryCount = maxRetries;
        retryCount = 0;
        if (isRecord) {
            ApmManager.getInstance().setState(ApmDataEnum.LIVE_RECORD, true);
            ApmManager.getInstance().end(ApmDataEnum.LIVE_RECORD, -2L);
        }
        // The player stop calls are handed to BackgroundTaskUtils rather than run inline.
        BackgroundTaskUtils.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (isRecord) {
                    KtvPlaybackController.getInstance().stopPlayback();
                    if (status != 1) {
                        KtvPlaybackController.getInstance().stopRecording();
                    }
                } else {
                    PlaybackService.getInstance().stop();
                }
            }
        });

        if (handler != null) {
            handler.removeCallbacks(retryRunnable);
            handler = null;
        }
        logger.mark(4);
        stopHeartbeat();
        cancelPull();
        logger.mark(5);
        clearListeners();
        logger.mark(6);
        roomFragment = null;
    }

    public long getCurrentPosition() {
        return KtvPlaybackController.getInstance().getCurrentPosition();
    }

    /**
     * 恢复或暂停推流、拉流
     */
    public void handleAction(int action, String filePath, boolean isRecord) {
        // Action 0 reconnects the selected side unless its status is already 5. Action 1 stops it,
        // and other values are ignored.
        switch (action) {
            case 0:
                if (isRecord) {
                    if (KtvPlaybackController.getInstance().getRecordStatus() != 5) {
                        requestPushUrl(true);
                    }
                } else {
                    if (PlaybackService.getInstance().getStatus() != 5) {
                        startPull(liveId);
                    }
                }
                break;
            case 1:
                if (isRecord) {
                    // The play position is kept only when the play status is 5 or 6; otherwise -1
                    // stops resumeFromPosition from replaying. A later action 0 then re-requests
                    // the push address with resume true, and the saved file and position are
                    // replayed once the recorder is prepared.
                    if (KtvPlaybackController.getInstance().getPlayStatus() == 5 || KtvPlaybackController.getInstance().getPlayStatus() == 6) {
                        playPosition = KtvPlaybackController.getInstance().getPlayPosition();
                    } else {
                        playPosition = -1;
                    }
                    KtvPlaybackController.getInstance().stopPlayback();

                    if (KtvPlaybackController.getInstance().getRecordStatus() == 5) {
                        KtvPlaybackController.getInstance().stopRecording();
                    }
                } else {
                    if (PlaybackService.getInstance().getStatus() == 5) {
                        PlaybackService.getInstance().stop();
                    }
                }
                break;
            default:
        }
    }

    /**
     * 重新开始播放或重连推流
     */
    public void restart(boolean isRecord) {
        // Applies the same reconnect rule as action 0 of handleAction.
        if (isRecord) {
            if (KtvPlaybackController.getInstance().getRecordStatus() != 5) {
                requestPushUrl(true);
            }
        } else {
            if (PlaybackService.getInstance().getStatus() != 5) {
                startPull(liveId);
            }
        }
    }

    /**
     * Reruns the whole pull, including a fresh address request, for the stored live id. It is
     * posted 10 seconds after pull completion or 3 seconds after some pull errors, and removed in
     * stop.
     */
    private Runnable retryRunnable = new Runnable() {
        @Override
        public void run() {
            startPull(liveId);
        }
    };

    /**
     * 清除播放器的回调
     */
    private void clearListeners() {
        // Nulls every callback on both PlaybackService and KtvPlaybackController, so neither keeps
        // calling into this object after stop.
        PlaybackService.getInstance().setOnPreparedListener((PlaybackPreparedCallbacks) null);
        PlaybackService.getInstance().setOnCompletionListener((CompletionListener) null);
        PlaybackService.getInstance().setOnErrorListener((ErrorListener) null);
        PlaybackService.getInstance().setOnInfoDataListener((InfoDataListener) null);
        PlaybackService.getInstance().setAccompanimentCallback((AccompanimentCallback) null);
        KtvPlaybackController.getInstance().setOnPreparedListener((PlaybackPreparedCallbacks) null);
        KtvPlaybackController.getInstance().setOnInfoListener((InfoListener) null);
        KtvPlaybackController.getInstance().setOnCompletionListener((CompletionListener) null);
        KtvPlaybackController.getInstance().setAudioCallback((AudioCallback) null);
        KtvPlaybackController.getInstance().setOnErrorListener((ErrorListener) null);
    }

    /**
     * 注册拉流监听
     */
    public void registerPullListeners() {
        // Each info payload is forwarded unchanged as event 313, tagged with the current live id.
        PlaybackService.getInstance().setOnInfoDataListener(new InfoDataListener.Stub() {
            @Override
            public void onInfo(int what, int extra, String data) throws RemoteException {
                if (DebugLog.isDebug) {
                    DebugLog.log(logTag, "onInfo2:" + what + " extra:" + extra + " data:" + data);
                }
                EventBus.getDefault().post(new LiveEventMessage(313, data).withLiveId(liveId));
            }
        });
        PlaybackService.getInstance().setOnCompletionListener(new CompletionListener.Stub() {
            public void onCompletion() throws RemoteException {
                if (DebugLog.isDebug) {
                    KtvLog.log(logTag, "onRecordPlayerCompletion");
                }
                KtvLog.flush();
                // When the stream ends, the heartbeat is stopped and a new pull is tried 10
                // seconds later, but only if a handler is set.
                stopHeartbeat();
                if (handler != null) {
                    handler.postDelayed(retryRunnable, 10000);
                }
            }
        });
        PlaybackService.getInstance().setOnPreparedListener(new PlaybackPreparedCallbacks.Stub() {
            public void onPrepared() throws RemoteException {
                if (DebugLog.isDebug) {
                    KtvLog.log(logTag, "onPrepared");
                }
                // Resets the error counter so a later failure gets the full retry budget. It then
                // starts playback, closes the LIVE_PULL timing as a success and starts the
                // heartbeat.
                showStatus("连接上", 8);
                retryCount = 0;
                PlaybackService.getInstance().start();
                ApmManager.getInstance().addParam(ApmDataEnum.LIVE_PULL, "para", "1");
                ApmManager.getInstance().setState(ApmDataEnum.LIVE_PULL, true);
                ApmManager.getInstance().end(ApmDataEnum.LIVE_PULL, -2L);
                startHeartbeat();
                KtvStatistics.onEvent(context, "ktv_kroom_live_pull_flow_success");
            }
        });
        PlaybackService.getInstance().setOnErrorListener(new ErrorListener.Stub() {
            public void onError(int what, int extra) throws RemoteException {
                // Errors that arrive after the fragment is gone are ignored, with no retry and no
                // toast.
                if (roomFragment == null || !(roomFragment.isAlive())) {
                    return;
                }
                KtvLog.log(logTag, "拉流失败了错误信息：what " + what + " extra:" + extra);
                KtvLog.flush();
                showStatus("", 8);
                // The post-increment allows 10 retries; the 11th consecutive error gives up. For
                // the first three errors, when more than one URL exists, the next URL is played at
                // once. With 3 URLs, errors 1, 2 and 3 play indexes 1, 2 and 0. Later errors, or a
                // single URL, rerun the pull after 3 seconds if a handler is set.
                if (NetworkUtils.isNetworkAvailable(context) && retryCount++ < 10) {
                    if (retryCount < 4 && urlList != null && urlList.size() > 1) {
                        PlaybackService.getInstance().play(urlList.get(retryCount % urlList.size()), 0, 0);
                    } else if (handler != null) {
                        handler.postDelayed(retryRunnable, 3000);
                    }
                } else {
                    // Giving up resets the counter, shows a toast chosen by the what code, reports
                    // the LIVE_PULL failure and stops the heartbeat.
                    retryCount = 0;
                    if (what == 1) {
                        ToastUtils.show(context, "文件不存在");
                    } else if (what == 2) {
                        ToastUtils.show(context, "不支持的格式");
                    } else if (what == 4) {
                        // For code 4 the message depends on whether the network is available at
                        // this moment.
                        if (!NetworkUtils.isNetworkAvailable(context)) {
                            ToastUtils.show(context, "似乎没有网络哦");
                        } else {
                            ToastUtils.show(context, "数据流出错");
                        }
                    } else if (what == 5) {
                        ToastUtils.show(context, "连接流失败");
                    } else if (what == 7) {
                        ToastUtils.show(context, "未知错误");
                    } else if (what == 6) {
                        ToastUtils.show(context, "主播停播，没有对应的流，可能主播网络断了");
                    } else {
                        ToastUtils.show(context, "拉流失败了错误信息：" + "what " + what + " extra:" + extra);
                    }
                    ApmManager.getInstance().addParam(ApmDataEnum.LIVE_PULL, "para", "1");
                    ApmReporter.reportFailure(ApmDataEnum.LIVE_PULL, "00", what, true);
                    stopHeartbeat();
                }
            }
        });
        PlaybackService.getInstance().setAccompanimentCallback(new AccompanimentCallback.Stub() {
            public void onBufferingUpdate(int percent) throws RemoteException {
            }

            @Override
            public void onBufferEnoughStart() throws RemoteException {
                // The buffer monitor's start and finish calls bracket each stall, and the header
                // status shows the stall while it lasts.
                bufferMonitor.onBufferFinish(3);
                showStatus("缓冲完成", 8);
                KtvLog.log(logTag, "onBufferEnoughStart");
            }

            @Override
            public void onBufferNotEnoughPause() throws RemoteException {
                bufferMonitor.onBufferStart();
                showStatus("缓冲中...", 0);
                KtvLog.log(logTag, "onBufferNotEnoughPause");
                KtvLog.flush();
            }
        });
    }

    /**
     * 推流监听
     */
    public void startPushListeners() {
        // Registers first, then resets the counter that stop leaves used up, so pushing begins
        // with the full retry budget.
        registerRecordListeners();
        pushRetryCount = 0;
    }

    private void registerRecordListeners() {
        KtvPlaybackController.getInstance().setOnInfoListener(new InfoListener.Stub() {
            public void onInfo(int what, int extra) throws RemoteException {
                if (DebugLog.isDebug) {
                    KtvLog.log(logTag, "onRecordPlayerInfo what:" + what + " extra:" + extra);
                }
                // Code 2 feeds the buffer monitor; code 4 posts event 320. Code 5 posts event 321,
                // applies the stored live volumes (default 1) and reapplies the current pitch
                // mode.
                if (what == 2) {
                    bufferMonitor.onRecordInfo(extra, 2);
                } else if (what == 4) {
                    EventBus.getDefault().post(new LiveEventMessage(320).withLiveId(liveId));
                } else if (what == 5) {
                    EventBus.getDefault().post(new LiveEventMessage(321).withLiveId(liveId));
                    KtvPlaybackController.getInstance().setPlayVolume(KtvPreferences.getInt("LivePlayVolume", 1));
                    // Both the play volume and the play mixer volume are read from the same
                    // "LivePlayVolume" key.
                    KtvPlaybackController.getInstance().setPlayMixerVolume(KtvPreferences.getInt("LivePlayVolume", 1));
                    KtvPlaybackController.getInstance().setRecordMixerVolume(KtvPreferences.getInt("LiveRecordMixerVolume", 1));
                    PitchManager.getInstance().switchMode(PitchManager.getInstance().getCurrentMode(), 3);

                }
            }

        });
        KtvPlaybackController.getInstance().setOnErrorListener(new ErrorListener.Stub() {
            public void onError(int what, int extra) throws RemoteException {
                KtvLog.log(logTag, "推流失败了错误信息：what " + what + " extra:" + extra);
                KtvLog.flush();
                // Code 22 only shows a toast. Code 20 is ignored entirely while pushRetryCount is
                // exactly 1, and the counter is not incremented then.
                if (what == 22) {
                    ToastUtils.show(context, "播放伴奏失败了，请重新试试选择伴奏播放");
                } else if (!(pushRetryCount == 1 && what == 20)) {
                    stopHeartbeat();
                    // Starts the LIVE_RECORD timing if it is not already running, so the failure
                    // can be reported against it.
                    if (!ApmManager.getInstance().isStarted(ApmDataEnum.LIVE_RECORD)) {
                        ApmManager.getInstance().start(ApmDataEnum.LIVE_RECORD, -2L);
                    }
                    ApmManager.getInstance().addParam(ApmDataEnum.LIVE_RECORD, "para", String.valueOf(extra));
                    ApmReporter.reportFailure(ApmDataEnum.LIVE_RECORD, "00", what, true);
                    // Code 8 is never retried: it posts event 327 and reports a LIVE_PUSH failure.
                    if (what == 8) {
                        EventBus.getDefault().post(new LiveEventMessage(327).withLiveId(liveId));
                        ToastUtils.show(context, "请开启APP的录音权限后重新开播");
                        ApmManager.getInstance().addParam(ApmDataEnum.LIVE_PUSH, "para", String.valueOf(extra));
                        ApmReporter.reportFailure(ApmDataEnum.LIVE_PUSH, "00", what, true);
                    } else if (pushRetryCount++ < maxRetries && NetworkUtils.isNetworkAvailable(context)) {
                        KtvLog.log(logTag, "onRecordPlayerError RecordPlayerUtil.getInstance().getRecordStatus()" + KtvPlaybackController.getInstance().getRecordStatus());
                        requestPushUrl(true);
                    } else {
                        if (what == 1) {
                            ToastUtils.show(context, "文件不存在");
                        } else if (what == 2) {
                            ToastUtils.show(context, "不支持的格式");
                        } else if (what == 4) {
                            ToastUtils.show(context, "数据流错误");
                        } else if (what == 5) {
                            ToastUtils.show(context, "连接失败");
                        } else if (what == 7) {
                            ToastUtils.show(context, "未知错误");
                        } else {
                            ToastUtils.show(context, "推流失败了错误信息：" + "what " + what);
                        }
                        ApmManager.getInstance().addParam(ApmDataEnum.LIVE_PUSH, "para", String.valueOf(extra));
                        ApmReporter.reportFailure(ApmDataEnum.LIVE_PUSH, "00", what, true);
                    }
                }
            }
        });
        KtvPlaybackController.getInstance().setOnCompletionListener(new CompletionListener.Stub() {
            public void onCompletion() throws RemoteException {
                if (DebugLog.isDebug) {
                    KtvLog.log(logTag, "onCompletion");
                }

            }
        });
        KtvPlaybackController.getInstance().setOnPreparedListener(new PlaybackPreparedCallbacks.Stub() {
            public void onPrepared() throws RemoteException {
                KtvLog.log(logTag, "OnPlayerPreparedListener");
                // Starts the heartbeat. If the last push address came from a reconnect, the saved
                // source is replayed from its position after 3 seconds.
                startHeartbeat();
                if (pendingPlay && handler != null) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            resumeFromPosition();
                        }
                    }, 3000);
                }
            }
        });
        KtvPlaybackController.getInstance().setAudioCallback(new AudioCallback.Stub() {
            @Override
            public void onLiveStart() throws RemoteException {
                // A live start resets the push retry budget, closes the LIVE_PUSH timing as a
                // success and opens LIVE_RECORD, which stop ends for the record side.
                KtvLog.log(logTag, "开始直播");
                ToastUtils.show(context, "开始直播");
                pushRetryCount = 0;
                ApmManager.getInstance().addParam(ApmDataEnum.LIVE_PUSH, "para", "1");
                ApmManager.getInstance().setState(ApmDataEnum.LIVE_PUSH, true);
                ApmManager.getInstance().end(ApmDataEnum.LIVE_PUSH, -2L);
                ApmManager.getInstance().start(ApmDataEnum.LIVE_RECORD, -2L);
            }
        });
    }


    private void startHeartbeat() {
        // Cancels any previous interval first, so only one heartbeat runs. The first tick comes
        // after 60 seconds, then one every 60 seconds, observed on an io thread.
        stopHeartbeat();
        beat = Observable.interval(60, 60, TimeUnit.SECONDS).observeOn(Schedulers.io()).subscribe(new Action1<Long>() {
            @Override
            public void call(Long aLong) {
                onHeartbeat(aLong);
            }

            private void onHeartbeat(Long aLong) {
                if (stateFlag) {
                    bufferMonitor.report(ApmDataEnum.LIVE_BUFFER_STATE_ON);
                } else {
                    bufferMonitor.report(ApmDataEnum.LIVE_BUFFER_STATE_OFF);
                }
            }
        });
    }

    private void stopHeartbeat() {
        // Also resets the buffer monitor, so stall data does not carry across sessions or
        // reconnects.
        if (beat != null && !beat.isUnsubscribed()) {
            beat.unsubscribe();
        }
        if (bufferMonitor != null) {
            bufferMonitor.reset(true);
        }
    }

    private void cancelPull() {
        if (pullSubscription != null && !pullSubscription.isUnsubscribed()) {
            pullSubscription.unsubscribe();
        }
    }

    /**
     * Always logs the status, but updates the header only while the fragment is set and alive.
     */
    private void showStatus(String status, int code) {
        KtvLog.log(logTag, status);
        if (roomFragment == null || !roomFragment.isAlive()) {
            return;
        }
        roomFragment.updateHeader(status, code);
    }

}

/*
 * Runs the audio side of a live KTV room. For audience members it fetches RTMP pull addresses on
 * an IO thread and hands one to the network player (EventRecordServiceTwo). For the anchor it
 * fetches a push address and starts RTMP recording on DefaultKtvService, while the accompaniment
 * plays on EventRecordServiceOne. All paths share one singleton's state: room id, main-thread
 * handler, a weak fragment reference, the pull address list and one retry counter. Callers set the
 * handler, room id and fragment, install the listeners, then push or pull; stop() tears this down.
 * Fragment, phone-call and network hooks restart push or pull when the relevant status is not 5.
 */
package com.zaltatro.ktv.android.live.playMgr;

import android.content.Context;
import android.os.Handler;
import android.os.RemoteException;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmReporter;
import com.zaltatro.common.apm.ApmReporter2;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.ktv.android.common.account.AccountManager;
import com.zaltatro.ktv.android.live.dialog.LiveReverbDialog;
import com.zaltatro.ktv.android.live.event.KtvLiveRoomEvent;
import com.zaltatro.ktv.android.live.playMgr.helper.KtvLiveBufferTimeHelper;
import com.zaltatro.ktv.android.live.protocol.GetPushRtmpInfoProtocol;
import com.zaltatro.ktv.android.live.protocol.KtvLiveRtmpProtocol;
import com.zaltatro.ktv.android.live.protocol.bean.KtvPushRtmpInfo;
import com.zaltatro.ktv.android.live.protocol.bean.PullRtmpInfo;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.record.listener.FinishListenerStub;
import com.zaltatro.ktv.android.record.listener.ErrorListenerStub;
import com.zaltatro.ktv.android.record.listener.PlayListenerStub;
import com.zaltatro.ktv.android.record.listener.PositionListenerStub;
import com.zaltatro.ktv.android.record.listener.RangeListenerStub;
import com.zaltatro.ktv.android.record.listener.RecordCallback;
import com.zaltatro.ktv.android.record.listener.StopListenerStub;
import com.zaltatro.ktv.framework.common.entity.ByteData;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;
import com.zaltatro.ktv.framework.common.util.ConfigManager;
import com.zaltatro.ktv.framework.service.AskStopListener;
import com.zaltatro.ktv.framework.service.AskStopListener.AskStopCallback;
import com.zaltatro.ktv.framework.service.CompletionListener;
import com.zaltatro.ktv.framework.service.CompletionListener.CompletionCallback;
import com.zaltatro.ktv.framework.service.DefaultKtvService;
import com.zaltatro.ktv.framework.service.EventRecordServiceOne;
import com.zaltatro.ktv.framework.service.EventRecordServiceTwo;
import com.zaltatro.ktv.framework.service.KtvPlaybackController;
import com.zaltatro.ktv.framework.service.OnErrorListener.ErrorCallback;
import com.zaltatro.ktv.framework.service.PlayerBufferListener.PlayerBufferCallback;
import com.zaltatro.ktv.framework.service.PlayerInfo2Listener.PlayerInfo2Callback;
import com.zaltatro.ktv.framework.service.PreparedListener.PreparedCallback;
import com.zaltatro.ktv.framework.service.PlayerBufferListener;
import com.zaltatro.ktv.framework.service.PlayerInfo2Listener;
import com.zaltatro.ktv.framework.service.PreparedListener;
import com.zaltatro.ktv.framework.service.OnErrorListener;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Receives DefaultKtvService player callbacks through the six listener stubs built in
 * initMediaListener, each constructed with this object. Callback names do not match what their
 * bodies handle: onPositionChanged handles push failures, and onError handles push start.
 */
public class LivePlayUtil implements RecordCallback {
    private final String TAG = "LivePlayUtil";
    /**
     * Addresses from the last successful pull-address fetch. The net player's error listener
     * rotates through them, and stop() clears them.
     */
    private List<String> mPullRtmpList;
    /**
     * A single retry budget counts both pull-address fetch failures and network-player errors. A
     * success or an exhausted budget resets it to 0.
     */
    private int mRetryPullNum = 0;
    /**
     * initRecordPlayListener sets this true and stop() sets it false, so a push failure reported
     * after stop() does not start a new push.
     */
    private volatile boolean mCanRetryPush = true;
    /**
     * Held weakly so the singleton does not keep the fragment alive. Pull and push results are
     * dropped while this is null, cleared or not alive.
     */
    private WeakReference<AbsFrameworkFragment> mAbsFrameworkFragment;
    /**
     * stop() nulls this, so no retries are posted until setMainHandler is called again.
     */
    private Handler mMainHandler;
    private int mRoomId;
    private int mSupportConnect;
    Subscription mSubscription;
    /**
     * Accompaniment position saved when a call rings. It is -1 when nothing was playing, and
     * resumePlayerFromTel restores only values above 0.
     */
    private long startPosition = 0;
    /**
     * Whether the extended audio track was on when a call rang. It is sent with event 321 once the
     * local player is prepared.
     */
    private boolean openOrin = false;
    private String mp3File;
    private Subscription mPullSubscription;
    /**
     * Reads mRoomId when it runs, not when it is posted, so a room change in between fetches for
     * the new room.
     */
    private Runnable mRetryPullRunnable = new Runnable() {
        @Override
        public void run() {
            pullStream(mRoomId);
        }
    };
    private Context mContext;
    private static LivePlayUtil mInstance;
    private RangeListenerStub mOnPlayerInfoListenerStubImp;
    private PositionListenerStub mOnPlayerErrorListenerStubImp;
    private PlayListenerStub mOnPlayerCompletionListenerStubImp;
    private FinishListenerStub mOnPreparedListenerStubImp;
    private StopListenerStub mOnSetPlayControlProtocolStubImp;
    private ErrorListenerStub mOnStartRecordListenerStubImp;
    private KtvLiveBufferTimeHelper mKtvLiveBufferTimeHelper;
    private Subscription mTimerSubscription;
    private boolean mIsAnchor;

    /**
     * Captures the application context, not an activity, so the long-lived singleton keeps no
     * screen alive.
     */
    private LivePlayUtil() {
        mContext = KGCommonApplication.getContext();
        mKtvLiveBufferTimeHelper = new KtvLiveBufferTimeHelper();
    }

    /**
     * Lazily creates the one instance; synchronized so concurrent first calls cannot build two.
     */
    public static synchronized LivePlayUtil getInstance(){
        if(mInstance == null){
            mInstance = new LivePlayUtil();
        }
        return mInstance;
    }

    public void setMainHandler(Handler mainHandler) {
        mMainHandler = mainHandler;
    }

    public void setSupportConnect(int supportConnect){
        this.mSupportConnect = supportConnect;
    }

    /** Mutes the singer's recording in the room's playback (or lets it be heard again). */
    public void setRecordMuted(boolean mute) {
        KtvPlaybackController.getInstance().setRecordMute(mute);
    }

    public void setRoomId(int roomId){
        mRoomId = roomId;
    }

    public void setIsAnchor(boolean isAnchor) {
        this.mIsAnchor = isAnchor;
    }

    public void setFragment(AbsFrameworkFragment frameworkFragment){
        mAbsFrameworkFragment = new WeakReference<>(frameworkFragment);
    }

    /**
     * Fetches pull addresses for roomId on an IO thread, then on the main thread points the
     * network player at the chosen URL. Playback itself starts later, in the prepared listener
     * that initNetPlayListener installs.
     */
    public void pullStream(final int roomId) {
        // Cancels any fetch still in flight, so only the latest request can set the data source or
        // schedule a retry.
        stopPullSubscription();
        mPullSubscription = Observable.just(roomId).subscribeOn(Schedulers.io())
                .map(new Func1<Integer, PullRtmpInfo>() {
                    @Override
                    public PullRtmpInfo call(Integer integer) {
                        return KtvLiveRtmpProtocol.getRTMPPullAddr(
                                integer, AccountManager.getUserId());
                    }
                }).observeOn(AndroidSchedulers.mainThread()).subscribe((new Action1<PullRtmpInfo>() {
            @Override
            public void call(PullRtmpInfo pullRtmpInfo) {
                if(mAbsFrameworkFragment != null && mAbsFrameworkFragment.get()
                                != null && mAbsFrameworkFragment.get().isAlive()) {
                    if (pullRtmpInfo != null && pullRtmpInfo.isSucceed() && CollectionUtils.isNotEmpty(pullRtmpInfo.getRtmp())) {
                        mPullRtmpList = pullRtmpInfo.getRtmp();
                        // Marks the pull-stream APM entry at -2 before the player is given its
                        // source; onPrepared later records success.
                        ApmReporter2.getInstance().setLongValue(ApmDataEnum.KTV_LIVE_PULL_STREAM, -2L);
                        EventRecordServiceTwo.getInstance().setDataSourceWithRTMP(pullRtmpInfo.getRtmpUrl(), 0, 0);
                    } else {
                        // Post-increment means up to 5 delayed re-fetches, 1 s apart, before the
                        // failure toast is shown. The counter is shared with the pull player's
                        // error retries. onPrepared, stop() and the failure toast below reset it.
                        if (mRetryPullNum++ < 5 && mMainHandler != null) {
                            mMainHandler.postDelayed(mRetryPullRunnable, 1000);
                        } else {
                            mRetryPullNum = 0;
                            String errorCode = "";
                            if (pullRtmpInfo != null) {
                                errorCode = String.valueOf(pullRtmpInfo.errorCode);
                            }
                            ToastUtils.showCenter(mContext, "获取拉流地址失败" + errorCode);
                        }
                    }
                }
            }
        }), new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // A thrown exception only shows a toast: it schedules no retry and leaves the
                // counter unchanged.
                ToastUtils.showCenter(mContext, "获取拉流地址异常");
            }
        });
    }

    /**
     * Restarts the accompaniment that a ringing call stopped. Example: ringing saved position
     * 42000, so after pushStream(true) succeeds, playback reopens mp3File at 42000. A saved -1 or
     * 0 skips this.
     */
    private void resumePlayerFromTel() {
        if (!TextUtils.isEmpty(mp3File) && startPosition > 0) {
            setPlaySourcePath(mp3File, startPosition);
        }
    }

    public void pushStream(){
        pushStream(false);
    }

    /**
     * Requests a push address for the current user. On success it starts RTMP recording to that
     * URL, and with pausePlayer true it also resumes the accompaniment saved during a phone call.
     */
    public void pushStream(final boolean pausePlayer) {
        new GetPushRtmpInfoProtocol(mContext).request(AccountManager.getUserId(),
                1, 0,
                new GetPushRtmpInfoProtocol.Callback() {
                    @Override
                    public void onSuccess(KtvPushRtmpInfo ktvPushRtmpInfo) {
                        if(mAbsFrameworkFragment != null && mAbsFrameworkFragment.get() != null) {
                            if (mAbsFrameworkFragment.get().isAlive()) {
                                // A null response or an empty address list counts as failure:
                                // recording is not started and the player is not resumed.
                                if (ktvPushRtmpInfo == null || CollectionUtils.isEmpty(ktvPushRtmpInfo.getRtmp())) {
                                    ToastUtils.showCenter(mContext, "获取推流地址数据失败");
                                    return;
                                }
                                ApmReporter2.getInstance().setLongValue(ApmDataEnum.KTV_LIVE_PUSH_START, -2L);
                                DefaultKtvService.getInstance().startRTMPRecord(ktvPushRtmpInfo.getRtmpUrl());
                                if (pausePlayer) {
                                    resumePlayerFromTel();
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(int errorId, String msg, ProtocolError error) {
                        ToastUtils.showCenter(mContext, msg);
                    }
                }
        );
    }

    public void setRecordByZEGO(){
        DefaultKtvService.getInstance().setRecordByZego(44100, 2);
    }

    public void recorderBindPcmReceiver() {
        DefaultKtvService.getInstance().bindPcmReceiver();
    }

    /**
     * Passes recorded PCM through the service for mixing and returns the mixed output. If the
     * service leaves the output null or empty, the input bytes are returned unchanged.
     */
    public byte[] thirdDataAccompanyMix(byte[] record) {
        ByteData data = new ByteData();
        data.setInData(record);
        DefaultKtvService.getInstance().writeZegoRecordData(data);
        return data.getOutData() == null || data.getOutData().length < 1 ? data.getInData() : data.getOutData();
    }

    public void initPitchLine(int[] arrayOfInt) {
        DefaultKtvService.getInstance().initPitchLine(arrayOfInt);
    }

    public void enableScore(boolean enable) {
        DefaultKtvService.getInstance().enableScore(enable);
    }

    /**
     * Clears openOrin, so a newly chosen song reports the extended track off. The two-argument
     * overload used after a call keeps the saved flag.
     */
    public void setPlaySourcePath(String filePath) {
        openOrin = false;
        setPlaySourcePath(filePath, 0);
    }

    /**
     * Opens filePath on the local player at the given position, marks it as live accompaniment and
     * applies the volume saved by the reverb dialog (default 1). The path is kept for
     * resumePlayerFromTel.
     */
    public void setPlaySourcePath(String filePath, long position) {
        this.mp3File = filePath;
        EventRecordServiceOne.getInstance().setIsPlayLiveAccompany(true);
        EventRecordServiceOne.getInstance().setPlaySourceWithPosition(filePath, position);
        EventRecordServiceOne.getInstance().setPlayVolume(ConfigManager.getInt(LiveReverbDialog.LIVE_PLAY_VOLUME, 1));
        if (DebugLog.isDebugEnabled()) {
            DebugLog.info(TAG, "setPlaySourcePath filePath" + filePath + " position " + position);
        }
    }

    /**
     * Logs score, display and accompaniment PTS every 2 s on the main thread until stop()
     * unsubscribes mSubscription.
     */
    private void testScore() {
        mSubscription = Observable.interval(2L, TimeUnit.SECONDS)
            .onBackpressureDrop()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Action1<Long>() {
                @Override
                public void call(Long aLong) {
                    if(DebugLog.isDebug) DebugLog.debug(TAG, "audioScore is:" + DefaultKtvService.getInstance().getAudioScore());
                    if(DebugLog.isDebug) DebugLog.debug(TAG, "immediatelyDisplay is:" + DefaultKtvService.getInstance().immediatelyDisplay());
                    if(DebugLog.isDebug) DebugLog.debug(TAG, "getRtmpAccompanyPts is:" + EventRecordServiceTwo.getInstance().getRtmpAccompanyPts());
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    throwable.printStackTrace();
                }
            });
    }

    public void startPlay() {
        EventRecordServiceOne.getInstance().startPlay();
    }

    public void seekTo(int position) {
        EventRecordServiceOne.getInstance().seekTo(position);
    }

    public void pausePlay() {
        EventRecordServiceOne.getInstance().pausePlay();
    }

    public void enableExtendAudioTrack(boolean enabled) {
        EventRecordServiceOne.getInstance().enableExtendAudioTrack(enabled);
    }

    /**
     * Ends the session. isRecord true stops the anchor's local player and push; false stops the
     * audience's RTMP playback. Both paths clear the saved resume state, the retry counter and
     * pending retries, the APM timer, the pull fetch and the service listeners.
     */
    public void stop(boolean isRecord, int stopPlayType){
        if (mSubscription != null && !mSubscription.isUnsubscribed()) {
            mSubscription.unsubscribe();
        }
        mPullRtmpList = null;
        startPosition = 0;
        mp3File = null;
        // Blocks onPositionChanged from re-pushing until initRecordPlayListener runs again.
        mCanRetryPush = false;
        mRetryPullNum = 0;
        if(isRecord) {
            ApmReporter2.getInstance().setBoolValue(ApmDataEnum.KTV_LIVE_PUSH_STREAM, true);
            ApmReporter2.getInstance().setTimeValue(ApmDataEnum.KTV_LIVE_PUSH_STREAM, -2L);
            EventRecordServiceOne.getInstance().stopPlay();
            // A stopPlayType of 1 stops only the accompaniment and leaves RTMP recording running.
            if (stopPlayType != 1) {
                DefaultKtvService.getInstance().stopRTMPRecord();
            }
            DefaultKtvService.getInstance().unbindPcmReceiver();
        } else {
            EventRecordServiceTwo.getInstance().stopPlayWithRTMP();
        }
        if (mMainHandler != null) {
            // Removes pending pull retries before the handler is dropped, so none fires after
            // stop().
            mMainHandler.removeCallbacks(mRetryPullRunnable);
            mMainHandler = null;
        }
        stopLiveBufferApm();
        stopPullSubscription();

        //不释放播放器，只释放播放器listener
        releasePlayerListener();
        EventRecordServiceOne.getInstance().setIsPlayLiveAccompany(false);
    }

    public void fragmentPause(){
        EventRecordServiceOne.getInstance().setIsPlayLiveAccompany(false);
    }

    /**
     * Restarts push for the anchor or pull for the audience when the corresponding status is not
     * 5. The anchor push also needs canPushRecord and a room id above 0.
     */
    public void fragmentResume(boolean isAnchor, boolean canPushRecord){
        EventRecordServiceOne.getInstance().setIsPlayLiveAccompany(true);
        if (isAnchor) {
            if (canPushRecord && DefaultKtvService.getInstance().getRecordStatus()
                    != 5 && mRoomId > 0) {
                pushStream();
            }
        } else {
            if (EventRecordServiceTwo.getInstance().getPlayStatus()
                    != 5) {
                pullStream(mRoomId);
            }
        }
    }

    /**
     * On ringing, stops the accompaniment and any active push or pull, first saving position and
     * track state. On idle, restarts push, with resume, or restarts pull. Other states are
     * ignored.
     */
    public void onCallStateChanger(int callState, String incomingNumber, boolean isAnchor) {
        switch (callState) {
            case TelephonyManager.CALL_STATE_IDLE:
                if (isAnchor) {
                    if (DefaultKtvService.getInstance().getRecordStatus() != 5) {
                        pushStream(true);
                    }
                } else {
                    if (EventRecordServiceTwo.getInstance().getPlayStatus() != 5) {
                        pullStream(mRoomId);
                    }
                }
                break;
            case TelephonyManager.CALL_STATE_RINGING:
                if (isAnchor) {
                    // Saves the position only when the local player status is 5 or 6. Otherwise it
                    // stores -1 so that returning to idle does not restart the song.
                    if (EventRecordServiceOne.getInstance().getPlayStatus() == 5
                            || EventRecordServiceOne.getInstance().getPlayStatus() == 6) {
                        startPosition = EventRecordServiceOne.getInstance().getPlayPosition();
                        openOrin = EventRecordServiceOne.getInstance().isExtendAudioTrackEnabled();
                    } else {
                        startPosition = -1;
                        openOrin = false;
                    }
                    EventRecordServiceOne.getInstance().stopPlay();
                    // Stops recording only when its status is 5, so an idle recorder is left
                    // alone.
                    if (DefaultKtvService.getInstance().getRecordStatus() == 5) {
                        DefaultKtvService.getInstance().stopRTMPRecord();
                    }
                } else {
                    if (EventRecordServiceTwo.getInstance().getPlayStatus() == 5) {
                        EventRecordServiceTwo.getInstance().stopPlayWithRTMP();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Restarts whichever stream this side owns when its status is not 5. Unlike the call path, it
     * does not resume the accompaniment.
     */
    public void networkAvailable(boolean isAnchor) {
        if (isAnchor) {
            if (DefaultKtvService.getInstance().getRecordStatus() != 5) {
                pushStream();
            }
        } else {
            if (EventRecordServiceTwo.getInstance().getPlayStatus() != 5) {
                pullStream(mRoomId);
            }
        }
    }

    /**
     * Detaches the prepared, completion, error and control listeners from both event services. The
     * players themselves are kept.
     */
    private void releasePlayerListener() {
        EventRecordServiceOne.getInstance().setPreparedListener((PreparedListener) null);
        EventRecordServiceOne.getInstance().setCompletionListener((CompletionListener) null);
        EventRecordServiceOne.getInstance().setErrorListener((OnErrorListener) null);
        EventRecordServiceOne.getInstance().setPlayControlProtocolListener((AskStopListener) null);

        EventRecordServiceTwo.getInstance().setPreparedListener((PreparedListener) null);
        EventRecordServiceTwo.getInstance().setCompletionListener((CompletionListener) null);
        EventRecordServiceTwo.getInstance().setErrorListener((OnErrorListener) null);
        EventRecordServiceTwo.getInstance().setPlayerInfo2Listener((PlayerInfo2Listener) null);
        EventRecordServiceTwo.getInstance().setPlayerBufferListener((PlayerBufferListener) null);
    }

    /**
     * Installs the local accompaniment player's callbacks.
     */
    public void initLocalPlayListener() {
        EventRecordServiceOne.getInstance().setPreparedListener(new PreparedCallback() {
            @Override
            public void onPrepared() throws RemoteException {
                // Starts playback as soon as preparation finishes. Event 321 then carries openOrin
                // so the room can restore the track state saved before a call.
                EventRecordServiceOne.getInstance().startPlay();
                EventBus.getDefault().post(new KtvLiveRoomEvent(
                                321, new Object[]{openOrin}).setRoomId(mRoomId));
            }
        });

        EventRecordServiceOne.getInstance().setCompletionListener(new CompletionCallback() {
            @Override
            public void onCompletion() throws RemoteException {
                if (DebugLog.isDebug) {
                    DebugLog.debug(TAG, "onCompletion");
                }
                EventBus.getDefault().post(new KtvLiveRoomEvent(KtvLiveRoomEvent.KTV_LIVE_ROOM_EVENT_PLAYER_COMPLETE).setRoomId(mRoomId));
            }
        });

        EventRecordServiceOne.getInstance().setErrorListener(new ErrorCallback() {
            @Override
            public void onError(int what, int extra) throws RemoteException {
                // Codes other than 1, 2, 5 and 7 produce no message.
                if (what == 1) {
                    ToastUtils.show(mContext, "文件不存在");
                } else if (what == 2) {
                    ToastUtils.show(mContext, "不支持的格式");
                } else if (what == 5) {
                    ToastUtils.show(mContext, "连接失败");
                } else if (what == 7) {
                    ToastUtils.show(mContext, "未知错误");
                }
            }
        });

        EventRecordServiceOne.getInstance().setPlayControlProtocolListener(new AskStopCallback() {
            @Override
            public void onAskStop() throws RemoteException {
                if (DebugLog.isDebug) {
                    DebugLog.debug(TAG, "LocalPlayerUtil askStop");
                }
            }
        });
    }

    /**
     * Installs the network player's callbacks; these drive playback, retries and buffer APM for
     * the audience side.
     */
    public void initNetPlayListener(){
        EventRecordServiceTwo.getInstance().setPlayerInfo2Listener(new PlayerInfo2Callback() {
            @Override
            public void onInfo(int what, int extra, String message) throws RemoteException {
                if (DebugLog.isDebug) {
                    DebugLog.debug(TAG, "onInfo2:" + what + " extra:" + extra + " data:" + message);
                }
                // Every info callback is forwarded as event 313 carrying its message string; what
                // and extra appear only in the debug log.
                EventBus.getDefault().post(new KtvLiveRoomEvent(
                        313, message).setRoomId(mRoomId));
            }
        });
        EventRecordServiceTwo.getInstance().setCompletionListener(new CompletionCallback() {
            @Override
            public void onCompletion() throws RemoteException {
                if (DebugLog.isDebug) {
                    DebugLog.debug(TAG, "onRecordPlayerCompletion");
                }
                stopLiveBufferApm();
            }
        });

        EventRecordServiceTwo.getInstance().setPreparedListener(new PreparedCallback() {
            @Override
            public void onPrepared() throws RemoteException {
                if (DebugLog.isDebug) {
                    DebugLog.verbose(TAG, "onPrepared");
                }
                // A successful prepare refunds the whole retry budget before playback starts.
                mRetryPullNum = 0;
                EventRecordServiceTwo.getInstance().startPlay();
                ApmReporter2.getInstance().setStringValue(ApmDataEnum.KTV_LIVE_PULL_STREAM, "para", "1");
                ApmReporter2.getInstance().setBoolValue(ApmDataEnum.KTV_LIVE_PULL_STREAM, true);
                ApmReporter2.getInstance().setTimeValue(ApmDataEnum.KTV_LIVE_PULL_STREAM, -2L);
                // Restarts the 60 s buffer report timer for this playback.
                startLiveBufferApm();
            }
        });

        EventRecordServiceTwo.getInstance().setErrorListener(new ErrorCallback() {
            @Override
            public void onError(int what, int extra) throws RemoteException {
                if(mAbsFrameworkFragment != null && mAbsFrameworkFragment.get()
                        != null && mAbsFrameworkFragment.get().isAlive()) {
                    // No retry when the network is down or what is 6. The counter is not
                    // incremented then, because && short-circuits before mRetryPullNum++.
                    if (NetworkUtils.isNetworkAvailable(mContext)
                            && what != 6 &&
                            mRetryPullNum++ < 5) {
                        // early retries switch to another pull address, later ones fetch the addresses again
                        if (mRetryPullNum < 4 && mPullRtmpList != null && mPullRtmpList
                                .size() > 1) {
                            EventRecordServiceTwo.getInstance().setDataSourceWithRTMP(
                                    mPullRtmpList.get(mRetryPullNum % mPullRtmpList.size()), 0, 0);
                        } else {
                            if (mMainHandler != null) {
                                mMainHandler.postDelayed(mRetryPullRunnable, 3000);
                            }
                        }
                    } else {
                        // Reached once the budget is spent, or immediately for a missing network
                        // or code 6. Any of these resets the counter, shows a message and reports
                        // the failure.
                        mRetryPullNum = 0;
                        if (what == 1) {
                            ToastUtils.show(mContext, "文件不存在");
                        } else if (what == 2) {
                            ToastUtils.show(mContext, "不支持的格式");
                        } else if (what == 4) {
                            if (!NetworkUtils.isNetworkAvailable(mContext)) {
                                ToastUtils.show(mContext, "似乎没有网络哦");
                            } else {
                                ToastUtils.show(mContext, "数据流出错");
                            }
                        } else if (what == 5) {
                            ToastUtils.show(mContext, "连接流失败");
                        } else if (what == 7) {
                            ToastUtils.show(mContext, "未知错误");
                        } else if (what == 6) {
                            ToastUtils.show(mContext, "主播停播，没有对应的流，可能主播网络断了");
                        }
                        ApmReporter2.getInstance().setStringValue(ApmDataEnum.KTV_LIVE_PULL_STREAM, "para", "1");
                        ApmReporter.report(ApmDataEnum.KTV_LIVE_PULL_STREAM, "00", what, true);
                        stopLiveBufferApm();
                    }
                }
            }
        });
        // Buffer start stamps a time and buffer end converts it to a duration tagged 3;
        // KtvLiveBufferTimeHelper accumulates these for the periodic report.
        EventRecordServiceTwo.getInstance().setPlayerBufferListener(new PlayerBufferCallback() {
            @Override 
            public void onBufferStart() throws RemoteException {
                mKtvLiveBufferTimeHelper.setBufferStartTime();
            }

            @Override
            public void onBufferProgress(int percent) throws RemoteException {

            }

            @Override
            public void onBufferEnd() throws RemoteException {
                mKtvLiveBufferTimeHelper.calBufferDuration(3);
            }
        });
    }

    /**
     * Registers the service stubs and re-enables push retry; call it before pushStream so failures
     * can trigger a retry.
     */
    public void initRecordPlayListener() {
        initMediaListener();
        mCanRetryPush = true;
    }

    /**
     * Each stub is created once and reused across sessions, but it is passed to the matching add
     * method on every call.
     */
    private void initMediaListener() {
        if (mOnPlayerInfoListenerStubImp == null) {
            mOnPlayerInfoListenerStubImp = new RangeListenerStub(this);
        }
        if (mOnPlayerErrorListenerStubImp == null) {
            mOnPlayerErrorListenerStubImp = new PositionListenerStub(this);
        }
        if (mOnPlayerCompletionListenerStubImp == null) {
            mOnPlayerCompletionListenerStubImp = new PlayListenerStub(this);
        }
        if (mOnPreparedListenerStubImp == null) {
            mOnPreparedListenerStubImp = new FinishListenerStub(this);
        }
        if (mOnSetPlayControlProtocolStubImp == null) {
            mOnSetPlayControlProtocolStubImp = new StopListenerStub(this);
        }
        if (mOnStartRecordListenerStubImp == null) {
            mOnStartRecordListenerStubImp = new ErrorListenerStub(this);
        }
        DefaultKtvService.getInstance().addPlayerInfoListener(mOnPlayerInfoListenerStubImp);
        DefaultKtvService.getInstance().addPlayerErrorListener(mOnPlayerErrorListenerStubImp);
        DefaultKtvService.getInstance().addPlayerCompletionListener(mOnPlayerCompletionListenerStubImp);
        DefaultKtvService.getInstance().addPlayerPreparedListener(mOnPreparedListenerStubImp);
        DefaultKtvService.getInstance().addPlayControlListener(mOnSetPlayControlProtocolStubImp);
        DefaultKtvService.getInstance().addStartRecordListener(mOnStartRecordListenerStubImp);
    }

    /**
     * Shows a message for the failure code, stops buffer reporting and reports the failure to APM
     * under both push entries. It then retries the push when allowed. Code 8 instead posts the
     * no-record-permission event and is never retried.
     */
    @Override
    public void onPositionChanged(int code, int msgValue) {
        if (DebugLog.isDebug) {
            DebugLog.info(TAG, "onRecordPlayerError what:" + code + " extra:" + msgValue);
        }
        if (code == 1) {
            ToastUtils.show(mContext, "文件不存在");
        } else if (code == 2) {
            ToastUtils.show(mContext, "不支持的格式");
        } else if (code == 4) {
            ToastUtils.show(mContext, "数据流错误");
        } else if (code == 5) {
            ToastUtils.show(mContext, "连接失败");
        } else if (code == 7) {
            ToastUtils.show(mContext, "未知错误");
        } else if (code == 8) {
            EventBus.getDefault().post(new KtvLiveRoomEvent(KtvLiveRoomEvent.KTV_LIVE_ROOM_EVENT_NO_RECORD_PERMISSION).setRoomId(mRoomId));
        } else {
            ToastUtils.show(mContext, "推流失败了");
        }
        stopLiveBufferApm();
        // Sets the push-stream value to -2 only if none is set, so an existing value is kept for
        // this report.
        if (!ApmReporter2.getInstance().hasValue(ApmDataEnum.KTV_LIVE_PUSH_STREAM)) {
            ApmReporter2.getInstance().setLongValue(ApmDataEnum.KTV_LIVE_PUSH_STREAM, -2L);
        }
        ApmReporter2.getInstance().setStringValue(ApmDataEnum.KTV_LIVE_PUSH_STREAM, "para", String.valueOf(msgValue));
        ApmReporter.report(ApmDataEnum.KTV_LIVE_PUSH_STREAM, "00", code, true);
        ApmReporter2.getInstance().setStringValue(ApmDataEnum.KTV_LIVE_PUSH_START, "para", "1");
        ApmReporter.report(ApmDataEnum.KTV_LIVE_PUSH_START, "00", code, true);

        // A retry calls pushStream() without pausePlayer, so the accompaniment is not resumed from
        // its saved position.
        if (mCanRetryPush && NetworkUtils.isNetworkAvailable(mContext) && code != 8) {
            DebugLog.info(TAG, "onRecordPlayerError RecordPlayerUtil.getInstance().getRecordStatus()" + DefaultKtvService.getInstance().getRecordStatus());
            pushStream();
        }
    }

    @Override
    public void onPlay() {
        if(DebugLog.isDebug) DebugLog.debug(TAG, "onRecordPlayerCompletion");
    }

    /**
     * With mSupportConnect equal to 1 this also binds the PCM receiver. Buffer APM reporting
     * starts in every case.
     */
    @Override
    public void onFinish() {
        if (mSupportConnect == 1) {
            recorderBindPcmReceiver();
        }
        startLiveBufferApm();
    }

    @Override
    public void onAskStop() {
        if (DebugLog.isDebug) {
            DebugLog.debug(TAG, "onRecordPlayerSetPlayControlProtocol");
        }
    }

    /**
     * Shows a toast and records push start as succeeded with its time. It also sets the
     * push-stream value to -2 so a later failure report finds it already set.
     */
    @Override
    public void onError() {
        DebugLog.info(TAG, "onRecordPlayerStartRecord");
        ToastUtils.show(mContext, "开始直播");
        ApmReporter2.getInstance().setStringValue(ApmDataEnum.KTV_LIVE_PUSH_START, "para", "1");
        ApmReporter2.getInstance().setBoolValue(ApmDataEnum.KTV_LIVE_PUSH_START, true);
        ApmReporter2.getInstance().setTimeValue(ApmDataEnum.KTV_LIVE_PUSH_START, -2L);
        ApmReporter2.getInstance().setLongValue(ApmDataEnum.KTV_LIVE_PUSH_STREAM, -2L);
    }

    @Override
    public void onRangeChanged(int code, int msgValue) {
        if(DebugLog.isDebug) DebugLog.debug(TAG, "onRecordPlayerInfo");
        //主播接收播放器的BufferDuration.
        if (code == 2) {
            mKtvLiveBufferTimeHelper.calBufferDuration(msgValue, 2);
        }
    }

    /**
     * Replaces any running timer, so only one exists. The first report comes 60 s after start,
     * then one every 60 s on an IO thread, tagged anchor or audience by mIsAnchor as read at each
     * tick.
     */
    private void startLiveBufferApm() {
        stopLiveBufferApm();
        mTimerSubscription = Observable.interval(60L, 60L, TimeUnit.SECONDS)
                .observeOn(Schedulers.io()).subscribe((new Action1<Long>() {
                            @Override
                            public void call(Long timer) {
                                if (mIsAnchor) {
                                    mKtvLiveBufferTimeHelper.sendKtvLiveBufferApm(ApmDataEnum.KTV_LIVE_ANCHOR_BUFFER);
                                } else {
                                    mKtvLiveBufferTimeHelper.sendKtvLiveBufferApm(ApmDataEnum.KTV_LIVE_AUDIENCE_BUFFER);
                                }
                            }
                        }
                ));
    }

    /**
     * Safe to call with no timer running; release(true) on the helper still runs.
     */
    private void stopLiveBufferApm() {
        if (mTimerSubscription != null && !mTimerSubscription.isUnsubscribed()) {
            mTimerSubscription.unsubscribe();
        }
        mKtvLiveBufferTimeHelper.release(true);
    }

    /**
     * Leaves the field set after unsubscribing; isUnsubscribed() keeps repeat calls harmless.
     */
    private void stopPullSubscription() {
        if (mPullSubscription != null && !mPullSubscription.isUnsubscribed()) {
            mPullSubscription.unsubscribe();
        }
    }

}

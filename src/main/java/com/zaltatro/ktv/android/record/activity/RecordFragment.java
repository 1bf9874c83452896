package com.zaltatro.ktv.android.record.activity;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.android.voicehelper.VoiceHelperManager;
import com.zaltatro.android.voicehelper.effect.VoiceEffect;
import com.zaltatro.android.voicehelper.effect.VoiceEffectListener;
import com.zaltatro.common.base.annotation.ModuleId;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.dto.sing.mv.entity.VideoBean;
import com.zaltatro.dto.sing.opus.ChorusOpusInfo;
import com.zaltatro.dto.sing.scommon.TvProjectionConfig;
import com.zaltatro.dto.sing.song.newsongs.RespSongStatus;
import com.zaltatro.framework.lyric.LyricData;
import com.zaltatro.framework.lyric.LyricParser;
import com.zaltatro.framework.lyric3.EventLyricView;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.constant.KtvConstants;
import com.zaltatro.ktv.android.common.helper.KtvLog;
import com.zaltatro.ktv.android.common.helper.RankCountDownTimer;
import com.zaltatro.ktv.android.common.icon.widget.RoundTextView;
import com.zaltatro.ktv.android.common.lyric.KtvNewLyricView;
import com.zaltatro.ktv.android.common.widget.MarqueeTextView;
import com.zaltatro.ktv.android.projection.ProjectionManager;
import com.zaltatro.ktv.android.projection.control.ProjectionController;
import com.zaltatro.ktv.android.record.dialog.RecordHost;
import com.zaltatro.ktv.android.record.callback.RecordStateCallback;
import com.zaltatro.ktv.android.record.entity.ChorusRecordDepartEntity;
import com.zaltatro.ktv.android.record.helper.AccompanyRouter;
import com.zaltatro.ktv.android.record.helper.BluetoothAudioHelper;
import com.zaltatro.ktv.android.record.helper.CountdownPanel;
import com.zaltatro.ktv.android.record.helper.EarBackHelper;
import com.zaltatro.ktv.android.record.helper.HelpSingPanel;
import com.zaltatro.ktv.android.record.helper.InterludeSkipPanel;
import com.zaltatro.ktv.android.record.helper.LyricPanelAnimator;
import com.zaltatro.ktv.android.record.helper.RecordAccompanimentHelper;
import com.zaltatro.ktv.android.record.helper.RecordBottomBarDelegate;
import com.zaltatro.ktv.android.record.helper.RecordDialogHelper;
import com.zaltatro.ktv.android.record.helper.RecordEffectHelper;
import com.zaltatro.ktv.android.record.helper.RecordKMachineHelper;
import com.zaltatro.ktv.android.record.helper.RecordPermissionHelper;
import com.zaltatro.ktv.android.record.helper.RecordTipsHelper;
import com.zaltatro.ktv.android.record.helper.RecordViewHelper;
import com.zaltatro.ktv.android.record.helper.SongScoreDelegate;
import com.zaltatro.ktv.android.record.manager.RecordDataManager;
import com.zaltatro.ktv.android.record.model.RecordSession;
import com.zaltatro.ktv.android.record.view.KtvSimpleTextView;
import com.zaltatro.ktv.android.record.view.RecordEarVolumnView;
import com.zaltatro.ktv.android.record.view.RecordVolumnView;
import com.zaltatro.ktv.android.song.helper.PitchAdjustHelper;
import com.zaltatro.ktv.framework.common.entity.RecordParam;
import com.zaltatro.ktv.framework.common.entity.SongInfo;
import com.zaltatro.ktv.framework.service.CompletionListener;
import com.zaltatro.ktv.framework.service.ErrorListener;
import com.zaltatro.ktv.framework.service.InfoListener;
import com.zaltatro.ktv.framework.service.OnPreparedListener;
import com.zaltatro.ktv.framework.service.OnStartRecordListener;
import com.zaltatro.ktv.framework.service.PlayControlProtocolListener;
import com.zaltatro.ktv.framework.service.PlaybackService;
import com.zaltatro.ktv.statistics.KtvStatistics;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

@ModuleId(id = 391343823)
public class RecordFragment extends KtvBaseTitleFragment implements View.OnClickListener, RecordHost {

    /** Pauses playback when an audio focus change arrives during a phone call. */
    public class AudioFocusChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only a focus state of 0 in the "keyAudioFocusState" extra is handled. Missing extras
            // are ignored.
            if (intent.getExtras() != null && intent.getExtras().getInt("keyAudioFocusState") == 0) {
                try {
                    TelephonyManager systemService = (TelephonyManager) context.getSystemService("phone");
                    // A call state other than 0 (TelephonyManager.CALL_STATE_IDLE) means a call is
                    // ringing or active. Playback is paused only in that case.
                    if (systemService != null && systemService.getCallState() != 0) {
                        // This records whether playback was running, so the rest of the class can
                        // tell if it should resume after the call.
                        RecordFragment.this.isPlayingBeforeCall = PlaybackService.getInstance().getPlayState() == 5;
                        if (RecordFragment.this.isPlayingBeforeCall) {
                            RecordFragment.this.playerHelper.togglePause(false);
                        }
                    }
                } catch (SecurityException e) {
                    DebugLog.printException(e);
                }
            }
        }
    }

    /**
     * Binder callback stubs hold the fragment weakly, so the service side cannot keep a destroyed
     * fragment alive. Each callback is dropped if the fragment has been collected.
     */
    public static class StartRecordCallback extends OnStartRecordListener.Stub {
        private WeakReference<RecordFragment> fragmentRef;

        StartRecordCallback(RecordFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onStartRecord() throws RemoteException {
            KtvLog.d("RecordFragment", "onStartRecord");
            // get() is called twice, so the referent could in principle be cleared between the
            // check and the call.
            if (fragmentRef.get() != null) {
                fragmentRef.get().onRecordStarted();
            }
        }
    }

    public static class CompletionCallback extends CompletionListener.Stub {
        private WeakReference<RecordFragment> fragmentRef;

        CompletionCallback(RecordFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onComplete() throws RemoteException {
            if (fragmentRef.get() != null) {
                fragmentRef.get().onRecordFinished();
            }
        }
    }

    public static class PreparedCallback extends OnPreparedListener.Stub {
        private WeakReference<RecordFragment> fragmentRef;

        PreparedCallback(RecordFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onPrepared() throws RemoteException {
            KtvLog.d("RecordFragment", "onPrepared");
            if (fragmentRef.get() != null) {
                fragmentRef.get().onPlayerPrepared();
            }
        }
    }

    public static class RecordStopCallback extends PlayControlProtocolListener.Stub {
        private WeakReference<RecordFragment> fragmentRef;

        RecordStopCallback(RecordFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onReady() throws RemoteException {
            if (fragmentRef.get() != null) {
                fragmentRef.get().onRecordStopped();
            }
        }
    }

    public static class PlayerErrorCallback extends ErrorListener.Stub {
        private WeakReference<RecordFragment> fragmentRef;

        PlayerErrorCallback(RecordFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onPlayerError(int what, int extra) throws RemoteException {
            KtvLog.d("RecordFragment", "Player Error:what=" + what + ",extra=" + extra);
            if (fragmentRef.get() != null) {
                KtvLog.d("RecordFragment", "mFragment.get() Player Error:what=" + what + ",extra=" + extra);
                fragmentRef.get().onPlayerError(what, extra);
            }
        }
    }

    public static class PlayerEventCallback extends InfoListener.Stub {
        private WeakReference<RecordFragment> fragmentRef;

        PlayerEventCallback(RecordFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onProgress(int what, int extra) throws RemoteException {
            if (fragmentRef.get() != null) {
                fragmentRef.get().onRecorderEvent(what, extra);
            }
        }
    }
    /**
     * A cache path shared by every instance, since it is static.
     */
    private static final String tempM4aPath = KtvConstants.KTV_CACHE_PATH + "temp_m4a";
    private static int sRecordCount = 0;
    public static boolean sEnableFlag = false;
    private ProgressBar progressBar;
    private MarqueeTextView marqueeTitle;
    private ImageView coverView;
    private KtvSimpleTextView ktvSimpleTextView;
    private TextView totalTimeText;
    private TextView currentTimeText;
    private View titleBar;
    private ImageView backgroundImage;
    private TextView hintTextView;
    private ImageView switchIcon;
    private SongInfo songInfo;
    private String songName;
    private String singerName;
    private String songHash;
    private String lyricPath;
    private boolean isInited;
    private long totalTime;
    private InterludeSkipPanel interludeSkipPanel;
    private Animation fadeAnimation;
    private KtvNewLyricView lyricView;
    private ImageView lyricMask;
    private LyricData lyricData;
    private int lyricRowCount;
    private int startRowIndex;
    private int endRowIndex;
    private Bundle argumentBundle;
    private ArrayList<ChorusRecordDepartEntity> departEntities;
    private ChorusOpusInfo chorusOpusInfo;
    private RankCountDownTimer countDownTimer;
    private View contentView;
    private View bottomView;
    private RecordDialogHelper dialogHelper;
    private RecordAccompanimentHelper accompanimentHelper;
    private RecordViewHelper recordViewHelper;
    private CountdownPanel countdownPanel;
    private RecordBottomBarDelegate playerHelper;
    private RecordSession recordSession;
    private RecordTipsHelper tipsHelper;
    private boolean hasReportedStart;
    private HelpSingPanel helpSingPanel;
    private EarBackHelper earBackHelper;
    private boolean isChorusMode;
    private boolean isFromTing;
    private boolean isSnippetRecord;
    private RecordStateCallback recordStateCallback;
    private RecordPermissionHelper permissionHelper;
    private ImageView bluetoothDisconnectIcon;
    private int fromType;
    private int sourceType;
    private String chorusRoomId;
    private String opusHash;
    private RecordParam recordParam;
    private View loadingView;
    private SongScoreDelegate scoreHelper;
    private PlayerEventCallback infoCallback;
    private PlayerErrorCallback errorCallback;
    private RecordStopCallback playControlCallback;
    private PreparedCallback preparedCallback;
    private CompletionCallback completionCallback;
    private StartRecordCallback startRecordCallback;
    private RecordDataManager recordDataManager;
    private RecordEffectHelper effectHelper;
    private BroadcastReceiver controlReceiver;
    private RecordKMachineHelper.KtvKMControllerReceiver kMachineReceiver;
    private BluetoothAudioHelper audioHelper;
    private RelativeLayout videoContainer;
    private LyricPanelAnimator lyricPanelAnimator;
    private RoundTextView ktvButton;
    private ProjectionController projectionController;
    private ProjectionManager.Listener projectionListener;
    private VideoBean videoBean;
    private TvProjectionConfig tvProjectionConfig;
    private boolean isProjectionOn;
    private ImageView bluetoothIcon;
    private int micMode;
    private int appliedSoundEffect;
    private int micVolume;
    private int reverbLevel;
    private int effectLevel;
    private int currentSoundEffect;
    private BluetoothDevice bluetoothDevice;
    private VoiceEffect voiceEffect;
    private RecordEarVolumnView earVolumeView;
    private View earSettingView;
    private ImageView earIcon;
    private RespSongStatus songStatus;
    private boolean isHeadsetOn;
    private boolean isCheckFinished;
    private String recordFilePath;
    private TextView scoreText;
    private TextView levelText;
    private View scoreLayout;
    private View guideView;
    private View maskView;
    private ImageView guideImage;
    private PitchAdjustHelper pitchAdjustHelper;
    private ImageView pitchIcon;
    private RecordVolumnView volumeView;
    private long lastRecordTime;
    private int recordType;
    private long recordTime;
    private LyricParser lyricController;
    private ImageView closeButton;
    private volatile boolean isReleased = false;
    private volatile boolean isStopping = false;
    private volatile long stopTime = 0L;
    private final int lyricUpdateMessage;
    private final int delayedMessage;
    private final String pauseText;
    private final String recordText;
    private int retryCount;
    private long createTime;
    private long startRecordTime;
    private long pauseTime;
    private long resumeTime;
    private long totalPauseDuration;
    private long lastClickTime;
    private long lastSeekTime;
    private int pauseCount;
    private int seekCount;
    private int replayCount;
    private boolean isReplaying;
    private long recordStartTime;
    private long recordEndTime;
    private long seekTargetTime;
    private long lyricStartTime;
    private long lyricEndTime;
    private long lastLyricTime;
    private boolean isRecording;
    private boolean isPaused;
    private boolean isFinished;
    private boolean isRestarting;
    private boolean isFirstStart;
    private boolean isSeeking;
    private boolean hasSeeked;
    private boolean canSeek;
    private boolean isScoreShown;
    private boolean isEarbackOn;
    private boolean isBluetoothMode;
    private float accompanyVolumeRate;
    private float voiceVolumeRate;
    private boolean isOriginalSing;
    private boolean isHeadsetPlugged;
    private boolean isLyricLoaded;
    private boolean isAccompanyLoaded;
    private boolean isPrepared;
    private boolean showGuide;
    private boolean isErrorShown;
    private long lyricLoadTime;
    private long prepareTime;
    private long lyricAdjust;
    public String scoreId;
    private long currentPosition;
    private int rowIndex;
    private boolean isDragging;
    private boolean isSlideSeeked;
    private String accompanyPath;
    private long snippetStart;
    private long snippetEnd;
    private long snippetDuration;
    private int snippetIndex;
    private long partRecordStart;
    private long partRecordEnd;
    private long autoFinishTime;
    private int chorusPart;
    private String chorusHash;
    private int practiceFrom;
    private boolean isRecordSaved;
    private int saveState;
    private boolean isLocked;
    private boolean isBackPressed;
    private boolean isFirstResume;
    private boolean isInBackground;
    private long backgroundTime;
    private boolean bluetoothCheckEnabled;
    private int headsetState;
    private Handler mainHandler;
    private boolean isMicPermissionDenied;
    private boolean isVideoMode;
    private boolean isVideoPrepared;
    private final VoiceEffectListener voiceEffectListener;
    private VoiceHelperManager.BluetoothStateListener bluetoothStateListener;
    private EventLyricView.OnLyricClickListener lyricClickListener;
    private EventLyricView.OnNewLyricSlidingListener lyricSlidingListener;
    private Runnable progressRunnable;
    boolean isPlayingBeforeCall;
    boolean isPausedByFocus;
    private HeadsetPlugReceiver headsetReceiver;
    private Runnable bluetoothCheckRunnable;
    public long lastExitTime;
    private AudioFocusChangeReceiver audioFocusReceiver;
    private BlueToothReceiver blueToothReceiver;
    private boolean isReceiverRegistered;

    public RecordFragment() {
        lyricUpdateMessage = 200;
        delayedMessage = 400;
        pauseText = "\u6682\u505c";
        recordText = "\u5f55\u5236";
        retryCount = 0;
        createTime = System.currentTimeMillis();
        startRecordTime = 0L;
        pauseTime = 0L;
        resumeTime = 0L;
        totalPauseDuration = 0L;
        lastClickTime = 0L;
        lastSeekTime = 0L;
        pauseCount = 0;
        seekCount = 0;
        replayCount = 0;
        isReplaying = false;
        // Times set to -1 mean "not set yet", which is distinct from a real position of 0.
        recordStartTime = -1L;
        recordEndTime = -1L;
        seekTargetTime = -1L;
        lyricStartTime = -1L;
        lyricEndTime = -1L;
        // A start of -1000 keeps the first lyric time comparison from matching position 0.
        lastLyricTime = -1000L;
        isRecording = false;
        isPaused = false;
        isFinished = false;
        isRestarting = false;
        isFirstStart = true;
        isSeeking = false;
        hasSeeked = false;
        canSeek = true;
        isScoreShown = false;
        isEarbackOn = false;
        isBluetoothMode = false;
        accompanyVolumeRate = 1.0F;
        voiceVolumeRate = 1.0F;
        isOriginalSing = false;
        isHeadsetPlugged = false;
        isLyricLoaded = false;
        isAccompanyLoaded = false;
        isPrepared = false;
        showGuide = true;
        isErrorShown = false;
        lyricLoadTime = 0L;
        prepareTime = 0L;
        lyricAdjust = 0L;
        scoreId = "0";
        currentPosition = 0L;
        rowIndex = 0;
        isDragging = false;
        isSlideSeeked = false;
        accompanyPath = "";
        snippetStart = 0L;
        snippetEnd = 0L;
        snippetDuration = 0L;
        snippetIndex = 0;
        partRecordStart = 0L;
        // partRecordEnd starts at Integer.MAX_VALUE, which acts as an unbounded end until a part
        // range is set.
        partRecordEnd = 2147483647L;
        autoFinishTime = -1L;
        chorusPart = 0;
        chorusHash = "";
        practiceFrom = AccompanyRouter.PRACTICE_FROM_ONE;
        isRecordSaved = false;
        saveState = 0;
        isLocked = false;
        isBackPressed = false;
        isFirstResume = true;
        isInBackground = false;
        backgroundTime = 0L;
        bluetoothCheckEnabled = false;
        headsetState = 0;
        // The Handler binds to the looper of the thread constructing the fragment, which is
        // normally the main thread.
        mainHandler = new Handler();
        isMicPermissionDenied = false;
        isVideoMode = false;
        isVideoPrepared = false;
        voiceEffectListener = new VoiceEffectListener() {
            public void onEffectStateReceived(int volume, int soundEffect, int reverb, int level, VoiceEffect effect) {
                RecordFragment.this.micVolume = volume;
                RecordFragment.this.reverbLevel = reverb;
                RecordFragment.this.effectLevel = level;
                // An effect reported by the helper counts as both requested and applied, so a
                // later failed EQ set rolls back to this value.
                RecordFragment.this.appliedSoundEffect = RecordFragment.this.currentSoundEffect = soundEffect;
                RecordFragment.this.voiceEffect = effect;
                if (effect != null) {
                    effect.apply();
                }
                // Callbacks can arrive after the fragment is detached. isAdded() guards
                // getActivity(), and the UI work is posted to the main thread because these
                // listeners are not assumed to run on it.
                if (RecordFragment.this.isAdded()) {
                    RecordFragment.this.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (RecordFragment.this.dialogHelper != null) {
                                RecordFragment.this.dialogHelper.updateVolumeBottom(RecordFragment.this.currentSoundEffect);
                            }
                        }
                    });
                }
            }

            public void onMicModeChanged(int mode) {
                RecordFragment.this.micMode = mode;
                if (RecordFragment.this.isAdded()) {
                    RecordFragment.this.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (RecordFragment.this.dialogHelper != null) {
                                RecordFragment.this.dialogHelper.updateVolumeAdjust(RecordFragment.this.micMode);
                            }
                        }
                    });
                }
            }

            public void onSetEqResult(boolean success) {
                if (DebugLog.isDebug) {
                    DebugLog.d("RecordFragment", "\u8bbe\u7f6eEQ\u548c\u97f3\u6548" + (success ? "\u6210\u529f" : "\u5931\u8d25"));
                }
                // The effect the user picked is committed as applied only on success. On failure
                // it rolls back to the last applied one, and the bottom bar is redrawn to match.
                if (success) {
                    RecordFragment.this.appliedSoundEffect = RecordFragment.this.currentSoundEffect;
                } else {
                    RecordFragment.this.currentSoundEffect = RecordFragment.this.appliedSoundEffect;
                    if (RecordFragment.this.isAdded()) {
                        RecordFragment.this.getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (RecordFragment.this.dialogHelper != null) {
                                    RecordFragment.this.dialogHelper.updateVolumeBottom(RecordFragment.this.currentSoundEffect);
                                }
                            }
                        });
                    }
                }
            }

            public void onSwitchMicResult(boolean success) {
                if (DebugLog.isDebug) {
                    DebugLog.d("RecordFragment", "\u5f00\u5173\u54aa\u5934" + (success ? "\u6210\u529f" : "\u5931\u8d25"));
                }
            }

            public void onSetVocalVolumeResult(boolean success) {
                if (DebugLog.isDebug) {
                    DebugLog.d("RecordFragment", "\u8bbe\u7f6e\u4eba\u58f0\u97f3\u91cf" + (success ? "\u6210\u529f" : "\u5931\u8d25"));
                }
            }

            public void onEnterTwsPairingResult(boolean success) {
                if (DebugLog.isDebug) {
                    DebugLog.d("RecordFragment", "\u8bbe\u7f6e\u8fdb\u5165TWS\u914d\u5bf9\u6a21\u5f0f" + (success ? "\u6210\u529f" : "\u5931\u8d25"));
                }
            }

            public void onExitTwsResult(boolean success) {
                if (DebugLog.isDebug) {
                    DebugLog.d("RecordFragment", "\u8bbe\u7f6e\u9000\u51faTWS" + (success ? "\u6210\u529f" : "\u5931\u8d25"));
                }
            }

            public void onDisconnectClassicBluetoothResult(boolean success) {
                if (DebugLog.isDebug) {
                    DebugLog.d("RecordFragment", "\u8bbe\u7f6e\u65ad\u5f00\u7ecf\u5178\u84dd\u7259" + (success ? "\u6210\u529f" : "\u5931\u8d25"));
                }
            }
        };
        bluetoothStateListener = new VoiceHelperManager.BluetoothStateListener() {
            public void onDeviceFound(BluetoothDevice device) {
            }

            public void onConnectionStateChanged(boolean isSuccess, BluetoothDevice device, int state) {
                // The icon is hidden only for the tracked device. It is also hidden only on a
                // successful state change whose state is not 3. A null bluetoothDevice ignores
                // every event.
                if (RecordFragment.this.isAdded() && isSuccess && RecordFragment.this.bluetoothDevice != null
                        && RecordFragment.this.bluetoothDevice.equals(device) && state != 3) {
                    RecordFragment.this.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (RecordFragment.this.bluetoothIcon != null) {
                                // 4 is View.INVISIBLE, so the icon keeps its layout space.
                                RecordFragment.this.bluetoothIcon.setVisibility(4);
                            }
                        }
                    });
                }
            }

            public void onServiceConnected(boolean isSuccess) {
                // The icon is shown only when the service connects successfully and a headset is
                // already connected. The other callbacks only ever hide it.
                if (RecordFragment.this.isAdded() && isSuccess && VoiceHelperManager.getInstance().isHeadsetConnected()) {
                    RecordFragment.this.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (RecordFragment.this.bluetoothIcon != null) {
                                RecordFragment.this.bluetoothIcon.setVisibility(0);
                            }
                        }
                    });
                }
            }

            public void onDeviceDisconnected(boolean isSuccess, BluetoothDevice device) {
                if (RecordFragment.this.isAdded() && isSuccess && RecordFragment.this.bluetoothDevice != null
                        && RecordFragment.this.bluetoothDevice.equals(device)) {
                    RecordFragment.this.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (RecordFragment.this.bluetoothIcon != null) {
                                RecordFragment.this.bluetoothIcon.setVisibility(4);
                            }
                        }
                    });
                }
            }

            public void onServiceDisconnected() {
                if (RecordFragment.this.isAdded()) {
                    RecordFragment.this.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (RecordFragment.this.bluetoothIcon != null) {
                                RecordFragment.this.bluetoothIcon.setVisibility(4);
                            }
                        }
                    });
                }
            }
        };
        lyricClickListener = new EventLyricView.OnLyricClickListener() {
            @Override
            public void onLyricClick(int position) {
                // A tap on any lyric row toggles pause. The row position is ignored.
                RecordFragment.this.playerHelper.togglePause(true);
            }

            @Override
            public void onLyricLongClick(int position) {
            }
        };
        lyricSlidingListener = new EventLyricView.OnNewLyricSlidingListener() {
            public void onSlidingStop(long time, boolean isClick) {
                // A stop without a matching successful start is only logged. isDragging is set
                // only when startSlideRecord() accepted the slide.
                if (!RecordFragment.this.isDragging) {
                    KtvLog.d("RecordFragment", "OnNewLyricSlidingListener onSlidingStop isSlideStarted false");
                } else {
                    // Only drops at 3000 ms or later seek the service. The seek uses the last
                    // sliding position minus lyricAdjust, read before currentPosition is
                    // overwritten with the drop time on the next lines.
                    if (time >= 3000L) {
                        RecordFragment.this.seekService(RecordFragment.this.currentPosition - RecordFragment.this.lyricAdjust);
                    }
                    KtvLog.d("RecordFragment", "OnNewLyricSlidingListener onSlidingStop stop seekTo:" + time
                            + " currentRowBeginTime:" + RecordFragment.this.currentPosition + " mTotalTime:" + RecordFragment.this.totalTime);
                    // The lyrics are locked when the dropped-at time lies before the recorded
                    // point shifted by lyricAdjust. For example, with recordTime 20000,
                    // lyricAdjust 500 and a drop at 15000, 20500 > 15000 gives true.
                    RecordFragment.this.isLocked = RecordFragment.this.recordTime + RecordFragment.this.lyricAdjust > time;
                    RecordFragment.this.currentPosition = time;
                    RecordFragment.this.onSlideProgress(RecordFragment.this.currentPosition);
                    saveScorePauseState();
                    if (RecordFragment.this.kMachineReceiver != null) {
                        RecordFragment.this.kMachineReceiver.notifyHost(RecordFragment.this);
                    }
                    RecordFragment.this.showGuideOnce();
                }
            }

            public void onSlidingStart() {
                KtvLog.d("RecordFragment", "OnNewLyricSlidingListener onSlidingStart start currentRowBeginTime:" + RecordFragment.this.currentPosition);
                saveScorePauseState();
                // The drag flag depends on startSlideRecord() succeeding. If it refuses, later
                // onSlidingStop calls take the log-only branch.
                if (RecordFragment.this.startSlideRecord()) {
                    RecordFragment.this.isDragging = true;
                }
            }

            private void saveScorePauseState() {
                if (RecordFragment.this.scoreHelper != null) {
                    RecordFragment.this.scoreHelper.savePauseState();
                }
            }

            public void onSliding(long time) {
                // Only the cached position is updated during a slide. Seeking is deferred to
                // onSlidingStop.
                if (RecordFragment.this.currentPosition != time) {
                    RecordFragment.this.currentPosition = time;
                }
            }
        };
        // Polls the playback position every 60 ms and finishes the recording once the end is reached.
        progressRunnable = new Runnable() {
            @Override
            public void run() {
                long position = PlaybackService.getInstance().getCurrentPosition();
                RecordFragment.this.recordTime = position;
                // A zero or negative position, such as one read before playback starts, keeps the
                // last positive value in lastRecordTime instead of overwriting it.
                if (position > 0L) {
                    RecordFragment.this.lastRecordTime = position;
                }
                // Auto-finish takes precedence only when a source file exists and autoFinishTime
                // is positive. The -1 default from the constructor disables it, so the end check
                // falls through to the total-time comparison below.
                if (RecordFragment.this.hasSourceFile() && RecordFragment.this.autoFinishTime > 0L && position >= RecordFragment.this.autoFinishTime) {
                    KtvLog.d("RecordFragment", "\u81ea\u52a8\u5b8c\u6210");
                    RecordFragment.this.finishRecording(false);
                } else if (!RecordFragment.this.isSnippetMode() && !RecordFragment.this.hasSourceFile()
                        || RecordFragment.this.lyricAdjust + position < RecordFragment.this.totalTime) {
                    // While the user drags the lyrics, the view shows the dragged time, so
                    // playback-driven updates are skipped. The next poll is still scheduled.
                    if (!RecordFragment.this.isDragging) {
                        RecordFragment.this.updateVolumeLevel();
                        RecordFragment.this.onPlaybackPosition(position);
                    }
                    // The 200 matches lyricUpdateMessage. Removing any pending copy before
                    // re-posting keeps exactly one poll queued, so repeated runs do not multiply
                    // the 60 ms loop.
                    RecordFragment.this.handler.removeMessages(200);
                    RecordFragment.this.handler.sendEmptyMessageDelayed(200, 60L);
                } else {
                    KtvLog.d("RecordFragment", "position + lyricAdjust = " + (position + RecordFragment.this.lyricAdjust));
                    KtvLog.d("RecordFragment", "\u81ea\u52a8\u5b8c\u6210");
                    RecordFragment.this.finishRecording(false);
                }
            }
        };
        isPlayingBeforeCall = false;
        isPausedByFocus = false;
        headsetReceiver = null;
        bluetoothCheckRunnable = new Runnable() {
            @Override
            public void run() {
                // All helpers must exist and bluetoothCheckEnabled must be set. Otherwise this run
                // does nothing and does not reschedule itself.
                if (RecordFragment.this.audioHelper != null && RecordFragment.this.earVolumeView != null
                        && RecordFragment.this.dialogHelper != null && RecordFragment.this.bluetoothCheckEnabled) {
                    boolean a2dpPlaying = RecordFragment.this.audioHelper.isA2dpPlaying();
                    // While A2DP is playing, the output mode is set to 1 and ear-back is turned
                    // off. Otherwise the disconnect icon and guide tip are shown.
                    if (a2dpPlaying) {
                        PlaybackService.getInstance().setOutputMode(1);
                        RecordFragment.this.updateEarbackState(false);
                    } else {
                        KtvStatistics.onEvent(RecordFragment.this.context, "ktv_record_bluetooth_disconnect_show");
                        RecordFragment.this.bluetoothDisconnectIcon.setVisibility(View.VISIBLE);
                        RecordFragment.this.showGuideTip();
                    }
                    // The level tip is shown only when the page is visible and A2DP is playing. It
                    // is dismissed after 3 seconds. dialogHelper is checked again in the delayed
                    // task because it may be cleared by then.
                    if (RecordFragment.this.isPageVisible && a2dpPlaying
                            && RecordFragment.this.dialogHelper.showVolumeLevelTip(RecordFragment.this.earVolumeView, 2)) {
                        RecordFragment.this.handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (RecordFragment.this.dialogHelper != null) {
                                    RecordFragment.this.dialogHelper.dismissLevelTip();
                                }
                            }
                        }, 3000L);
                    }
                }
            }
        };
        lastExitTime = 0L;
        audioFocusReceiver = null;
        blueToothReceiver = null;
        isReceiverRegistered = false;
    }
}

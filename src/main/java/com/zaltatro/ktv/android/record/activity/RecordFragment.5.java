package com.zaltatro.ktv.android.record.activity;

import android.graphics.Color;
import android.os.Handler;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmReporter;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.base.meta.ModuleId;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.DeviceInfo;
import com.zaltatro.common.utils.ParseUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dto.sing.mv.entity.VideoBean;
import com.zaltatro.dto.sing.opus.ChorusOpusInfo;
import com.zaltatro.dto.sing.scommon.TvProjectionConfig;
import com.zaltatro.framework.lyric.LyricParser;
import com.zaltatro.framework.lyric3.EventLyricView;
import com.zaltatro.ktv.KtvResources;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.helper.KtvLog;
import com.zaltatro.ktv.android.common.icon.widget.RoundTextView;
import com.zaltatro.ktv.android.common.lyric.KtvNewLyricView;
import com.zaltatro.ktv.android.player.VideoPlayerView;
import com.zaltatro.ktv.android.protocol.kugou.entity.VolumeParameter;
import com.zaltatro.ktv.android.record.dialog.RecordHost;
import com.zaltatro.ktv.android.record.effect.AudioEffectManager;
import com.zaltatro.ktv.android.record.effect.EffectIndexMapper;
import com.zaltatro.ktv.android.record.entity.TuningInfo;
import com.zaltatro.ktv.android.record.helper.BluetoothAudioHelper;
import com.zaltatro.ktv.android.record.helper.CountdownPanel;
import com.zaltatro.ktv.android.record.helper.InterludeSkipPanel;
import com.zaltatro.ktv.android.record.helper.LyricPanelAnimator;
import com.zaltatro.ktv.android.record.helper.OppoRecordPermissionDelegate;
import com.zaltatro.ktv.android.record.helper.OriginalSwitchButton;
import com.zaltatro.ktv.android.record.helper.RecordAccompanimentHelper;
import com.zaltatro.ktv.android.record.helper.RecordBottomBarDelegate;
import com.zaltatro.ktv.android.record.helper.RecordDialogHelper;
import com.zaltatro.ktv.android.record.helper.RecordPermissionHelper;
import com.zaltatro.ktv.android.record.helper.RowIndexCalculator;
import com.zaltatro.ktv.android.record.helper.SongScoreDelegate;
import com.zaltatro.ktv.android.record.helper.ThemeColors;
import com.zaltatro.ktv.android.record.helper.ToneParser;
import com.zaltatro.ktv.android.share.VolumeParamParser;
import com.zaltatro.ktv.android.song.helper.ExtEffectParser;
import com.zaltatro.ktv.framework.common.entity.SongInfo;
import com.zaltatro.ktv.framework.common.store.LyricDao;
import com.zaltatro.ktv.framework.common.store.PreferenceUtils;
import com.zaltatro.ktv.framework.service.CompletionListener;
import com.zaltatro.ktv.framework.service.ErrorListener;
import com.zaltatro.ktv.framework.service.InfoListener;
import com.zaltatro.ktv.framework.service.OnPreparedListener;
import com.zaltatro.ktv.framework.service.OnStartRecordListener;
import com.zaltatro.ktv.framework.service.PlayControlProtocolListener;
import com.zaltatro.ktv.framework.service.PlaybackService;
import com.zaltatro.ktv.stat.KtvStatistics;
import java.lang.ref.WeakReference;

@ModuleId(id = 391343823)
public class RecordFragment extends KtvBaseTitleFragment implements View.OnClickListener, RecordHost {
    /**
     * This count is static, so it keeps counting across fragment instances for the life of the
     * process. The failure dialog appears only once it exceeds 2.
     */
    private static int deviceErrorCount = 0;
    private ProgressBar progressBar;
    private TextView currentTimeText;
    private TextView totalTimeText;
    private SongInfo songInfo;
    private String songId;
    private String originPath;
    private long totalTime;
    private InterludeSkipPanel lyricHelper;
    private KtvNewLyricView lyricView;
    private ImageView backgroundImageView;
    private int cellMargin;
    private ChorusOpusInfo chorusOpusInfo;
    private RecordDialogHelper dialogHelper;
    private RecordAccompanimentHelper lyricHelper2;
    private OriginalSwitchButton karaokeHelper;
    private CountdownPanel playbackHelper;
    private RecordBottomBarDelegate playerHelper;
    private RecordPermissionHelper permissionHelper;
    private String extraInfo;
    private SongScoreDelegate scoreHelper;
    private PlayerEventCallback errorRelay;
    private PlayerErrorCallback playerErrorListener;
    private CompletionCallback completeCallback;
    private PreparedCallback preparedListener;
    private RecordStopCallback playStateCallback;
    private StartRecordCallback startRecordListener;
    private AudioEffectManager audioEffectManager;
    private OppoRecordPermissionDelegate oppoHelper;
    private BluetoothAudioHelper audioHelper;
    private LyricPanelAnimator earMonitorHelper;
    private RoundTextView ktvButton;
    private VideoPlayerView.PlayerEvents karaokePlayer;
    private VideoBean videoBean;
    private TvProjectionConfig tvProjectionConfig;
    private ImageView coverImage2;
    private long recordTime;
    private LyricParser lyricController;
    /**
     * These fields are volatile because they are written from service callbacks and read inside
     * runnables posted to the UI thread.
     */
    private volatile boolean isPaused2 = false;
    private volatile boolean finishPending = false;
    private volatile long endPositionTime = 0L;
    private long lastTickTime;
    private long lastPositionB;
    private long lastPlayTime;
    private long lastPauseTime;
    private long beginTime;
    private long endTime;
    private boolean isChorus;
    private boolean isAutoPlay2;
    private boolean isDirectRecord;
    private boolean headphoneReported;
    private boolean isPaused;
    private long lyricAdjust;
    private int lastState;
    private boolean isDragging;
    private boolean hasUserSeek;
    private long chorusRecordStart;
    private long lyricDoneTime;
    private int snippetFlag;
    private long partRecordStart;
    private long partRecordEnd;
    private int chorusStatus;
    private boolean isLocked;
    private boolean isLocked2;
    private boolean playerErrorOccurred;
    private boolean autoResume;
    private Handler mainHandler;
    private boolean isDirty;
    private EventLyricView.EventListener lyricListener;

    /**
     * The service holds this callback, so it refers to the fragment only through a WeakReference.
     * This keeps the fragment collectable, and events that arrive after it is gone are dropped.
     */
    public static class StartRecordCallback extends OnStartRecordListener.Stub {
        private WeakReference<RecordFragment> fragmentRef;

        StartRecordCallback(RecordFragment fragment) {
            fragmentRef = new WeakReference<RecordFragment>(fragment);
        }

        @Override
        public void onStartRecord() throws RemoteException {
            KtvLog.log("RecordFragment", "onStartRecord");
            if (fragmentRef.get() != null) {
                fragmentRef.get().onRecordStart2();
            }
        }
    }

    /**
     * This callback forwards onReady to onRecordStop2. It holds the fragment weakly for the same
     * reason as the other callbacks.
     */
    public static class RecordStopCallback extends PlayControlProtocolListener.Stub {
        private WeakReference<RecordFragment> fragmentRef;

        RecordStopCallback(RecordFragment fragment) {
            fragmentRef = new WeakReference<RecordFragment>(fragment);
        }

        @Override
        public void onReady() throws RemoteException {
            if (fragmentRef.get() != null) {
                fragmentRef.get().onRecordStop2();
            }
        }
    }

    public static class PreparedCallback extends OnPreparedListener.Stub {
        private WeakReference<RecordFragment> fragmentRef;

        PreparedCallback(RecordFragment fragment) {
            fragmentRef = new WeakReference<RecordFragment>(fragment);
        }

        @Override
        public void onPrepared() throws RemoteException {
            KtvLog.log("RecordFragment", "onPrepared");
            if (fragmentRef.get() != null) {
                fragmentRef.get().onPlayerPrepared();
            }
        }
    }

    public static class CompletionCallback extends CompletionListener.Stub {
        private WeakReference<RecordFragment> fragmentRef;

        CompletionCallback(RecordFragment fragment) {
            fragmentRef = new WeakReference<RecordFragment>(fragment);
        }

        @Override
        public void onComplete() throws RemoteException {
            if (fragmentRef.get() != null) {
                fragmentRef.get().onRecordFinished();
            }
        }
    }

    public static class PlayerErrorCallback extends ErrorListener.Stub {
        private WeakReference<RecordFragment> fragmentRef;

        PlayerErrorCallback(RecordFragment fragment) {
            fragmentRef = new WeakReference<RecordFragment>(fragment);
        }

        @Override
        public void onPlayerError(int what, int extra) throws RemoteException {
            KtvLog.log("RecordFragment", "Player Error:what=" + what + ",extra=" + extra);
            if (fragmentRef.get() != null) {
                KtvLog.log("RecordFragment", "mFragment.get() Player Error:what=" + what + ",extra=" + extra);
                fragmentRef.get().onPlayerError(what, extra);
            }
        }
    }

    /**
     * This callback relays onProgress(what, extra) to onRecorderEvent, which handles event codes
     * 1, 2 and 10.
     */
    public static class PlayerEventCallback extends InfoListener.Stub {
        private WeakReference<RecordFragment> fragmentRef;

        PlayerEventCallback(RecordFragment fragment) {
            fragmentRef = new WeakReference<RecordFragment>(fragment);
        }

        @Override
        public void onProgress(int what, int extra) throws RemoteException {
            if (fragmentRef.get() != null) {
                fragmentRef.get().onRecorderEvent(what, extra);
            }
        }
    }

    // 片段录制：仅在暂停或停止状态下从当前位置开始，开始成功时返回 true
    private boolean startSlideRecord() {
        // This returns false when partRecordStart has reached totalTime or the player is not in
        // state 5 or 6. In that case the UI is left untouched.
        boolean retval = false;
        RowIndexCalculator.instance.reset();
        if (partRecordStart >= totalTime) {
            KtvLog.log("RecordFragment", "startSlideRecord partRecordStart >= mTotalTime");
        } else if (PlaybackService.getInstance().getState() == 5
                || PlaybackService.getInstance().getState() == 6) {
            // Seeking to the current position re-anchors the player before lastPauseTime is
            // stamped.
            PlaybackService.getInstance().seekTo(PlaybackService.getInstance().getCurrentPosition());
            lastPauseTime = SystemClock.elapsedRealtime();
            setControlsEnabled(false);
            // UI
            lyricView.setPlayedColor(-1);
            if (isChorusMode()) {
                lyricView.setShowPlayedColor(false);
            }
            lyricView.setRecordRange((int) partRecordStart, (int) partRecordEnd);
            backgroundImageView.setVisibility(View.VISIBLE);
            playbackHelper.getLeftDots().setVisibility(View.INVISIBLE);
            updateStateIndicator(View.GONE);
            // This flag stays set until the recorder reports event code 1 or the player is
            // prepared again.
            isLocked2 = true;
            retval = true;
        }
        return retval;
    }

    private void onSlideProgress(long position) {
        backgroundImageView.setVisibility(View.INVISIBLE);
        setControlsEnabled(true);
        // Scoring and record-range updates are skipped within the last 500 ms of totalTime. The
        // player is still moved to the position.
        if (position < totalTime - 500) {
            // Outside snippet or source-file mode, this is always true. Otherwise it is true only
            // when the position lies between partRecordStart and partRecordEnd inclusive.
            boolean chorusGuideEnabled = (isSnippetMode() || hasSourceFile()) && (position < partRecordStart || position > partRecordEnd);
            chorusGuideEnabled = !chorusGuideEnabled;
            if (chorusGuideEnabled) {
                beginTime = position;
                if (isChorusMode()) {
                    lyricView.setPlayedColor(Color.parseColor("#999999"));
                    lyricView.setShowPlayedColor(true);
                }
                // The recorded range restarts at the dragged position and still ends at
                // partRecordEnd.
                lyricView.setRecordRange((int) beginTime, (int) partRecordEnd);
            }
            updateScoreMark(position, chorusGuideEnabled);
        }

        lyricView.setPlayFrontColor(ThemeColors.getPlayFrontColor());
        // This uses beginTime, which keeps its previous value when the drag landed outside the
        // allowed range.
        resumeRecordWithPosition(beginTime);
        KtvStatistics.onEvent(activity, "ktv_click_record_drafting");
        applyPlayPosition(position, isLocked);
        isDragging = false;
    }

    private void updateScoreMark(long position, boolean chorusGuideEnabled) {
        // When the controls are locked, nothing changes. A drag to exactly partRecordStart, or
        // before the first lyric, clears the score instead of re-scoring.
        if (chorusGuideEnabled && !isLocked) {
            if (position != partRecordStart && scoreHelper != null && !scoreHelper.isBeforeFirstLyric(position)) {
                if (DebugLog.isDebug) {
                    DebugLog.print("###向下拖动歌词打分");
                }
                boolean isChorusAt = scoreHelper.isChorusAt(position);
                if (isChorusAt) {
                    // Chorus lines and solo lines are scored through different paths, both at
                    // recordTime plus lyricAdjust.
                    scoreHelper.updateScoreAt(recordTime + lyricAdjust, true, false);
                } else {
                    updateRecordPosition(recordTime + lyricAdjust, true);
                }
            } else {
                if (DebugLog.isDebug) {
                    DebugLog.print("###清除打分");
                }
                clearScoreView();
            }
        } else if ((isSnippetMode() || hasSourceFile()) && position < partRecordStart && !isLocked) {
            if (DebugLog.isDebug) {
                DebugLog.print("###清除打分");
            }
            clearScoreView();
        }
    }

    private void resumeRecordWithPosition(long position) {
        // Returns early when the position is negative, falls within the last 300 ms of totalTime,
        // or the song is not a chorus. Only chorus recordings replay a lead-in segment here.
        if ((position < 0) || (position > totalTime - 300) || !isChorus) {
            KtvLog.log("RecordFragment", "resumeRecordWithPosition return position:" + position);
            return;
        }
        long startTime;
        long duration;
        // The lead-in segment always lasts 4000 ms and ends at whichever is later, endTime or
        // position, shifted back by lyricAdjust. For example, with endTime 10000, position 8000
        // and lyricAdjust 500, it starts at 5500.
        if (position < endTime) {
            startTime = endTime - lyricAdjust - 4000;
            // The start is clamped at 0. With position 2000 and lyricAdjust 0, the start would be
            // -2000, so the segment starts at 0 instead.
            startTime = startTime < 0 ? 0 : startTime;
            duration = 4000;
        } else {
            startTime = position - lyricAdjust - 4000;
            startTime = startTime < 0 ? 0 : startTime;
            duration = 4000;
        }

        // The lead-in segment starts playing before the current recording session is stopped and
        // the bottom bar is switched to recording.
        PlaybackService.getInstance().playSegment(songId, originPath, 10, startTime, duration);

        stopRecordingSession();
        playerHelper.setRecording(true);
        refreshScoreView();

        scheduleProgressUpdate();
        pauseChorusPlayer();
    }

    private void scheduleProgressUpdate() {
        // Removing any pending message 200 before sending it again keeps only one progress tick
        // queued. Repeated calls restart the 150 ms delay instead of stacking ticks.
        uiHandler.removeMessages(200);
        uiHandler.sendEmptyMessageDelayed(200, 150);
    }

    private void initPlayerListeners() {
        // All service listeners are cleared before ours are added again, so repeated calls never
        // register a callback twice. Each callback object is created once and reused afterwards.
        PlaybackService.getInstance().clearListeners();
        if (errorRelay == null) {
            errorRelay = new PlayerEventCallback(this);
        }
        PlaybackService.getInstance().addInfoListener(errorRelay);
        if (playerErrorListener == null) {
            playerErrorListener = new PlayerErrorCallback(this);
        }
        PlaybackService.getInstance().addErrorListener(playerErrorListener);
        if (completeCallback == null) {
            completeCallback = new CompletionCallback(this);
        }
        PlaybackService.getInstance().addCompletionListener(completeCallback);
        if (preparedListener == null) {
            preparedListener = new PreparedCallback(this);
        }
        PlaybackService.getInstance().addPreparedListener(preparedListener);
        if (playStateCallback == null) {
            playStateCallback = new RecordStopCallback(this);
        }
        PlaybackService.getInstance().addPlayControlListener(playStateCallback);
        if (startRecordListener == null) {
            startRecordListener = new StartRecordCallback(this);
        }
        PlaybackService.getInstance().addStartRecordListener(startRecordListener);
        // KTV mode and record mode are switched on only after every listener is attached.
        com.zaltatro.common.player.core.PlayerConfig.setKtvMode(true);
        PlaybackService.getInstance().setRecordMode(true);
    }

    public void onRecorderEvent(int what, int extra) {
        if (!isAlive() || activity == null || activity.isFinishing()) {
            return;
        }
        if (what == 10) {
            if (DebugLog.isDebug) {
                DebugLog.debug("RecordFragment", "KRECORDER_INFO_RECORDER_COMPLETION");
            }
            // An event code of 10 marks the recorder as done. If onRecordFinished has already set
            // finishPending, the play screen is opened now on the UI thread.
            isPaused2 = true;
            if (finishPending) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        startPlayActivityIfReady();
                    }
                });
            }
        } else if (what == 1) {
            isLocked2 = false;
            if (audioEffectManager == null) {
                audioEffectManager = AudioEffectManager.getInstance();
            }
            // Re-applying the current pitch step here reasserts it once the event code 1 arrives.
            audioEffectManager.setPitchStep(audioEffectManager.getPitchStep(), 3);
        }
        if (what == 2) {
            if (audioEffectManager == null) {
                audioEffectManager = AudioEffectManager.getInstance();
            }

            // For event code 2, ear-back, effects and volumes are reset first, then the pitch is
            // reapplied. A chorus then overrides these values with its own settings.
            PlaybackService.getInstance().setEarBack(0, 0, true);
            audioEffectManager.resetEffect(3);
            audioEffectManager.restoreVolumes(3);
            // 调性
            audioEffectManager.setPitchStep(audioEffectManager.getPitchStep(), 3);
            // 合唱也需要设置音色音量
            if (isChorusMode() && chorusOpusInfo != null) {
                String pitch = chorusOpusInfo.getPitch();
                if (!TextUtils.isEmpty(pitch)) {
                    VolumeParameter volumeParam = VolumeParamParser.parse(pitch);
                    if (volumeParam != null) {
                        String toneStr = volumeParam.getAccompany_tone();
                        if (!TextUtils.isEmpty(toneStr)) {
                            audioEffectManager.setPitchStep(ParseUtils.toInt(toneStr), 3);
                        } else {
                            audioEffectManager.setPitchStep(0, 3);
                        }

                        // 调整人声音量
                        String volumeRatio = volumeParam.getChorus_voice_ratio();
                        if (!TextUtils.isEmpty(volumeRatio)) {
                            double d = ParseUtils.toDouble(volumeRatio);
                            // A voice ratio that parses to 0 is treated as 1.0, so the voice is
                            // never fully muted by a bad value.
                            audioEffectManager.setPlaybackRatio(d == 0d ? 1.0d : d, 3);
                        } else {
                            audioEffectManager.setPlaybackRatio(1.0d, 3);
                        }
                    } else {
                        audioEffectManager.setPitchStep(0, 3);
                        audioEffectManager.setPlaybackRatio(1.0d, 3);
                    }
                } else {
                    audioEffectManager.setPitchStep(0, 3);
                    audioEffectManager.setPlaybackRatio(1.0d, 3);
                }

                int soundEffect = chorusOpusInfo.getSoundEffects();
                audioEffectManager.logAndApplyChorus(soundEffect, 3);

                String tuningValue = chorusOpusInfo.getTuningValue();
                if (!TextUtils.isEmpty(chorusOpusInfo.getExtEffect())) {
                    TuningInfo info = ToneParser.parseTuning(tuningValue);
                    // Tuning is applied only when an ext effect string exists and the parsed
                    // tuning state is non-zero.
                    if (info != null && info.state != 0) {
                        PlaybackService.getInstance().applyTuning(info.value, true, true);
                    }
                }

                int type = EffectIndexMapper.toEffectIndex(soundEffect);

                // Ext effects are used only for effect indexes 1 to 5, and only when the parsed
                // array has at least 3 values. Index 5 clears the effect, while the others pass
                // params[0], params[1] and params[2] with a fixed 100.
                if (!TextUtils.isEmpty(chorusOpusInfo.getExtEffect()) && type > 0 && type < 6) {
                    int[] params = ExtEffectParser.parse(chorusOpusInfo.getExtEffect());
                    if (params != null && params.length >= 3) {
                        if (type == 5) {
                            PlaybackService.getInstance().clearExtEffect(0, 0);
                        } else {
                            PlaybackService.getInstance().setExtEffect(params[0], 100, params[1], params[2]);
                        }
                    }
                }
            }
        }
    }

    public void onPlayerError(int what, int extra) {
        if (getHostActivity() == null || activity == null || !isAlive()) {
            return;
        }
        playerErrorOccurred = true;
        // The diagnostic fields are joined with '#' in a fixed order: chorus, permission-tips
        // flag, dirty flag, device error count, then two diagnostic strings.
        String apmDSpara1 =
                isChorus + "#" + PreferenceUtils.getBoolean("keyKtvRecordPermissionTips", false)
                        + "#" + isDirty + "#" + deviceErrorCount + "#"
                        + com.zaltatro.android.support.dexfail.DexFailUtils.getDiagnosticInfo(activity) + "#"
                        + com.zaltatro.android.support.dexfail.DexFailUtils.getDiagnosticDetail(activity);
        // An error code of 8 is reported through ApmHelper with the diagnostic fields attached.
        // All other codes end the KTV_RECORD measurement as failed.
        if (what == 8) {
            ApmReporter.getInstance().addParam(ApmDataEnum.KTV_RECORD, "para1", apmDSpara1);
            com.zaltatro.common.apm.ApmHelper
                    .reportError(ApmDataEnum.KTV_RECORD, "00", extra, true);
        } else {
            ApmReporter.getInstance().setSuccess(ApmDataEnum.KTV_RECORD, false);
            ApmReporter.getInstance().addParam(ApmDataEnum.KTV_RECORD, "te", "E4");
            ApmReporter.getInstance().addParam(ApmDataEnum.KTV_RECORD, "position", "00");
            ApmReporter.getInstance().addParam(ApmDataEnum.KTV_RECORD, "para", "" + what);
            ApmReporter.getInstance().addParam(ApmDataEnum.KTV_RECORD, "para1", apmDSpara1);
            // The fs value joins what, "0" and extra. For example, what 4 and extra 12 give
            // "4012".
            ApmReporter.getInstance().addParam(ApmDataEnum.KTV_RECORD, "fs", what + "0" + extra);
            ApmReporter.getInstance().end(ApmDataEnum.KTV_RECORD, -2L);
        }
        KtvLog.log("RecordFragment", "Player Error:what=" + what + ",extra=" + extra);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (lyricView != null) {
                    lyricView.setCanSlide(false);
                }
                if (what == 1) {
                    ToastUtils.showToast(activity, "文件不存在");
                } else if (what == 2) {
                    ToastUtils.showToast(activity, "不支持的格式");
                } else if (what == 5) {
                    ToastUtils.showToast(activity, "连接失败");
                } else if (what == 7) {
                    ToastUtils.showToast(activity, "未知错误");
                } else if (what == 8) {
                    deviceErrorCount++;
                    // The permission prompts are tried in this order: the permission helper, then
                    // the Oppo delegate, then the one-time tips dialog, and finally the failure
                    // dialog after more than 2 device errors.
                    if (!permissionHelper.showPermissionTipsIfNeeded()) {
                        // The Oppo delegate is created on the first device error and registered
                        // once, then reused.
                        if (oppoHelper == null) {
                            oppoHelper =
                                    new OppoRecordPermissionDelegate(activity, RecordFragment.this);
                            registerHelper(oppoHelper);
                        }
                        if (oppoHelper.handleOppoPermission()) {
                            if (DebugLog.isDebug) {
                                DebugLog.debug("RecordFragment", "oppo手机");
                            }
                        } else if (!PreferenceUtils
                                .getBoolean("keyKtvRecordPermissionTips", false)
                                && dialogHelper != null) {
                            dialogHelper.showPermissionTips();
                        } else if (deviceErrorCount > 2 && dialogHelper != null) {
                            dialogHelper.showRecordFailure();
                        }
                    }
                } else if (what == 22) {
                    if (songInfo != null) {
                        lyricHelper2.reportSongSelected(songInfo);
                    }
                    ToastUtils.showToast(activity, "伴奏播放失败");
                } else if (what == 24) {
                    showReRecordDialog("录音器录制异常建议重唱");
                }
            }
        });
    }

    public void onRecordFinished() {
        if (getHostActivity() == null || activity == null || !isAlive()) {
            return;
        }
        KtvLog.log("RecordFragment", "录音完成了");
        if (isSnippetMode()) {
            KtvStatistics.onEventWithValue(activity, "ktv_record_finished", "6");
        } else {
            KtvStatistics.onEventWithValue(activity, "ktv_record_finished", "1");
        }
        if (isChorusMode()) {
            KtvStatistics.onEventWithValue(activity, "ktv_record_finished_chorus", "1");
        }

        if (DebugLog.isDebug) {
            DebugLog.debug("RecordFragment", "KTV_RECORD_FINISHED");
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // On completion, the progress bar and endPositionTime are forced to totalTime,
                // even if the last tick fell short.
                updateProgressPosition(totalTime);
                endPositionTime = totalTime;
                startPlayActivityIfReady();
            }
        });
    }

    public void onPlayerPrepared() {
        if (getHostActivity() == null || activity == null || !isAlive()) {
            return;
        }

        // Preparing resets the finish and pause flags, so a stale completion from an earlier run
        // cannot open the play screen.
        isPaused2 = false;
        finishPending = false;
        autoResume = true;
        isLocked2 = false;
        KtvLog.log("RecordFragment", "setOnPreparedListener");
        lyricHelper.setActive(true);

        if (lastState == 1) {
            PlaybackService.getInstance().setEarMonitor(true);
        }

        lastTickTime = 0L;
        lastPositionB = SystemClock.elapsedRealtime();
        lastPlayTime = 0L;
        lastPauseTime = 0L;

        final long position = PlaybackService.getInstance().getCurrentPosition();
        final long duration = PlaybackService.getInstance().getDuration();
        // A non-positive duration keeps the previous totalTime.
        if (duration > 0) {
            totalTime = duration;
        }
        KtvLog.log("RecordFragment", "prepare call position:" + position + " mTotalTime:" + totalTime
                + " tmpTotalTime:" + duration);

        // totalTime is capped first at partRecordEnd and then, when there is a source file, at
        // lyricDoneTime. For example, with a duration of 240000, partRecordEnd of 180000 and
        // lyricDoneTime of 170000, totalTime ends up as 170000.
        if (totalTime > partRecordEnd) {
            totalTime = partRecordEnd;
        }
        hasUserSeek = false;
        if (hasSourceFile()) {
            if (lyricDoneTime < partRecordEnd) {
                totalTime = lyricDoneTime;
            }
        }

        if (DebugLog.isDebug) {
            DebugLog.verbose("RecordFragment", "exact mTotalTime:" + totalTime);
        }

        // The score helper receives the total time only when chorusStatus is 0.
        if (scoreHelper != null && chorusStatus == 0) {
            scoreHelper.setRecordTotalTime(totalTime);
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateTotalTimeDisplay();
                // If the position is 0 and the duration is not positive, the progress bar is left
                // as it was.
                if (position != 0) {
                    progressBar.setProgress((int) adjustForPart(position));
                } else if (duration > 0) {
                    progressBar.setProgress(0);
                }

                karaokeHelper.setSwitchEnabled(true);
                karaokeHelper.setSingerCount(PlaybackService.getInstance().getSingerCount());

                // For a chorus, one progress tick is sent straight away, and
                // scheduleProgressUpdate later reschedules it.
                if (isChorus) {
                    uiHandler.sendEmptyMessage(200);
                }
                resetFlags();

                updateEarbackState(true);
                audioHelper.refreshA2dpState();
            }
        });

        setPlayerSource();

        // Controls, touch and chorus sliding are re-enabled 500 ms after prepare. If the fragment
        // has died by then, a start-failed toast is shown instead.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isAlive()) {
                    setControlsEnabled(true);
                    lyricView.setCanTouch(true);

                    // 合唱模式下开启左右拖动歌词
                    if (isChorus && lyricView != null) {
                        lyricView.setCanSlide(true);
                    }
                } else {
                    KtvLog.log("RecordFragment", "startRecord isPause " + isPause
                            + " isAlive() " + isAlive());
                    ToastUtils.showToastRes(KGCommonApplication.getContext(),
                            KtvResources.KtvStringIds.record_start_failed);
                }
            }
        }, 500L);
    }

    public void setVideoBean(VideoBean videoBean) {
        this.videoBean = videoBean;
        updateKtvButton();
        // With direct record, supplying the video bean also starts recording. If a valid MV
        // exists, it starts in KTV mode.
        if (isDirectRecord) {//隐式直接启动
            if (hasValidMv()) {
                toggleKtvMode();
            } else {
                onStartClicked();
            }
        }
        // The song's isKtv flag is saved to match whether a valid MV is present, and it is written
        // on every call.
        if (songInfo != null) {
            if (hasValidMv()) {
                songInfo.setIsKtv(1);
            } else {
                songInfo.setIsKtv(0);
            }
            LyricDao.save(songInfo);
        }
    }

    public void setTvProjectionConfig(TvProjectionConfig tvProjectionConfig) {
        this.tvProjectionConfig = tvProjectionConfig;
    }

    private void updateKtvButton() {
        //屏蔽某些渠道包不显示唱录页的KTV按钮
        if (DeviceInfo.getInstance().isNoShowKtvMainAdsByChannel()) {
            ktvButton.setVisibility(View.GONE);
        } else if (ConfigManager.getInstance().getInt(
                com.zaltatro.ktv.android.common.constant.KtvConfigKeys.RECORD_KTV_SWITCH, 0) == 0) {//配置项屏蔽
            ktvButton.setVisibility(View.GONE);
        } else {
            // The button is shown only when there is a valid MV outside snippet and source-file
            // modes. Otherwise the KTV player is paused and the button is reset to its off state
            // with tag "0".
            if (hasValidMv() && !isSnippetMode() && !hasSourceFile()) {
                ktvButton.setVisibility(View.VISIBLE);
            } else {
                ktvButton.setVisibility(View.GONE);
                if (karaokePlayer != null) {
                    karaokePlayer.onPause();
                }
                ktvButton.setTag("0");
                ktvButton.setText("开启KTV");
                ktvButton.setTextColor(Color.parseColor("#302804"));
                ktvButton.setmFillColor(ThemeColors.getSelectedColor());
                if (earMonitorHelper != null) {
                    earMonitorHelper.slideOutPanel();
                }
            }
        }
    }

    /**
     * An MV counts as valid only when both the file name and the MV hash are non-empty.
     */
    private boolean hasValidMv() {
        return (videoBean != null) && !TextUtils.isEmpty(videoBean.getFileName())
                && !TextUtils.isEmpty(videoBean.getMvHash());
    }
}

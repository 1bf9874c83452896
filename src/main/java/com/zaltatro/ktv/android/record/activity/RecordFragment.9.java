package com.zaltatro.ktv.android.record.activity;
import android.content.DialogInterface;
import android.os.Bundle;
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
import com.zaltatro.common.base.page.ModuleId;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.msgcenter.util.TimeFormatter;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.DensityUtils;
import com.zaltatro.common.utils.DeviceInfo;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dto.sing.opus.ChorusOpusInfo;
import com.zaltatro.framework.lyric.LyricData;
import com.zaltatro.framework.lyric.LyricParser;
import com.zaltatro.ktv.KtvResources;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.constant.KtvConstant;
import com.zaltatro.ktv.android.common.constant.KtvConstants;
import com.zaltatro.ktv.android.common.helper.KtvLog;
import com.zaltatro.ktv.android.common.helper.RankCountDownTimer;
import com.zaltatro.ktv.android.common.lyric.KtvNewLyricView;
import com.zaltatro.ktv.android.common.widget.MarqueeTextView;
import com.zaltatro.ktv.android.record.dialog.PartRecordSaveDialog;
import com.zaltatro.ktv.android.record.dialog.RecordHost;
import com.zaltatro.ktv.android.record.effect.AudioEffectManager;
import com.zaltatro.ktv.android.record.entity.ChorusRecordDepartEntity;
import com.zaltatro.ktv.android.record.helper.EarBackHelper;
import com.zaltatro.ktv.android.record.helper.HelpSingPanel;
import com.zaltatro.ktv.android.record.helper.InterludeSkipPanel;
import com.zaltatro.ktv.android.record.helper.LyricTimeHelper;
import com.zaltatro.ktv.android.record.helper.RecordAccompanimentHelper;
import com.zaltatro.ktv.android.record.helper.RecordBottomBarDelegate;
import com.zaltatro.ktv.android.record.helper.RecordDialogHelper;
import com.zaltatro.ktv.android.record.helper.SongScoreDelegate;
import com.zaltatro.ktv.android.record.view.KtvSimpleTextView;
import com.zaltatro.ktv.android.share.ShareConfig;
import com.zaltatro.ktv.framework.common.entity.RecordParam;
import com.zaltatro.ktv.framework.common.entity.SongInfo;
import com.zaltatro.ktv.framework.common.util.KrcFileUtils;
import com.zaltatro.ktv.framework.service.CompletionListener;
import com.zaltatro.ktv.framework.service.ErrorListener;
import com.zaltatro.ktv.framework.service.InfoListener;
import com.zaltatro.ktv.framework.service.KtvServiceUtil;
import com.zaltatro.ktv.framework.service.OnPreparedListener;
import com.zaltatro.ktv.framework.service.OnStartRecordListener;
import com.zaltatro.ktv.framework.service.PlayControlProtocolListener;
import com.zaltatro.ktv.framework.service.PlaybackService;
import com.zaltatro.ktv.statistics.KtvStatistics;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

@ModuleId(id = 391343823)
public class RecordFragment extends KtvBaseTitleFragment implements View.OnClickListener, RecordHost {
    private static int audioChannel = 0;
    private ProgressBar progressBar;
    private MarqueeTextView marqueeTitle;
    private ImageView animIcon;
    private KtvSimpleTextView ktvSimpleTextView;
    private TextView currentTimeText;
    private TextView totalTimeText;
    private View contentView;
    private SongInfo songInfo;
    private String songId;
    private String originPath;
    private String chorusRoomId;
    private boolean isEffectOn;
    private long totalTime;
    private InterludeSkipPanel lyricHelper;
    private KtvNewLyricView lyricPanel;
    private LyricData lyricData;
    private int recordState;
    private int fromPage;
    private int currentMode;
    private Bundle argumentBundle;
    private ArrayList<ChorusRecordDepartEntity> departEntities;
    private ChorusOpusInfo chorusOpusInfo;
    private RankCountDownTimer commonHelper;
    private RecordDialogHelper dialogHelper;
    private RecordBottomBarDelegate playerHelper;
    private RecordAccompanimentHelper accompanyControl;
    private boolean dialogHandled;
    private HelpSingPanel earPhoneHelper;
    private boolean interludeShown;
    private boolean helpSingShown;
    private boolean countdownShown;
    private PartRecordSaveDialog recordModel;
    private int lastPositionIndex;
    private String chorusExtra;
    private RecordParam recordParam;
    private SongScoreDelegate scoreHelper;
    private PlayerErrorCallback playerErrorListener;
    private AudioEffectManager audioEffectManager;
    private ImageView coverImage;
    private int cellMargin;
    private boolean enableStoreCopy;
    private boolean storeCopyAvailable;
    private String cachePath;
    private long recordTime;
    private LyricParser lyricController;
    private volatile boolean isPaused2 = false;
    private volatile boolean finishPending = false;
    private volatile long endPositionTime = 0L;
    private final String logTag;
    private long firstStartTime;
    private long recordStopTime;
    private int exitState;
    private int guideCount;
    private boolean guideShown;
    private long beginTime;
    private long endTime;
    private long firstRowEndTime;
    private boolean isSongRecord;
    private boolean hasAccompany;
    private boolean promptShown;
    private float playbackPosition;
    private float pitchRatio;
    private long lyricStartTime;
    private long endPosition;
    private long lyricAdjust;
    private String recordSourceFile;
    private long partRecordSourceFileStartTime;
    private long playbackDuration;
    private long partRecordLyricDoneTime;
    private long partRecordStart;
    private long partRecordEnd;
    private long autoEndPosition;
    private int partRecordState;
    private boolean firstStartPending;
    private long lastStartTime;
    private int bluetoothState;
    private boolean channelSwitched;
    boolean extraFlag;

    public static class StartRecordCallback extends OnStartRecordListener.Stub {
        private WeakReference<RecordFragment> fragmentRef;

        StartRecordCallback(RecordFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onStartRecord() throws RemoteException {
            KtvLog.debug("RecordFragment", "onStartRecord");
            if (this.fragmentRef.get() != null) {
                this.fragmentRef.get().onRecordStarted();
            }
        }
    }

    public static class CompletionCallback extends CompletionListener.Stub {
        private WeakReference<RecordFragment> fragmentRef;

        CompletionCallback(RecordFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onComplete() throws RemoteException {
            if (this.fragmentRef.get() != null) {
                this.fragmentRef.get().onRecordCompleted();
            }
        }
    }

    public static class RecordStopCallback extends PlayControlProtocolListener.Stub {
        private WeakReference<RecordFragment> fragmentRef;

        RecordStopCallback(RecordFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onReady() throws RemoteException {
            if (this.fragmentRef.get() != null) {
                this.fragmentRef.get().onRecordStopped();
            }
        }
    }

    public static class PlayerErrorCallback extends ErrorListener.Stub {
        private WeakReference<RecordFragment> fragmentRef;

        PlayerErrorCallback(RecordFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onPlayerError(int what, int extra) throws RemoteException {
            KtvLog.debug("RecordFragment", "Player Error:what=" + what + ",extra=" + extra);
            if (this.fragmentRef.get() != null) {
                KtvLog.debug("RecordFragment", "mFragment.get() Player Error:what=" + what + ",extra=" + extra);
                this.fragmentRef.get().onPlayerError(what, extra);
            }
        }
    }

    public static class PlayerEventCallback extends InfoListener.Stub {
        private WeakReference<RecordFragment> fragmentRef;

        PlayerEventCallback(RecordFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onProgress(int what, int extra) throws RemoteException {
            if (this.fragmentRef.get() != null) {
                this.fragmentRef.get().setRecordOffset(what, extra);
            }
        }
    }

    public static class PreparedCallback extends OnPreparedListener.Stub {
        private WeakReference<RecordFragment> fragmentRef;

        PreparedCallback(RecordFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onPrepared() throws RemoteException {
            KtvLog.debug("RecordFragment", "onPrepared");
            if (this.fragmentRef.get() != null) {
                this.fragmentRef.get().onPlayerPrepared();
            }
        }
    }

    public void onStartClicked() {
        long validEnd = 0L;
        if (TextUtils.isEmpty(this.originPath)) {
            ToastUtils.showText(this.context, "录音地址不能空");
            com.zaltatro.common.apm.ApmErrorHelper.reportFailure(ApmDataEnum.RECORD_START, "06", 3, false);
        } else {
            if (this.hasAccompany && !isSnippetMode() && !hasSourceFile()) {
                this.accompanyControl.getView().setVisibility(View.VISIBLE);
            }

            if (this.firstStartPending) {
                this.firstStartPending = false;
                ApmReporter.getInstance().startTiming(ApmDataEnum.FIRST_RECORD, -2L);
            }

            ApmReporter.getInstance().startTiming(ApmDataEnum.RECORD_CLICK, -2L);
            this.lastStartTime = SystemClock.elapsedRealtime();
            if (this.firstStartTime <= 0L) {
                this.firstStartTime = SystemClock.elapsedRealtime();
            }

            EarBackHelper.prepare(this.context);
            if (DensityUtils.isSupported()) {
                PlaybackService.getInstance().setDeviceMode(0);
            } else {
                PlaybackService.getInstance().setDeviceMode(-1);
            }

            if (this.isSongRecord) {
                ApmReporter.getInstance().startStep(ApmDataEnum.RECORD_START, -2L);
                long startMs = this.partRecordStart;
                if (ConfigManager.getInstance().getBoolean(KtvConstant.RECORD_ALIGN_SWITCH)) {
                    this.sendLyricTimes();
                }

                long startRecordMs;
                if (!this.isSnippetMode() && !this.hasSourceFile()) {
                    startRecordMs = 0L;
                } else {
                    // Part recording starts 4 seconds ahead of the part, clamped to the song start
                    long recordStart;
                    long recordEnd;
                    if (this.partRecordStart <= this.endTime) {
                        recordStart = this.endTime - this.lyricAdjust - 4000L;
                        recordEnd = this.endTime - this.lyricAdjust;
                    } else {
                        recordStart = startMs - this.lyricAdjust - 4000L;
                        recordEnd = startMs - this.lyricAdjust;
                    }

                    if (recordStart < 0L) {
                        recordStart = 0L;
                    }

                    if (recordEnd >= 0L) {
                        validEnd = recordEnd;
                    }

                    startRecordMs = validEnd - recordStart;
                    startMs = this.adjustStartTime(validEnd) - startRecordMs;
                }

                if (this.isChorusMode()) {
                    this.playerHelper.setEffectEnabled(false);
                    if (this.recordParam != null) {
                        this.recordParam.setStartMs(startMs);
                        this.recordParam.setStartRecordMs(startRecordMs);
                        PlaybackService.getInstance().startChorusRecord(this.recordParam);
                    }
                } else {
                    if (audioChannel == 0) {
                        this.channelSwitched = false;
                        PlaybackService.getInstance().setChannel(0);
                    } else {
                        this.channelSwitched = true;
                        PlaybackService.getInstance().setChannel(1);
                    }

                    this.storeCopyAvailable = DeviceInfo.isStorageAvailable(this.context);
                    if (this.enableStoreCopy && this.storeCopyAvailable && !this.hasSourceFile()) {
                        if (!FileUtils.exists(KtvConstants.RECORD_COPY_DIR)) {
                            FileUtils.createDirs(KtvConstants.RECORD_COPY_DIR);
                        }

                        this.cachePath = KtvConstants.RECORD_COPY_DIR + String.valueOf(DeviceInfo.getTimestamp());
                    } else {
                        this.cachePath = "";
                    }

                    PlaybackService.getInstance().startRecord(this.songId, this.originPath, 10, startMs, startRecordMs, this.cachePath);
                }

                ApmReporter.getInstance().endStep(ApmDataEnum.RECORD_START, -2L);
            } else {
                PlaybackService.getInstance().startVoiceRecord(this.originPath, 10);
                if (this.audioEffectManager == null) {
                    this.audioEffectManager = AudioEffectManager.getInstance();
                }

                PlaybackService.getInstance().setVolume(0, 0, true);
                this.audioEffectManager.resetEffect(3);
                this.audioEffectManager.restoreVolumes(3);
                this.totalTime = 300000L;
                this.commonHelper = new RankCountDownTimer(this.totalTime - 500L, 500L) {
                    @Override
                    public void onTick(long millisLeft) {
                        long position = PlaybackService.getInstance().getCurrentPosition();
                        RecordFragment.this.recordTime = position;
                        RecordFragment.this.updateVolumeLevel();
                        RecordFragment.this.onPlaybackPosition(position);
                    }

                    @Override
                    public void onPaused(long millisLeft) {
                        RecordFragment.this.ktvSimpleTextView.setText("暂停"
                                + TimeFormatter.formatMillis(RecordFragment.this.totalTime - millisLeft));
                        RecordFragment.this.animIcon.clearAnimation();
                        RecordFragment.this.animIcon.setVisibility(4);
                    }

                    @Override
                    public void onFinish() {
                        RecordFragment.this.pauseRecording();
                        RecordFragment.this.endPositionTime = RecordFragment.this.totalTime;
                        RecordFragment.this.startPlayActivityIfReady();
                    }
                };
                this.commonHelper.start();
            }

            KtvStatistics.onEvent(this.context, "ktv_record_song");
            this.updateTotalTimeDisplay();
            this.updateNotification();
        }
    }

    private void resetPanelState() {
        this.promptShown = false;
        this.interludeShown = false;
        this.helpSingShown = false;
        this.countdownShown = false;
        if (this.earPhoneHelper != null) {
            this.earPhoneHelper.setTriggered(false);
            this.earPhoneHelper.setVisible(false);
        }
    }

    private void sendLyricTimes() {
        int[] rowTimes = LyricTimeHelper.getRowStartTimes(this.lyricData);
        if (rowTimes != null && rowTimes.length > 0) {
            PlaybackService.getInstance().setLyricTimes(rowTimes, rowTimes.length);
        }
    }

    // Asks the service for a valid range of the source file; on success the record end is clamped to it
    private long adjustStartTime(long startTime) {
        if (this.hasSourceFile() && ConfigManager.getInstance().getBoolean(KtvConstant.RECORD_ALIGN_SWITCH)) {
            try {
                long endLimit = this.autoEndPosition = this.partRecordEnd - this.lyricAdjust;
                byte[] result = KtvServiceUtil.findValidRange(this.recordSourceFile, startTime, endLimit);
                if (result != null && result.length > 0) {
                    String[] tempSplit = new String(result, "UTF-8").split(",");
                    long adjustedStart = StringUtils.parseLong(tempSplit[0], 0L);
                    long adjustedEnd = StringUtils.parseLong(tempSplit[1], 0L);
                    if (adjustedStart >= 0L && adjustedEnd > 0L && adjustedStart < adjustedEnd) {
                        this.autoEndPosition = adjustedEnd;
                        this.partRecordEnd = this.autoEndPosition + this.lyricAdjust;
                        startTime = adjustedStart;
                    }
                }
            } catch (Exception e) {
                DebugLog.e(e);
            }
        }

        return startTime;
    }

    private void updateTotalTimeDisplay() {
        this.ktvSimpleTextView.setText("录制" + TimeFormatter.formatMillis(0L));
        this.totalTimeText.setText(TimeFormatter.formatMillis(this.getPlaybackDuration()));
        long minutes = this.getPlaybackDuration() / 60000L % 60L;
        long seconds = this.getPlaybackDuration() / 1000L % 60L;
        this.totalTimeText.setContentDescription("共 " + minutes + "分" + seconds + "秒");
        this.progressBar.setMax((int) this.getPlaybackDuration());
    }

    private void resetRecordView() {
        this.ktvSimpleTextView.setText("录制" + TimeFormatter.formatMillis(0L));
        this.currentTimeText.setVisibility(0);
        this.totalTimeText.setText(TimeFormatter.formatMillis(0L));
        this.playerHelper.hideBadge(true);
    }

    private void pauseRecording() {
        if (this.recordStopTime <= 0L) {
            this.recordStopTime = SystemClock.elapsedRealtime();
        }

        PlaybackService.getInstance().pauseRecord();
        this.stopTimers();
    }

    private void pauseRecordingAt(long position) {
        if (this.recordStopTime <= 0L) {
            this.recordStopTime = SystemClock.elapsedRealtime();
        }

        PlaybackService.getInstance().pauseRecordAt(position);
        this.stopTimers();
    }

    // Pauses at the current position, but never past the valid end of the source file
    private void pauseAtValidPosition() {
        if (this.isSongRecord) {
            long currentPosition = PlaybackService.getInstance().getCurrentPosition();
            if (this.autoEndPosition != -1L && this.hasSourceFile() && currentPosition > this.autoEndPosition) {
                this.pauseRecordingAt(this.autoEndPosition);
                this.recordTime = this.autoEndPosition;
            } else {
                this.pauseRecordingAt(currentPosition);
            }
        } else {
            this.pauseRecording();
        }

    }

    private long computeLyricTime(long partRecordLyricDoneTime, long currentDoneTime) {
        long doneTime = partRecordLyricDoneTime - this.lyricAdjust;
        if (doneTime <= 0L) {
            doneTime = currentDoneTime;
        }

        KtvLog.debug("RecordFragment", "partRecordLyricDoneTime:" + partRecordLyricDoneTime + " recordSourceFilePartStartTime:" + this.partRecordSourceFileStartTime + " currentDoneTime:" + currentDoneTime + " lyricAdjust:" + this.lyricAdjust);
        return doneTime;
    }

    public void onPauseClick() {
        this.pauseAtValidPosition();
        if (this.dialogHelper != null) {
            this.dialogHelper.dismissMenus();
            this.dialogHelper.stopMergeProgress();
        }

    }

    public void resetRecording() {
        if (this.isSongRecord) {
            this.endPosition = 0L;
            this.lyricStartTime = 0L;
            this.lyricPanel.setPlayRange((int) this.partRecordStart, (int) this.partRecordEnd);
        }

        PlaybackService.getInstance().resetRecord();
        this.stopTimers();
        this.playerHelper.hideBadge(true);
        this.restartRecord();
        this.refreshScoreView();
    }

    private void stopTimers() {
        this.playbackPosition = PlaybackService.getInstance().getPlaybackPosition();
        this.pitchRatio = PlaybackService.getInstance().getPitchRatio();
        if (this.isSongRecord) {
            this.handler.removeMessages(200);
        }

        if (this.commonHelper != null) {
            this.commonHelper.cancel();
        }

        if (this.lyricHelper != null) {
            this.lyricHelper.hideImmediately();
        }

        if (this.earPhoneHelper != null) {
            this.earPhoneHelper.hideImmediately();
        }

        if (this.hasAccompany) {
            this.accompanyControl.pause();
        }

        this.updateStateIndicator(View.GONE);
    }

    private void startPlayActivityIfReady() {
        this.finishPending = true;
        if (this.isPaused2) {
            if (this.isAlive()) {
                if (this.isSongRecord) {
                    this.lyricPanel.setCanSlide(false);
                    this.updateRecordPosition(this.recordTime + this.lyricAdjust, true);
                    this.startPlayback(this.endPositionTime);
                } else {
                    this.finishRecordAndJump();
                }
            } else {
                KtvLog.debug("RecordFragment", "checkCanStartPlayActivity isPause " + isPause + " isAlive() " + isAlive());
                ToastUtils.showTextRes(KGCommonApplication.getContext(), KtvResources.KtvStringIds.recordInterrupted);
            }

        }
    }

    private void startPlayback(long doneTime) {
        long defaultStartMs = 0L;
        String trackPath = this.originPath;
        long accompanyEndMs;
        long accompanyStartMs;
        if (this.hasSourceFile()) {
            accompanyEndMs = this.computeLyricTime(this.partRecordLyricDoneTime, doneTime);
            long sourceStart = this.partRecordSourceFileStartTime;
            if (this.partRecordSourceFileStartTime > 0L) {
                sourceStart -= this.lyricAdjust;
                if (sourceStart <= 0L) {
                    sourceStart = 0L;
                }
            }

            accompanyStartMs = this.adjustStartTime(sourceStart);
            PlaybackService.getInstance().prepareSourceSegment(this.recordSourceFile, accompanyStartMs, accompanyEndMs, 0L, true);
            if (accompanyEndMs > this.partRecordEnd - this.lyricAdjust) {
                long segmentLength = this.partRecordEnd - this.lyricAdjust - accompanyStartMs;
                PlaybackService.getInstance().prepareSourceSegment(this.recordSourceFile, accompanyStartMs, accompanyEndMs, segmentLength, false);
            }
        } else if (this.isSnippetMode()) {
            long begin = this.partRecordStart - this.lyricAdjust;
            accompanyEndMs = doneTime;
            accompanyStartMs = begin > 0L ? begin : defaultStartMs;
        } else {
            accompanyEndMs = doneTime;
            accompanyStartMs = 0L;
        }

        KtvLog.debug("RecordFragment", "accompanyStartMs:" + accompanyStartMs + " doneTime:" + doneTime + " accompanyEndMs:" + accompanyEndMs);
        this.dialogHelper.dismissAccompanyCommit();
        this.dialogHelper.showMergeProgress(accompanyStartMs, accompanyEndMs, doneTime, trackPath, this.songId, this.chorusExtra);
    }

    public void showSaveDialog() {
        if (!this.hasSourceFile()) {
            this.finishRecordAndJump();
        } else {
            this.clearDialogListener();
            dialogHandled = false;
            this.recordModel = new PartRecordSaveDialog(this.context);
            this.recordModel.setActionListener(new PartRecordSaveDialog.OnActionListener() {
                @Override
                public void onRecordAgain() {
                    RecordFragment.this.dialogHandled = true;
                    RecordFragment.this.refreshScore();
                    RecordFragment.this.setRecordOffset(0L, 0);
                    RecordFragment.this.resetRecording();
                }

                @Override
                public void onKeepOriginal() {
                    RecordFragment.this.dialogHandled = true;
                    RecordFragment.this.restoreSource();
                }

                @Override
                public void onSaveRecord() {
                    RecordFragment.this.dialogHandled = true;
                    ShareConfig.shareFlag = true;
                    KrcFileUtils.markSaved(RecordFragment.this.originPath);
                    RecordFragment.this.finishRecordAndJump();
                }
            });
            long partStart = this.partRecordStart - this.partRecordSourceFileStartTime;
            long partEnd = this.partRecordEnd - this.partRecordSourceFileStartTime;
            if (this.partRecordSourceFileStartTime > 0L && this.partRecordStart != this.partRecordSourceFileStartTime) {
                partStart += this.lyricAdjust;
            }

            long clampedStart = partStart <= 0L ? 0L : partStart;
            this.recordModel.setRecordData(this.originPath,
                    clampedStart,
                    partEnd,
                    this.lyricAdjust,
                    AudioEffectManager.getInstance().getEffectValue(),
                    AudioEffectManager.getInstance().loadPlayVolume(),
                    AudioEffectManager.getInstance().getPitchStep(),
                    this.lyricData,
                    this.partRecordStart,
                    this.partRecordEnd);
            if (this.scoreHelper != null) {
                this.scoreHelper.refreshScoreDisplay();
                this.recordModel.setScore(this.scoreHelper.getTotalScore(), this.scoreHelper.getScoreRanking());
                this.recordModel.setScoreMap(this.scoreHelper.copyScoreMap());
            }

            this.recordModel.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    RecordFragment.this.recordModel.onDismiss(dialog);
                    if (!RecordFragment.this.dialogHandled) {
                        RecordFragment.this.restoreSource();
                    }

                }
            });
            this.recordModel.show();
        }
    }

    void restoreSource() {
        this.originPath = this.recordSourceFile;
        if (this.scoreHelper != null) {
            this.scoreHelper.setPkMode(false);
        }

        this.partRecordState = 0;
        this.finishRecordAndJump();
    }

    private void clearDialogListener() {
        if (this.recordModel != null) {
            this.recordModel.setActionListener((PartRecordSaveDialog.OnActionListener) null);
        }

    }

    private void showGuideOnce() {
        ++this.guideCount;
        if (this.guideCount >= 3 && !this.guideShown && this.contentView.isShown()) {
            this.guideShown = true;
            this.dialogHelper.showFilterTips(this.contentView);
            this.handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    RecordFragment.this.dialogHelper.dismissFilterTips();
                }
            }, 3000L);
        }

    }
}

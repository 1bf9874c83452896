package com.zaltatro.ktv.android.record.activity;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmReporter;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.msgcenter.util.TimeFormatter;
import com.zaltatro.common.player.mv.MVPlaybackUtil;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dto.sing.mv.entity.VideoBean;
import com.zaltatro.framework.lyric.LyricData;
import com.zaltatro.framework.lyric.LyricParser;
import com.zaltatro.framework.lyric3.EventLyricView;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.constant.KtvIntent;
import com.zaltatro.ktv.android.common.icon.widget.RoundTextView;
import com.zaltatro.ktv.android.common.lyric.KtvNewLyricView;
import com.zaltatro.ktv.android.common.user.UserSession;
import com.zaltatro.ktv.android.common.helper.ImageUrlHelper;
import com.zaltatro.ktv.android.common.helper.KtvLog;
import com.zaltatro.ktv.android.common.helper.PermissionRequester;
import com.zaltatro.ktv.android.mv.MvPlayHelper;
import com.zaltatro.ktv.android.mv.state.MvState;
import com.zaltatro.ktv.android.notification.RecordNotificationHelper;
import com.zaltatro.ktv.android.record.dialog.RecordHost;
import com.zaltatro.ktv.android.record.helper.AccompanyTipPanel;
import com.zaltatro.ktv.android.record.helper.AvatarCache;
import com.zaltatro.ktv.android.record.helper.CountdownPanel;
import com.zaltatro.ktv.android.record.helper.HelpSingPanel;
import com.zaltatro.ktv.android.record.helper.InterludeSkipPanel;
import com.zaltatro.ktv.android.record.helper.OppoRecordPermissionDelegate;
import com.zaltatro.ktv.android.record.helper.OriginalSwitchButton;
import com.zaltatro.ktv.android.record.helper.RecordBottomBarDelegate;
import com.zaltatro.ktv.android.record.helper.RecordDialogHelper;
import com.zaltatro.ktv.android.record.helper.RecordKMachineHelper;
import com.zaltatro.ktv.android.record.helper.RowIndexCalculator;
import com.zaltatro.ktv.android.record.helper.SongScoreDelegate;
import com.zaltatro.ktv.android.record.view.KtvSimpleTextView;
import com.zaltatro.ktv.framework.common.entity.SongInfo;
import com.zaltatro.ktv.framework.common.util.ConnectionUtils;
import com.zaltatro.ktv.framework.common.util.PreferenceUtils;
import com.zaltatro.ktv.framework.service.CompletionListener;
import com.zaltatro.ktv.framework.service.ErrorListener;
import com.zaltatro.ktv.framework.service.InfoListener;
import com.zaltatro.ktv.framework.service.OnPreparedListener;
import com.zaltatro.ktv.framework.service.OnStartRecordListener;
import com.zaltatro.ktv.framework.service.PlayControlProtocolListener;
import com.zaltatro.ktv.framework.service.PlaybackService;
import com.zaltatro.ktv.stat.KtvStatistics;

import java.lang.ref.WeakReference;

@com.zaltatro.common.base.page.PageInfo(id = 391343823)
public class RecordFragment extends KtvBaseTitleFragment implements View.OnClickListener, RecordHost {

    private static int audioChannel = 0;
    private ProgressBar progressBar;
    private ImageView animIcon;
    private KtvSimpleTextView ktvSimpleTextView;
    private View contentView;
    private TextView hintTextView;
    private ImageView coverImage;
    private SongInfo songInfo;
    private String lyricUrl;
    private boolean isAuxPaused;
    private long totalTime;
    private InterludeSkipPanel lyricHelper;
    private Animation fadeAnimation;
    private KtvNewLyricView lyricView;
    private ImageView backgroundImageView;
    private LyricData lyricData;
    private int partRecordMode;
    private int currentMode;
    private RecordDialogHelper dialogHelper;
    private OriginalSwitchButton karaokeHelper;
    private CountdownPanel playbackHelper;
    private RecordBottomBarDelegate playerHelper;
    private AccompanyTipPanel accompanyControl;
    private HelpSingPanel earPhoneHelper;
    private boolean autoSwitchPending;
    private boolean isChorusMode;
    private boolean autoSwitchDone;
    private ImageView bluetoothIcon;
    private SongScoreDelegate scoreHelper;
    private PlayerEventCallback playerEventCallback;
    private OppoRecordPermissionDelegate oppoHelper;
    private RecordKMachineHelper.KtvKMControllerReceiver kMachineReceiver;
    private RoundTextView ktvButton;
    private MvState mvState;
    private MvPlayHelper.Controller karaokePlayer;
    private VideoBean videoBean;
    private ImageView altRecordView;
    private boolean enableStoreCopy;
    private View recordButtonView;
    private View pauseButtonView;
    private ImageView adView;
    private long recordElapsed;
    private LyricParser lyricController;
    private long lastTickTime;
    private long lastPositionB;
    private long lastPlayTime;
    private long lastPauseTime;
    private int currentStep;
    private long beginTime;
    private long endTime;
    private long firstRowEndTime;
    private long recordTime;
    private long chorusStartTime;
    private long lastDisplayedPosition;
    private boolean isChorus;
    private boolean hasAccompany;
    private boolean fromTingCommit;
    private boolean isAutoPlay;
    private boolean isEffectOn;
    private boolean isDirectRecord;
    private boolean headphoneReported;
    private boolean isPaused;
    private long lyricStartTime;
    private long endPosition;
    private long lyricAdjust;
    private int chorusStatus;
    private boolean hasUserSeek;
    private long chorusRecordEnd;
    private long lyricDoneTime;
    private long partRecordStart;
    private long partRecordEnd;
    private int lastState;
    private String coverUrl;
    private boolean isRecordComplete;
    private int lastPositionIndex;
    private boolean isLocked;
    private boolean isLocked2;
    private boolean autoResume;
    private boolean isRecordCommitted;
    private Handler mainHandler;
    private EventLyricView.Listener lyricListener;

    public static class StartRecordCallback extends OnStartRecordListener.Stub {
        private WeakReference<RecordFragment> fragmentRef;

        StartRecordCallback(RecordFragment fragment) {
            this.fragmentRef = new WeakReference<RecordFragment>(fragment);
        }

        @Override
        public void onStartRecord() throws RemoteException {
            KtvLog.d("RecordFragment", "onStartRecord");
            if (fragmentRef.get() != null) {
                fragmentRef.get().onRecordStarted();
            }
        }
    }

    public static class CompletionCallback extends CompletionListener.Stub {
        private WeakReference<RecordFragment> fragmentRef;

        CompletionCallback(RecordFragment fragment) {
            this.fragmentRef = new WeakReference<RecordFragment>(fragment);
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
            this.fragmentRef = new WeakReference<RecordFragment>(fragment);
        }

        @Override
        public void onPrepared() throws RemoteException {
            KtvLog.d("RecordFragment", "onPrepared");
            if (fragmentRef.get() != null) {
                fragmentRef.get().onPlayerPrepared();
            }
        }
    }

    public static class RecordStopCallback extends
            PlayControlProtocolListener.Stub {
        private WeakReference<RecordFragment> fragmentRef;

        RecordStopCallback(RecordFragment fragment) {
            this.fragmentRef = new WeakReference<RecordFragment>(fragment);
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
            this.fragmentRef = new WeakReference<RecordFragment>(fragment);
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
            this.fragmentRef = new WeakReference<RecordFragment>(fragment);
        }

        @Override
        public void onProgress(int what, int extra) throws RemoteException {
            if (fragmentRef.get() != null) {
                fragmentRef.get().onRecorderEvent(what, extra);
            }
        }
    }

    private void onPlaybackPosition(long position) {
        long toplayx = position;
        int state;
        String prefix;
        long progress;
        long total;

        // The raw position stays in toplayx for display progress, the accompaniment tip, MV sync
        // and the preview gate; only lyric and row logic uses the position shifted by lyricAdjust.
        position = position + lyricAdjust;

        // While paused nothing below runs, so lyric, countdown and progress text all freeze at the
        // last value; isLocked is cleared only on an unpaused tick.
        if (!isPaused) {
            // The record position is pushed only when neither lock is set, so a caller can
            // suppress one tick by setting isLocked, which the next unpaused tick clears.
            if (isChorus && !isLocked2 && !isLocked) {
                updateRecordPosition(position, false);
            }
            isLocked = false;
        } else {
            return;
        }

        if (paused) {
            return;
        }

        // Read once per tick and reused for the progress prefix, the recording icon and MV sync so
        // all three agree on the same state.
        state = PlaybackService.getInstance().getPlayStatus();

        if (isChorus) {
            if (hasAccompany && recordTime > (long) 0 && toplayx > recordTime) {
                accompanyControl.dismiss();
            }
            // Before the start point the lyric is pinned to beginTime and the countdown is sized
            // to the remaining lead-in plus a 3000 ms margin, never below 1. Example: beginTime
            // 20000, position 18000 gives a countdown of 1000.
            if (beginTime > endTime && position < beginTime) {
                try {
                    lyricController.seekTo(beginTime);
                } catch (Exception e) {
                }

                // A negative result means more than 3000 ms remain before beginTime, so a minimal
                // value of 1 is used instead.
                if (position + 3000 - beginTime < 0) {
                    seekRecorder(1l);
                } else {
                    seekRecorder(position + 3000 - beginTime);
                }
            } else {
                // RowIndexCalculator.current is shared state read by later steps in this tick and
                // by seekToPartPosition, so it must be recalculated before any of them.
                RowIndexCalculator.current = RowIndexCalculator.calculate(position,
                        lyricData, partRecordEnd);
                if (!RowIndexCalculator.current.isInPart()) {
                    lyricController.seekTo(position);
                    seekRecorder(position + 3000 - beginTime);
                } else {
                    seekToPartPosition(position, RowIndexCalculator.current.isTail(),
                            RowIndexCalculator.current.getEndTime());
                }
            }

            // Refresh after any seek above so the lyric view reflects the new position in the same
            // tick.
            lyricController.refresh();

            // 跳过前奏按钮是否显示的记录，真表示已经显示
            boolean seek = false;

            // 是否可以显示跳过前奏
            long time = (endTime - position);
            // endPosition takes the gap minus 3000 ms and is set only once, while it is still 0,
            // so the skip-prelude prompt appears at most once per recording. Example: endTime
            // 15000, position 2000 gives 10000.
            long innerTime = (endTime - position - 3000);
            long lyricTime = RowIndexCalculator.current.getEndTime() - position - 5000;

            // Requires more than 10 s left before endTime and playback already past 0, so short
            // intros and the very first tick never show the prompt.
            if (isSkipPreludeEnabled() && endTime > -1 && time > 10000 && endPosition == 0
                    && toplayx > 0) {
                endPosition = innerTime;
                lyricHelper.show(0, endTime);
                seek = true;
                if (hasAccompany
                        && accompanyControl.getView().getVisibility() == View.GONE) {
                    if (!isSnippetMode() && !hasSourceFile()) {
                        accompanyControl.getView().setVisibility(View.VISIBLE);
                    }
                }
            }

            total = totalTime - position;
            // The climax countdown appears only once, when the section from chorusStartTime to the
            // end is over 10 s long and playback is 5 s into it; lyricStartTime doubles as the
            // shown flag. Example: total 240000, chorus 180000 gives 60000.
            if ((chorusStartTime > -1) && (lyricStartTime == 0)
                    && (totalTime - chorusStartTime > 10000)
                    && position > chorusStartTime + 5000) {
                lyricStartTime = (totalTime - chorusStartTime);
                lyricHelper.setShowing(true);
                lyricHelper.show(2, 0);
            } else if (lyricStartTime > 0 && position < chorusStartTime) {
                lyricHelper.hide();
                lyricStartTime = 0;
            }

            // An intro shorter than 10 s after adjustment turns isEffectOn on at once, which makes
            // the help-sing panel eligible straight away.
            if (!isChorusMode && endTime > -1 && endTime - lyricAdjust < 10000) {
                isEffectOn = true;
            }

            // isChorusMode is set when the panel is shown, so the panel is offered at most once,
            // and only when more than 4 s remain before endTime.
            if (!isChorusMode && isEffectOn && endTime > -1 && position < endTime && canShowHelpSing()) {
                long offset = Math.abs(position - endTime);
                if (offset > 4000) {
                    isChorusMode = true;
                    earPhoneHelper.show();
                }
            }

            // The panel closes once playback passes endTime or the panel reports its time is up.
            if (isChorusMode && ((endTime > -1 && position > endTime) || earPhoneHelper != null && earPhoneHelper.isTimeUp())) {
                earPhoneHelper.dismiss();
            }

            // Fires once, 100 ms before the earlier of the first row's end and recordTime;
            // chorusStatus 2 switches to accompaniment, otherwise 1 selects the original track.
            if (!autoSwitchDone && autoSwitchPending &&
                    position > Math.min(firstRowEndTime, recordTime) - 100 &&
                    karaokeHelper.canAutoSwitch()) {
                autoSwitchDone = true;
                autoSwitchPending = false;
                if (chorusStatus == 2) {
                    karaokeHelper.switchToAccompany(false);
                } else {
                    karaokeHelper.switchTrack(chorusStatus == 1, false);
                }
            }

            // 是否显示段试听按钮
            long inTime = position - RowIndexCalculator.current.getStartTime();
            // The segment-preview prompt shows once per row, after 2 s inside it, and only if the
            // part extends past the row's end; clearing the pending flag keeps it from repeating.
            if (inTime > 2000 && position < RowIndexCalculator.current.getEndTime()
                    && RowIndexCalculator.current.isPreviewPending()
                    && partRecordEnd > RowIndexCalculator.current.getEndTime()) {
                lyricHelper.setShowing(true);
                lyricHelper.show(1, 0);
                RowIndexCalculator.current.setPreviewPending(false);
            }

            // Runs on the first tick after a restart unless the skip prompt was just shown this
            // tick, so the score panel collapses only once per start.
            if (isAutoPlay && seek == false && scoreHelper != null) {
                isAutoPlay = false;
                scoreHelper.collapse();
                updateScoreVisibility(true);
            }

            // After 6 s of playback, once the skip prompt has been set up and near the start of a
            // row, the hint is hidden and isEffectOn is turned on.
            if (endPosition >= 0 && lyricStartTime == 0 && inTime <= 2000 && toplayx >= 6000) {
                lyricHelper.hide();
                isEffectOn = true;
            }

            // Both countdowns write the same view; when both apply, the row countdown set below
            // wins for this tick.
            if (lyricStartTime > 0) {
                lyricHelper.updateCountdown(total);
            }

            if (lyricTime > 0 && inTime > 2000) {
                lyricHelper.updateCountdown(lyricTime);
            }

            syncToMvPosition(toplayx, state);

            // Completion is flagged only for full-song recording; snippet and source-file modes
            // never set it here.
            if (RowIndexCalculator.isAfterLastRow(lyricData, position) && lastPositionIndex == 0 && !(isSnippetMode() || hasSourceFile())) {
                isRecordComplete = true;
            }
        }

        // 状态 6 为暂停
        prefix = state == 6 ? "暂停" : "录制";
        progress = getDisplayProgress(toplayx);

        // Text and bar update only when display progress moves by more than 300 ms, which limits
        // redraws on frequent ticks.
        if (Math.abs(progress - lastDisplayedPosition) > 300) {
            lastDisplayedPosition = progress;
            ktvSimpleTextView.setText(prefix
                    + TimeFormatter.formatDuration(progress));
            progressBar.setProgress((int) progress);
        }

        updateRecordingIcon(state);

        // In part modes preview becomes available only after 1 s of recorded part.
        if ((isSnippetMode() || hasSourceFile())) {
            if (progress > 1000) {
                playerHelper.setPreviewEnabled(true);
            } else {
                playerHelper.setPreviewEnabled(false);
            }
        }

    }

    private void syncToMvPosition(long progress, int state) {
        if (videoBean != null && karaokePlayer != null
                && karaokePlayer.isMvEnabled()) {
            // The MV runs ahead or behind the audio by the video's offset. Example: offset -2000
            // and progress 1500 gives -500, which rewinds and pauses the MV.
            long playProgress = videoBean.getOffset() + progress;
            if (DebugLog.isDebug())
                DebugLog.d("RecordFragment",
                        "syncToMVPosition mvPosition:" + playProgress
                                + " position:" + progress
                                + " mVideoBean.getOffset():"
                                + videoBean.getOffset()
                                + " MVPlaybackUtil.getMVCurrentPosition():"
                                + MVPlaybackUtil.getMVCurrentPosition()
                );

            if (MVPlaybackUtil.isMVPlaying()) {
                if (playProgress < 0) {
                    MVPlaybackUtil.seekTo(0);
                    MVPlaybackUtil.pause();
                } else if (Math
                        .abs(MVPlaybackUtil
                                .getMVCurrentPosition() - playProgress) > 1500) {
                    MVPlaybackUtil.seekTo((int) playProgress);
                }
            } else if (state == 5) {
                if (MVPlaybackUtil.isPrepared()) {
                    if (playProgress > 0) {
                        karaokePlayer.setMvPlaying(true);
                        MVPlaybackUtil
                                .seekTo((int) playProgress);
                        MVPlaybackUtil.start();
                    }
                }
            }
        }
    }

    /**
     * A tail row first pushes the record position and clears its tail flag so the push happens
     * once. With more than 3 s to the row end, the range is shown and the countdown is minimal;
     * otherwise it covers the rest plus 3 s.
     */
    public void seekToPartPosition(long progress, boolean isTail, long endTime) {
        if (isTail) {
            updateRecordPosition(progress, true);
            RowIndexCalculator.current.setTailPending(false);
        }

        if (endTime - progress > 3000) {
            // The int casts assume times fit in int milliseconds, which is about 24 days.
            lyricView.showRange((int) endTime, (int) partRecordEnd);
            seekRecorder(1l);
        } else {
            seekRecorder(progress + 3000 - endTime);
        }

        lyricController.seekTo(endTime);
    }

    private void updateRecordingIcon(int state) {
        if (animIcon != null) {
            // In state 5 the fade animation starts only if none is attached; any other state stops
            // it but leaves the icon visible.
            if (state == 5) {
                if (!animIcon.isShown()) {
                    animIcon.setVisibility(View.VISIBLE);
                }

                if (animIcon.getAnimation() == null) {
                    animIcon.startAnimation(fadeAnimation);
                }
            } else {
                animIcon.clearAnimation();
                animIcon.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * In part mode the shown time counts from partRecordStart on the adjusted position and is
     * clamped at 0. Example: adjust 0, progress 35000, start 30000 gives 5000.
     */
    private long getDisplayProgress(long progress) {
        if (partRecordStart > 0) {
            if (lyricAdjust + progress > partRecordStart) {
                progress = (lyricAdjust + progress) - partRecordStart;
                if (progress <= 0) {
                    progress = 0l;
                }
            } else {
                progress = 0l;
            }
        }
        return progress;
    }

    /**
     * Once the user has sought, the duration is reported as 0; otherwise it is the full length, or
     * the length after partRecordStart in part modes, floored at 0.
     */
    private long getRecordedDuration() {
        long totalTime;

        if (!hasUserSeek) {
            totalTime = this.totalTime;
            if (isSnippetMode() || hasSourceFile()) {
                totalTime = this.totalTime - partRecordStart;
            }
        } else {
            totalTime = 0;
        }

        if (!hasUserSeek) {
            if (totalTime <= 0) {
                totalTime = 0;
            }
        }

        return totalTime;
    }

    private void reportHeadphoneState() {
        // Reports headphone state once per fragment instance, because the flag is never reset
        // here.
        if (!headphoneReported) {
            headphoneReported = true;

            boolean plug = SystemUtils.isHeadsetOn(activity);
            if (!plug) {
                KtvStatistics.onEvent(activity, "ktv_sing_noheadphone");
            } else {
                KtvStatistics.onEvent(activity, "ktv_sing_headphone");
            }
        }
    }

    private void seekRecorder(long duration) {
        // Without lyric data or the countdown panel the request is silently dropped.
        if (lyricData != null && playbackHelper != null) {
            boolean mvOn = mvState != null && mvState.isMvOn();
            playbackHelper.startCountdown(duration, mvOn);
        }
    }

    public void startSinging() {
        // In direct-record mode with no video nothing starts; the MV path is taken only when the
        // KTV button's tag is "1".
        if (!isDirectRecord || videoBean != null) {
            if (isChorus && hasMvVideo()
                    && "1".equals(ktvButton.getTag())) {
                startMvPlay();
            } else {
                restartRecording();
            }
        }
    }

    /**
     * The per-row state and counters are reset before loading so stale prompts from a previous
     * take do not carry over.
     */
    public void restartRecording() {
        RowIndexCalculator.current.reset();
        isRecordCommitted = false;
        recordElapsed = 0l;
        showLoading();
        if (isChorus) {
            if (fromTingCommit) {
                altRecordView.setVisibility(View.VISIBLE);
            } else {
                contentView.setVisibility(View.VISIBLE);
            }
            lastTickTime = 0l;
            lastPositionB = 0l;
            lastPlayTime = 0l;
            lastPauseTime = 0l;
        }

        isAutoPlay = true;

        if (!hintTextView.isShown()) {
            lyricView.setVisibility(View.VISIBLE);
            lyricView.setCanSlide(false);
        }

        playbackHelper.getView().setVisibility(View.INVISIBLE);
        lyricView.setCanTouch(false);

        if (isChorus) {
            if (!TextUtils.isEmpty(coverUrl)) {
                AvatarCache.getInstance(activity).loadAvatarInto(coverUrl, coverImage);
            } else {
                AvatarCache.getInstance(activity).showSingerAvatar(songInfo, coverImage);
            }
            // Start point defaults to endTime but partRecordStart overrides it when set;
            // refreshToBegin reads it next, so this order matters.
            beginTime = endTime;
            KtvLog.d("RecordFragment", "mBeginTime " + beginTime);
            if (partRecordStart > 0) {
                beginTime = partRecordStart;
            }
            KtvLog.d("RecordFragment", "mBeginTime " + beginTime +
                    " partRecordStart:" + partRecordStart);
            refreshToBegin();
            // Controls stay disabled until recording actually starts; the permission request is
            // delayed 1 s after setup.
            setControlsEnabled(false);
            // Restart is disabled in loaded mode; the second button flag is false only when loaded
            // without a source file.
            if (isSnippetMode() || hasSourceFile() || isLoaded()) {
                playerHelper.setButtonState(false,
                        (isLoaded() && !hasSourceFile()) ? false : true);
            }
            if (isLoaded()) {
                playerHelper.setRestartEnabled(false);
            }
            mainHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    requestRecordPermission();
                }
            }, 1000);

        } else {
            // Without chorus the countdown panel runs first and asks for permission when it
            // finishes.
            startRecordWithCallback();
        }
        setupLyric(lyricData);
        reportHeadphoneState();
        resetProgress();
        checkLyricAvailability();

        if (kMachineReceiver != null) {
            kMachineReceiver.register(this);
        }
    }

    /**
     * 检查歌词，防止没歌词时进行练唱操作
     */
    private void checkLyricAvailability() {
        // The delayed practice or climax action runs 2 s later only if the player is then in state
        // 4 or 5; currentStep is consumed either way, so the request happens once.
        if ((contentView != null && contentView.getVisibility() == View.VISIBLE) || (fromTingCommit && altRecordView != null && altRecordView
                .getVisibility() == View.VISIBLE)) {
            if (currentStep == 1) {
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        int state = PlaybackService.getInstance().getPlayStatus();
                        if (state == 5 || state == 4) {
                            startPracticeMode();
                        }
                    }
                }, 2000);
            } else if (currentStep == 2) {
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        int state = PlaybackService.getInstance().getPlayStatus();
                        if (state == 5 || state == 4) {
                            startHighTidePart();
                        }
                    }
                }, 2000);
            }
            currentStep = 0;
        } else if (contentView != null) {
            if (currentStep == 1 && (lyricData == null || lyricData.getLyricWords() == null)) { // 练唱
                ToastUtils.show(activity, "这首歌获取不到歌词，暂不能练唱");
            } else if (currentStep == 2 && (lyricData == null || lyricData.getLyricWords() == null)) { // 高潮
                ToastUtils.show(activity, "这首歌获取不到歌词，暂不能录片段");
            }
            currentStep = 0;
        }
    }

    private void showGuideTip() {
        // The preference is cleared before posting, so the guide shows at most once even if the
        // fragment leaves before it runs; it hides 3 s after it appears.
        if (isShowing && bluetoothIcon != null && PreferenceUtils.getBoolean(KtvIntent.KEY_SHOW_RECORD_GUIDE, true)) {
            // 已经显示过不再显示
            PreferenceUtils.putBoolean(KtvIntent.KEY_SHOW_RECORD_GUIDE, false);
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dialogHelper.showGuide(bluetoothIcon);
                    uiHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialogHelper.hideGuide();
                        }
                    }, 3000);
                }
            }, 600);
        }
    }

    private void updateScoreProgress(long progress) {
        if (scoreHelper != null) {
            scoreHelper.updateProgress(progress);
        }
    }

    private void refreshToBegin() {
        if (lyricView == null) {
            return;
        }

        KtvLog.d("RecordFragment", "mRefreshToBeginRunnable mBeginTime:"
                + beginTime + " partRecordStart:" + partRecordStart);

        // With no part start the lyric goes to 0, otherwise to beginTime; seek failures are
        // ignored so the refresh and APM flag still happen.
        if (partRecordStart == 0) {
            try {
                lyricController.seekTo(0);
            } catch (Exception e) {

            }
        } else {
            try {
                lyricController.seekTo(beginTime);
            } catch (Exception e) {

            }
        }
        lyricController.refresh();
        ApmReporter.getInstance().setFlag(ApmDataEnum.RECORD_LYRIC_READY, true);
        ApmReporter.getInstance().setValue(ApmDataEnum.RECORD_LYRIC_READY, -2);
    }

    private void startRecordWithCallback() {
        setControlsEnabled(false);
        playbackHelper.setFinishListener(new CountdownPanel.FinishListener() {
            @Override
            public void onFinish() {
                requestRecordPermission();
            }
        });
        playbackHelper.start();
    }

    private void requestRecordPermission() {
        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                beforeStartRecord();
            }
        };
        // The same runnable is given for both outcomes, so recording setup proceeds whether or not
        // the permission is granted.
        PermissionRequester.request(
                activity, "android.permission.RECORD_AUDIO", activity.getString(R.string.record_audio_permission_hint),
                runnable, runnable);
    }

    private void beforeStartRecord() {
        // If the page is no longer alive a toast is shown and recording is not started.
        if (isAlive()) {
            markGuideShown();
            dialogHelper.dismissAll();
            if (!loadTipImage()) {
                startRecord();
            }
        } else {
            KtvLog.d("RecordFragment", "beforeStartRecord isPause "
                    + paused + " isAlive() " + isAlive());
            ToastUtils.showById(KGCommonApplication.getContext(), R.string.record_page_unavailable);
        }
    }

    public boolean loadTipImage() {
        // Returns true when the tip image is being loaded; recording then starts from the
        // load-failure callback, not here. On success only the tip is shown.
        if (enableStoreCopy && !PreferenceUtils.getBoolean(KtvIntent.KEY_RECORD_TIP_SHOWN, false) && !ConnectionUtils.isOffline()) {
            Glide.with(RecordFragment.this)
                    .load("http://static.example/v2/sing_img/20190107175652506547.png")
                    .asBitmap()
                    .listener(new RequestListener<String, Bitmap>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                            DebugLog.e(e);
                            startRecord();
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, String model,
                                Target<Bitmap> target,
                                boolean isFromMemoryCache,
                                boolean isFirstResource) {
                            dialogHelper.showTipImage();
                            return false;
                        }
                    }).c(Integer.MIN_VALUE, Integer.MIN_VALUE);
            return true;
        }
        return false;
    }

    /**
     * 设置录制view组的显示与否
     */
    private void setRecordViewVisibility(int visibility) {
        // Only the chorus layout owns these views; in other modes this does nothing.
        if (isChorus) {
            contentView.setVisibility(visibility);
            karaokeHelper.setVisibility(visibility);
        }
    }

    /**
     * 演唱通知栏显示图片和内容
     */
    private void updateNotification() {
        String icon = "";
        String content = "";
        // A signed-in user's nickname is prefixed and the avatar is used; otherwise the icon stays
        // empty.
        if (UserSession.isLoggedIn()) {
            if (isChorus) {
                content = UserSession.getUser().nickname + " - "
                        + songInfo.getSongNameWithTag();
            } else {
                content = UserSession.getUser().nickname + " - " + "清唱5分钟";
            }
            icon = ImageUrlHelper.toAvatarUrl(UserSession.getUser().avatar);
        } else {
            if (isChorus) {
                content = songInfo.getSongNameWithTag();
            } else {
                content = "清唱5分钟";
            }
        }
        RecordNotificationHelper.getInstance().update(content, icon, false);
    }

    /**
     * 重置时间进度
     */
    private void resetProgress() {
        progressBar.setProgress(0);
        resetRecordView();
    }

    private void setControlsEnabled(boolean enabled) {
        playerHelper.setEnabled(enabled);
        karaokeHelper.setEnabled(enabled);
        recordButtonView.setEnabled(enabled);
        pauseButtonView.setEnabled(enabled);
        adView.setEnabled(enabled);
        ktvButton.setEnabled(enabled);
    }

}

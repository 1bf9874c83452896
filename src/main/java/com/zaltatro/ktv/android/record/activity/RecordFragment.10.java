package com.zaltatro.ktv.android.record.activity;

import android.bluetooth.BluetoothA2dp;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.RemoteException;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.base.annotation.ModuleId;
import com.zaltatro.common.broadcast.BroadcastHelper;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.player.manager.PlayerManager;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.DeviceInfo;
import com.zaltatro.common.utils.FileHashUtil;
import com.zaltatro.common.utils.ManagedFile;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.common.utils.SystemInfo;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dto.sing.opus.ChorusOpusInfo;
import com.zaltatro.dto.sing.song.newsongs.SongPitchList;
import com.zaltatro.framework.lyric.LyricData;
import com.zaltatro.framework.lyric.LyricSyncer;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.constant.KtvConstant;
import com.zaltatro.ktv.android.common.constant.KtvIntent;
import com.zaltatro.ktv.android.common.dialog.ConfirmDialogHelper;
import com.zaltatro.ktv.android.common.helper.AcappellaTimer;
import com.zaltatro.ktv.android.common.helper.KtvLog;
import com.zaltatro.ktv.android.common.icon.widget.RoundTextView;
import com.zaltatro.ktv.android.common.lyric.KtvNewLyricView;
import com.zaltatro.ktv.android.karaoke.KaraokeHelper;
import com.zaltatro.ktv.android.record.chorus.ChorusDataHelper;
import com.zaltatro.ktv.android.record.dialog.RecordHost;
import com.zaltatro.ktv.android.record.entity.PracticeInfoEntity;
import com.zaltatro.ktv.android.record.entity.RowPositionResult;
import com.zaltatro.ktv.android.record.entity.SingMode;
import com.zaltatro.ktv.android.record.entity.SongScoreCollectEntity;
import com.zaltatro.ktv.android.record.event.RecordEvent;
import com.zaltatro.ktv.android.record.helper.AccompanyControlHelper;
import com.zaltatro.ktv.android.record.helper.EarBackHelper;
import com.zaltatro.ktv.android.record.helper.InterludeSkipPanel;
import com.zaltatro.ktv.android.record.helper.RecordActionTrace;
import com.zaltatro.ktv.android.record.helper.RecordBottomBarDelegate;
import com.zaltatro.ktv.android.record.helper.RecordDialogHelper;
import com.zaltatro.ktv.android.record.helper.RecordKMachineHelper;
import com.zaltatro.ktv.android.record.helper.RowIndexCalculator;
import com.zaltatro.ktv.android.record.helper.SongScoreDelegate;
import com.zaltatro.ktv.android.record.view.KtvSimpleTextView;
import com.zaltatro.ktv.framework.common.entity.RecordParam;
import com.zaltatro.ktv.framework.common.entity.SongInfo;
import com.zaltatro.ktv.framework.common.storage.AccompanyDao;
import com.zaltatro.ktv.framework.common.storage.PreferenceUtils;
import com.zaltatro.ktv.framework.service.CompletionListener;
import com.zaltatro.ktv.framework.service.ErrorListener;
import com.zaltatro.ktv.framework.service.InfoListener;
import com.zaltatro.ktv.framework.service.OnPreparedListener;
import com.zaltatro.ktv.framework.service.OnStartRecordListener;
import com.zaltatro.ktv.framework.service.PlayControlProtocolListener;
import com.zaltatro.ktv.framework.service.PlaybackService;
import com.zaltatro.ktv.statistics.KtvStatistics;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.lang.ref.WeakReference;

@ModuleId(id = 391343823)
public class RecordFragment extends KtvBaseTitleFragment implements View.OnClickListener, RecordHost {
    private ImageView imageView;
    private KtvSimpleTextView simpleTextView;
    private View panelView;
    private ImageView iconImageView;
    private TextView textView;
    private SongInfo songInfo;
    private String accompanyPath;
    private String originPath;
    private String chorusRoomId;
    private String chorusRoomName;
    private long savedTime;
    private InterludeSkipPanel interludeSkipPanel;
    private KtvNewLyricView lyricView;
    private LyricData lyricData;
    private Bundle argumentBundle;
    private ChorusOpusInfo chorusOpusInfo;
    private AcappellaTimer acappellaTimer;
    private View maskView;
    private RecordDialogHelper dialogHelper;
    private RecordBottomBarDelegate playerHelper;
    private ChorusDataHelper chorusDataHelper;
    private AccompanyControlHelper accompanyControl;
    private EarBackHelper earbackHelper;
    private String chorusExtra;
    private RecordParam recordParam;
    private View extraPanel;
    private SongScoreDelegate scoreHelper;
    private CompletionCallback completionCallback;
    private RoundTextView ktvButton;
    private KaraokeHelper.Player karaokePlayer;
    private boolean supportCorrect;
    private boolean withHeadset;
    private String featureFilePath;
    private int comeFrom;
    private long segmentEndTime;
    private LyricSyncer lyricSyncer;
    private final String fromTag;
    private long createTime;
    private long lastSeekTime;
    private long totalPausedTime;
    private long lastPauseTime;
    private int exitState;
    private int recordState;
    private long beginTime;
    private long endTime;
    private long startOffset;
    private long endOffset;
    private long lastPosition;
    private boolean hasAccompany;
    private boolean isInviteSong;
    private boolean specialMode;
    private boolean fromTingCommit;
    private boolean autoPaused;
    private boolean autoResumed;
    private float playbackPosition;
    private float pitchRatio;
    private boolean isPracticing;
    private boolean hideScore;
    private long currentPosition;
    public String lyricId;
    private long resumeLyricTime;
    private long chorusRecordStart;
    private long chorusRecordEnd;
    private int snippetFlag;
    private long partRecordStart;
    private long partRecordEnd;
    private int chorusStatus;
    private boolean isRecordComplete;
    private int isPartlyRecord;
    private long markTime;
    boolean isPlayingBeforeCall;
    boolean isInLyricRange;
    private HeadsetPlugReceiver headsetReceiver;
    public long lyricOffsetTime;

    public class AudioFocusChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only a focus state of 0 is acted on; the pause then happens only when the phone
            // reports a call state other than 0, so focus loss for other reasons leaves recording
            // running.
            if (intent.getExtras() != null && intent.getExtras().getInt("keyAudioFocusState") == 0) {
                try {
                    TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService("phone");
                    if (telephonyManager != null && telephonyManager.getCallState() != 0) {
                        // Remembers whether the player was in state 5 before the call, so later
                        // route changes can tell whether this fragment caused the pause.
                        RecordFragment.this.isPlayingBeforeCall = PlaybackService.getInstance().getPlayerState() == 5;
                        if (RecordFragment.this.isPlayingBeforeCall) {
                            RecordFragment.this.playerHelper.togglePause(false);
                        }
                    }
                } catch (SecurityException e) {
                    // Reading the call state can throw SecurityException without phone-state
                    // permission; it is logged and the focus change is ignored.
                    DebugLog.printException(e);
                }
            }
        }
    }

    @Override
    protected void onAudioRouteChanged(int curAudioRoute, String from) {
        super.onAudioRouteChanged(curAudioRoute, from);
        // Route changes are ignored while the fragment is not visible, so a route switch in the
        // background never pauses or resumes.
        if (isFragmentVisible) {
            switch (curAudioRoute) {
                case 0:
                    // Route 0 pauses only if playback was running before the call, so a route
                    // change alone does not stop a session the user had already paused.
                    if (isPlayingBeforeCall) {
                        // The pause is posted one second later instead of run at once; removing
                        // the delay changes when the pause lands relative to the route switch.
                        uiHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                pauseRecordingAndRefresh();
                            }
                        }, 1000);
                    }

                    break;

                case 1:
                case 2:
                    // Routes 1 and 2 pause playback and record whether it had been in state 5, the
                    // same flag the call path sets.
                    isPlayingBeforeCall = PlaybackService.getInstance().getPlayerState() == 5;
                    if (isPlayingBeforeCall) {
                        PlaybackService.getInstance().pause(true, false);
                        playerHelper.togglePause(false);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void pauseRecording() {
        // Without accompaniment the a cappella timer drives the session, so only the timer and the
        // recorder pause; there is no play position to snap to a lyric row.
        if (!hasAccompany && acappellaTimer != null) {
            acappellaTimer.pause();
            PlaybackService.getInstance().pauseRecord();
            lastPauseTime = SystemClock.elapsedRealtime();
        } else {
            long playTime = PlaybackService.getInstance().getPlayPosition();
            // Position is absolute song time: the service play position plus currentPosition. For
            // example 30000 ms played after a start at 60000 gives 90000.
            RowPositionResult rlt = RowIndexCalculator.calculate(playTime + currentPosition,
                    lyricData, endTime, currentPosition);
            if (rlt.isPositionChanged()) {
                updateRecordPosition(currentPosition + playTime, true);
            }
            // A row time of -1 means no row was found; resumeLyricTime then keeps its last value.
            if (rlt.getRowTime() != -1) {
                resumeLyricTime = rlt.getRowTime();
            }
            // Saved so resumeRecording can decide between restarting at a lyric row and continuing
            // from the raw play position.
            isInLyricRange = rlt.isInLyricRange();

            // Pausing at the exact position read above keeps the stored resume row and the service
            // position consistent.
            PlaybackService.getInstance().pauseAt(playTime);
            lastPauseTime = SystemClock.elapsedRealtime();
            // The karaoke player is paused only when it is interactive and actually playing.
            if (karaokePlayer != null && karaokePlayer.isInteractive()) {
                if (PlayerManager.isPlaying()) {
                    PlayerManager.pause();
                }
            }
        }
        playerHelper.setPlaying(false);
        onRecordPaused();
        // The receiver exists only on the Kugou-K9 model (see registerReceivers), so elsewhere
        // this is null.
        if (kMachineReceiver != null) {
            kMachineReceiver.notifyPause();
        }
    }

    /**
     * 暂停录音并展示动画
     */
    public void pauseRecordingAndRefresh() {
        pauseRecording();
        if (playerHelper != null) {
            playerHelper.showPauseAnimation(true);
        }
    }

    /**
     * 继续录制
     */
    public void resumeRecording() {
        // A cappella path mirrors pauseRecording: resume the timer and recorder, then account the
        // paused time.
        if (!hasAccompany && acappellaTimer != null) {
            acappellaTimer.resume();
            PlaybackService.getInstance().resumeRecord();
            onRecordResumed();
        } else {
            if (isInLyricRange) {
                // Row snapping needs more than one row start; with one or none the session
                // continues from the current play position.
                if (lyricData != null && lyricData.getRowStartTimes().length > 1) {
                    // In part or chorus-segment recording, resuming before the segment start is
                    // clamped to partRecordStart so no audio is recorded outside the segment.
                    if ((isPartRecord() || isChorusSegment()) && resumeLyricTime < partRecordStart) {
                        beginTime = partRecordStart;
                    } else {
                        beginTime = resumeLyricTime;
                        // A non-zero lyricOffsetTime overrides the saved row time once and is then
                        // reset to 0, so it applies to one resume only.
                        if (lyricOffsetTime != 0) {
                            beginTime = lyricOffsetTime;
                            lyricOffsetTime = 0;
                        }
                    }
                    // If the resume point is already at or past the segment end, only the score
                    // mark is updated; the play position and lyric range are left unchanged.
                    if (beginTime >= partRecordEnd) {
                        updateScoreMark(beginTime, false);
                    } else {
                        applyPlayPosition(beginTime, true);
                        // Casts to int limit the range to about 24 days in ms; song times stay far
                        // below that.
                        lyricView.setRecordRange((int) beginTime, (int) partRecordEnd);
                    }
                    resumeRecordWithPosition(beginTime);
                } else {
                    beginTime = PlaybackService.getInstance().getPlayPosition();
                    resumeRecordWithPosition(beginTime);
                }
            } else {
                // Outside the lyric range, playback restarts from the current position in mode 10
                // instead of snapping to a row.
                PlaybackService.getInstance().play(accompanyPath, originPath, 10,
                        PlaybackService.getInstance().getPlayPosition(), 0);
                onRecordResumed();
                resumeKaraokePlayer();
            }
        }
        playerHelper.setPlaying(true);
        refreshScoreView();
    }

    private void resumeKaraokePlayer() {
        // The karaoke player restarts only when the ktv button is tagged "1"; any other tag leaves
        // it stopped after resume.
        if (hasAccompany && karaokePlayer != null && karaokePlayer.isInteractive() && "1".equals(ktvButton.getTag())) {
            PlayerManager.play();
        }
    }

    private void onRecordResumed() {
        // Must run on every resume so time spent paused is excluded from session timing.
        accumulatePausedTime();
        if (kMachineReceiver != null) {
            kMachineReceiver.notifyResume();
        }
        // Once withHeadset becomes false it stays false; it is re-checked only while still true.
        if (withHeadset) {
            withHeadset = DeviceInfo.isHeadsetPlugged(hostActivity);
        }
    }

    private void accumulatePausedTime() {
        // lastPauseTime 0 marks "not paused", so a second resume without a pause adds nothing.
        // Example: paused at 10000 ms, resumed at 14000 ms, adds 4000 ms.
        if (lastPauseTime > 0) {
            totalPausedTime += (SystemClock.elapsedRealtime() - lastPauseTime);
            lastPauseTime = 0;
        }
    }

    private void refreshScoreView() {
        if (scoreHelper != null) {
            scoreHelper.refresh();
        }
    }

    @Override
    public void resumeIfPaused() {
        // Record state 6 is the paused state in this flow; any other state leaves the session
        // unchanged.
        if (PlaybackService.getInstance().getRecordState() == 6) {
            resumeRecording();
        }
    }

    private BroadcastReceiver controlReceiver;
    private AudioFocusChangeReceiver audioFocusReceiver;
    private BlueToothReceiver blueToothReceiver;
    private RecordKMachineHelper.KtvKMControllerReceiver kMachineReceiver;

    /**
     * 注册receiver
     */
    private void registerReceivers() {
        controlReceiver = new HeadsetControlReceiver();
        IntentFilter adapterFilter = new IntentFilter();
        adapterFilter.addAction("com.zaltatro.ktv.action.action_headset_control");
        // Headset control and audio focus actions are app-internal and go through the local
        // broadcast path; plug and Bluetooth events are system broadcasts and use the global one.
        BroadcastHelper.registerLocalReceiver(controlReceiver, adapterFilter);
        headsetReceiver = new HeadsetPlugReceiver();
        IntentFilter headsetFilter = new IntentFilter();
        headsetFilter.addAction(Intent.ACTION_HEADSET_PLUG);
        headsetFilter.addAction("android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED");
        BroadcastHelper.registerReceiver(headsetReceiver, headsetFilter);
        audioFocusReceiver = new AudioFocusChangeReceiver();
        IntentFilter audioFilter = new IntentFilter();
        audioFilter.addAction("action_audio_focus_change");
        BroadcastHelper.registerLocalReceiver(audioFocusReceiver, audioFilter);
        blueToothReceiver = new BlueToothReceiver();
        IntentFilter btFilter = new IntentFilter(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED);
        btFilter.addAction(BluetoothA2dp.ACTION_PLAYING_STATE_CHANGED);
        btFilter.addAction("android.bluetooth.adapter.action.STATE_CHANGED");
        BroadcastHelper.registerReceiver(blueToothReceiver, btFilter);
        String model = SystemInfo.getModel();
        // The K-machine controller receiver is registered only for models containing "Kugou-K9";
        // all other code checks it for null.
        if (model != null && model.contains("Kugou-K9")) {
            kMachineReceiver = new RecordKMachineHelper.KtvKMControllerReceiver(this);
            kMachineReceiver.register();
        }
    }

    /**
     * Each receiver is nulled after unregistering so a repeated call does not unregister twice.
     */
    private void unregisterReceivers() {
        if (controlReceiver != null) {
            BroadcastHelper.unregisterLocalReceiver(controlReceiver);
            controlReceiver = null;
        }
        if (headsetReceiver != null) {
            BroadcastHelper.unregisterReceiver(headsetReceiver);
            headsetReceiver = null;
        }
        if (audioFocusReceiver != null) {
            BroadcastHelper.unregisterLocalReceiver(audioFocusReceiver);
            audioFocusReceiver = null;
        }
        if (blueToothReceiver != null) {
            BroadcastHelper.unregisterReceiver(blueToothReceiver);
            blueToothReceiver = null;
        }
        if (kMachineReceiver != null) {
            kMachineReceiver.unregister();
            kMachineReceiver = null;
        }
    }

    /**
     * 检查耳机是否插拔，暂停录音
     */
    private void checkAudioRouteState() {
        // Only a session in record state 5 is paused; dialogHelper must exist because the pause
        // path refreshes UI.
        if (PlaybackService.getInstance().getRecordState() == 5 && dialogHelper != null) {
            AudioManager am = (AudioManager) hostActivity.getSystemService(Context.AUDIO_SERVICE);
            // The headset flag is cleared only when neither Bluetooth SCO nor a wired headset is
            // active; the pause happens in either case.
            if (!am.isBluetoothScoOn()) {
                if (!am.isWiredHeadsetOn()) {
                    // 如果都不包含，表示未插耳机
                    setWithHeadset(false);
                }
            }

            pauseRecordingAndRefresh();
        }
    }

    /**
     * 检查指导弹框
     */
    private void markGuideShown() {
        // The guide flag is written once, the first time ear return is on.
        if (earbackHelper.isEarBackOn() && !PreferenceUtils.getInstance().getBoolean(KtvIntent.KEY_EAR_BACK_GUIDE)) {
            PreferenceUtils.putBoolean(KtvIntent.KEY_EAR_BACK_GUIDE, true);
        }
    }

    public int getRecordMode() {
        // Order sets precedence: invite beats match, then chorus, then game (exitState > 0), then
        // a cappella, then star chorus (from type 4), then part record, else normal. A chorus
        // invite reports INVITE_SONG.
        return isInviteSong ?
                SingMode.INVITE_SONG.getValue() :
                isMatch() ?
                        SingMode.MATCH.getValue() :
                        isChorusMode() ?
                                SingMode.CHORUS.getValue() :
                                exitState > 0 ? SingMode.GAME.getValue() :
                                        !hasAccompany ? SingMode.QINGCHANG.getValue() :
                                                songInfo != null && songInfo.getFromType() == 4 ?
                                                        SingMode.STARCHORUS.getValue() :
                                                        isPartRecord() ? SingMode.PART_RECORD.getValue() : SingMode.NORMAL.getValue();
    }

    /**
     * 是否是合唱
     */
    public boolean isChorusMode() {
        // Both the key and a non-null value are required, since a key mapped to null still counts
        // as present.
        return argumentBundle.containsKey(KtvIntent.KEY_CHORUS_OPUS) && argumentBundle
                .getParcelable(KtvIntent.KEY_CHORUS_OPUS) != null;
    }

    private void applyChorusSentenceScore() {
        // Without chorus parts, nothing changes.
        if (chorusOpusInfo != null && chorusDeparts != null) {
            String sentenceScore = chorusOpusInfo.getSentenceScore();
            if (DebugLog.isDebug) {
                DebugLog.info("RecordFragment", "sentenceScore:" + sentenceScore);
            }
            // An empty or literal "null" sentence score disables scoring entirely and releases the
            // helper; later code must handle scoreHelper being null.
            if (!TextUtils.isEmpty(sentenceScore) && !"null".equals(sentenceScore)) {
                if (scoreHelper != null) {
                    scoreHelper.setChorusSentenceScore(chorusDeparts, sentenceScore);
                }
            } else if (scoreHelper != null) {
                scoreHelper.setScoreEnabled(false);
                scoreHelper.stop();
                scoreHelper.release();
                scoreHelper = null;
            }
        }
    }

    private void startPartRecord() {
        KtvStatistics.onEvent(hostActivity, "ktv_click_record_hightide");
        // Part recording needs word-level lyrics; otherwise a toast is shown and recording
        // continues.
        if (lyricData != null && lyricData.getLyricWords() != null && lyricData.getLyricWords().length != 0) {
            // Pausing before handing off keeps the recorder from running while the part-record
            // fragment is opened.
            pauseRecording();
            argumentBundle.putParcelable("lyricData", lyricData);
            argumentBundle.putString("lyricId", lyricId);
            argumentBundle.putBoolean(KtvIntent.KEY_FROM_TING_COMMIT, fromTingCommit);
            if (scoreHelper != null) {
                SongScoreCollectEntity collect = scoreHelper.getScoreCollect();
                if (collect != null) {
                    argumentBundle.putParcelable(KtvIntent.KEY_SCORE_COLLECT, collect);
                }
            }
            EventBus.getDefault().post(new RecordEvent(307));
            startFragment(RecordPartFragment.class, argumentBundle);
            // Set after starting the fragment so callers can tell the session moved to part
            // recording.
            isPartRecording = true;
        } else {
            ToastUtils.show(hostActivity, "\u6ca1\u6709\u6b4c\u8bcd\u6570\u636e\uff0c\u4e0d\u80fd\u7247\u6bb5\u5f55\u5531");
        }
    }

    private void startPractice() {
        if (lyricData != null && lyricData.getLyricWords() != null && lyricData.getLyricWords().length != 0) {
            isPracticing = true;
            // All pending UI callbacks are dropped, including delayed pauses, before handing off
            // to practice.
            uiHandler.removeCallbacksAndMessages(null);
            dialogHelper.dismissAll();
            PracticeInfoEntity practiceInfo = new PracticeInfoEntity();
            practiceInfo.setStartTime(currentPosition);
            practiceInfo.setSongName(songName);
            practiceInfo.setAccompanyPath(accompanyPath);
            practiceInfo.setOriginPath(originPath);
            practiceInfo.setLyricId(lyricId);
            // A positive segment end limits practice to the segment; otherwise the whole song end
            // is used.
            practiceInfo.setEndTime(segmentEndTime > 0L ? segmentEndTime : endTime);
            practiceInfo.setSingType(singType);
            if (earbackHelper != null) {
                practiceInfo.setEarBackFlag(earbackHelper.isEffectOn() ? 1 : 0);
            }
            argumentBundle.putParcelable("lyricData", lyricData);
            argumentBundle.putParcelable("practiceInfo", practiceInfo);
            argumentBundle.putParcelable(KtvIntent.KEY_SONG_INFO, songInfo);
            // The pitch list is passed only for songs flagged with pitch data and when scoring is
            // active.
            if (songInfo.getHasPitch() == 1 && scoreHelper != null && scoreHelper.getPitchList() != null) {
                SongPitchList pitchList = scoreHelper.getPitchList();
                argumentBundle.putParcelable("pitchList", pitchList);
            }
            KtvStatistics.onEvent(hostActivity, "ktv_record_practise", "1", String.valueOf(sourceType));
            // Playback is stopped, not paused, because practice runs its own session.
            PlaybackService.getInstance().stop();
            EventBus.getDefault().post(new RecordEvent(307));
            startFragment(RecordPracticeFragment.class, argumentBundle);
        } else {
            ToastUtils.show(hostActivity, "\u6ca1\u6709\u6b4c\u8bcd\u6570\u636e\uff0c\u4e0d\u80fd\u7ec3\u5531");
        }
    }

    @Override
    public int getSingType() {
        return singType;
    }


    public static class PlayerEventCallback extends InfoListener.Stub {
        private WeakReference<RecordFragment> fragmentRef;

        PlayerEventCallback(RecordFragment fragment) {
            // Weak references let the service's binder callbacks fire after the fragment is gone
            // without keeping it alive; a cleared reference drops the event.
            fragmentRef = new WeakReference<RecordFragment>(fragment);
        }

        @Override
        public void onProgress(int what, int extra) throws RemoteException {
            if (fragmentRef.get() != null) {
                fragmentRef.get().onRecorderEvent(what, extra);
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
            KtvLog.debug("RecordFragment", "Player Error:what=" + what + ",extra=" + extra);
            if (fragmentRef.get() != null) {
                KtvLog.debug("RecordFragment", "mFragment.get() Player Error:what=" + what + ",extra=" + extra);
                fragmentRef.get().onPlayerError(what, extra);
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

    public static class PreparedCallback extends OnPreparedListener.Stub {
        private WeakReference<RecordFragment> fragmentRef;

        PreparedCallback(RecordFragment fragment) {
            fragmentRef = new WeakReference<RecordFragment>(fragment);
        }

        @Override
        public void onPrepared() throws RemoteException {
            KtvLog.debug("RecordFragment", "onPrepared");
            if (fragmentRef.get() != null) {
                fragmentRef.get().onPlayerPrepared();
            }
        }
    }

    public static class RecordStopCallback extends PlayControlProtocolListener.Stub {
        private WeakReference<RecordFragment> fragmentRef;

        RecordStopCallback(RecordFragment fragment) {
            fragmentRef = new WeakReference<RecordFragment>(fragment);
        }

        @Override
        public void onReady() throws RemoteException {
            if (fragmentRef.get() != null) {
                fragmentRef.get().onRecordStopped();
            }
        }
    }

    public static class StartRecordCallback extends OnStartRecordListener.Stub {
        private WeakReference<RecordFragment> fragmentRef;

        StartRecordCallback(RecordFragment fragment) {
            fragmentRef = new WeakReference<RecordFragment>(fragment);
        }

        @Override
        public void onStartRecord() throws RemoteException {
            KtvLog.debug("RecordFragment", "onStartRecord");
            if (fragmentRef.get() != null) {
                fragmentRef.get().onRecordStarted();
            }
        }
    }

    /**
     * 完成录音的跳转
     */
    private void finishRecordAndJump() {
        dismissMergeProgress();
        // Dialogs are released before navigating so none is left attached to the departing
        // fragment.
        dialogHelper.release();
        BroadcastHelper.sendBroadcast(new Intent("com.zaltatro.ktv.action.record.done.jump"));
        DebugLog.debug("RecordFragment", "sendRecordDoneBroadcast");
        if (hostActivity != null) {
            // 清除页面常亮标识
            hostActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        Bundle bundle = new Bundle();
        bundle.putLong(KtvIntent.KEY_START_POSITION, currentPosition);
        bundle.putString("lyricID", lyricId);
        if (songInfo != null) {
            bundle.putParcelable(KtvIntent.KEY_SONG_INFO, songInfo);
        }
        if (accompanyControl.getAccompanyInfo() != null) {
            bundle.putParcelable(KtvIntent.KEY_ACCOMPANY_INFO, accompanyControl.getAccompanyInfo());
        }
        if (exitState > 0) {
            bundle.putInt(KtvIntent.KEY_EXIT_STATE, exitState);
        }
        if (!TextUtils.isEmpty(chorusRoomId)) {
            bundle.putString(KtvIntent.KEY_CHORUS_ROOM_ID, chorusRoomId);
        }
        if (!TextUtils.isEmpty(chorusRoomName)) {
            bundle.putString(KtvIntent.KEY_CHORUS_ROOM_NAME, chorusRoomName);
        }
        // Only come-from values 3, 4 and 5 are forwarded; other values leave the key absent.
        if (comeFrom == 3) {
            bundle.putInt("come_from", 3);
        }
        if (comeFrom == 4) {
            bundle.putInt("come_from", 4);
        }
        if (comeFrom == 5) {
            bundle.putInt("come_from", 5);
        }
        bundle.putBoolean(KtvIntent.KEY_COMMIT_ACCOMPANY, shouldCommitAccompany());
        // Wall-clock time since creation, including paused time; totalPausedTime is not subtracted
        // here.
        bundle.putLong(KtvIntent.KEY_RECORD_DURATION, System.currentTimeMillis() - createTime);
        if (isChorusMode()) {
            bundle.putParcelable(KtvIntent.KEY_CHORUS_OPUS, chorusOpusInfo);
            bundle.putParcelable(KtvIntent.KEY_CHORUS_DATA, chorusDataHelper.getChorusData());
        }
        bundle.putInt(KtvIntent.KEY_RECORD_MODE, getRecordMode());
        bundle.putString(KtvIntent.KEY_ORIGIN_PATH, originPath);
        bundle.putFloat(KtvIntent.KEY_PLAYBACK_POSITION, playbackPosition);
        bundle.putFloat(KtvIntent.KEY_PITCH_RATIO, pitchRatio);
        bundle.putBoolean(KtvIntent.KEY_SPECIAL_MODE, specialMode);
        bundle.putBoolean(KtvIntent.KEY_FROM_TING_COMMIT, fromTingCommit);
        bundle.putString(KtvIntent.KEY_ACCOMPANY_PATH, accompanyPath);
        bundle.putString(KtvIntent.KEY_CHORUS_EXTRA, chorusExtra);
        bundle.putBoolean("hideScore", hideScore);
        // Chorus segments send their own range and snippet flag; all other modes send the
        // part-record range with chorusStatus as the snippet value.
        if (isChorusSegment()) {
            bundle.putLong("record_start", chorusRecordStart);
            bundle.putLong("record_end", chorusRecordEnd);
            bundle.putInt("isSnippet", snippetFlag);
        } else {
            bundle.putInt("isSnippet", chorusStatus);
            bundle.putLong("record_start", partRecordStart);
            bundle.putLong("record_end", partRecordEnd);
        }

        // Scoring is stopped before reading the collect so the saved totals are final.
        if (scoreHelper != null && !hideScore) {
            stopScoring();
            SongScoreCollectEntity collect = scoreHelper.getScoreCollect();
            bundle.putParcelable(KtvIntent.KEY_SCORE_COLLECT, collect);
            // A score collect is cached per hash key only for full solo takes with accompaniment,
            // and only if none is stored yet.
            if (hasAccompany && !hasScoreCollect()
                    && !isChorusMode() && !isChorusSegment() && !isPartRecord()) {
                scoreHelper.saveScoreCollect(songInfo.getHashKey(), collect);
            }
        }
        if (hasAccompany) {
            bundle.putBoolean("is_record_complete", isRecordComplete);
        }
        bundle.putInt("isPartlyRecord", isPartlyRecord);

        // Resets the rerecord counter to 3 on every completed take.
        RecordActionTrace.rerecordCount = 3;

        // Only match takes are checked; a stale match file blocks navigation and the dialog closes
        // the fragment.
        if (isMatch() && isStaleRecordFile()) {
            String msg = isMatch() ? getString(R.string.match_record_check_failed) : getString(R.string.record_check_failed);
            ConfirmDialogHelper.showConfirmDialog(hostActivity, msg, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    finish();
                }
            });
        } else {
            // 跳转时，是否佩戴耳机
            bundle.putBoolean("KEY_KTV_RECORD_IS_WITH_HEADSET", withHeadset);
            bundle.putBoolean("KEY_KTV_RECORD_IS_SUPPORT_CORRECT", supportCorrect);
            if (!StringUtils.isEmptyOrNull(featureFilePath)) {
                bundle.putString("KEY_KTV_RECORD_FEATURE_FILE", featureFilePath);
                // The feature file path is also written into this fragment's own arguments so it
                // survives if the fragment is shown again.
                Bundle arg = getArguments();
                if (arg != null) {
                    arg.putString("KEY_KTV_RECORD_FEATURE_FILE", featureFilePath);
                }
            }
            // Chorus segments open the play page on top; other modes replace this fragment.
            if (isChorusSegment()) {
                startFragmentFromRecent(RecordPlayFragment.class, bundle);
            } else {
                replaceFragment(RecordPlayFragment.class, bundle);
            }
        }
    }

    private boolean isStaleRecordFile() {
        int check = ConfigManager.getInstance().getInt(KtvConstant.RECORD_FILE_CHECK, 0);
        // The hash check runs only when the remote config value is 1, a path exists, and the take
        // is a match or needs an accompaniment check.
        if(TextUtils.isEmpty(accompanyPath) || check != 1 || (!isMatch() && !needCheckAccompany())){
            return false;
        }
        File f = new File(accompanyPath);
        String savedHash = AccompanyDao.getFileHash(songInfo.getSongId());
        String currentHash = FileHashUtil.getFileHash(f);
        if(DebugLog.isDebug){
            DebugLog.debug("RecordFragment","hashKey:" + songInfo.getHashKey() + " fileHash:"
                    + currentHash + " dbFileHash:"+ savedHash + " file:" + accompanyPath);
        }
        // An empty stored hash counts as unknown and never marks the file stale.
        if(!TextUtils.isEmpty(savedHash) && !savedHash.equals(currentHash)){
            // Only in match mode is a mismatched accompaniment deleted and reported stale; in
            // other modes a mismatch returns false.
            if(isMatch()){
                File match = new ManagedFile(accompanyPath);
                if(match.exists()){
                    match.delete();
                }
                return true;
            }
        }
        return false;
    }
}

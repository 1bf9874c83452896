package com.zaltatro.ktv.android.record.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmReporter;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.base.annotation.ModuleId;
import com.zaltatro.common.player.manager.KtvPlayerManager;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.DeviceInfo;
import com.zaltatro.common.utils.TimeUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.utils.DensityUtils;
import com.zaltatro.dto.sing.mv.entity.VideoBean;
import com.zaltatro.dto.sing.opus.ChorusOpusInfo;
import com.zaltatro.dto.sing.song.songs.CheckSongState;
import com.zaltatro.framework.lyric.LyricController;
import com.zaltatro.framework.lyric.data.type.LyricLanguage;
import com.zaltatro.framework.lyric3.EventLyricView;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.constant.KtvConstants;
import com.zaltatro.ktv.android.common.constant.KtvIntent;
import com.zaltatro.ktv.android.common.dialog.KtvDialogHelper;
import com.zaltatro.ktv.android.common.icon.KtvIconLoader;
import com.zaltatro.ktv.android.common.icon.widget.RoundTextView;
import com.zaltatro.ktv.android.common.lyric.KtvNewLyricView;
import com.zaltatro.ktv.android.common.util.CountDownTimer;
import com.zaltatro.ktv.android.common.helper.KtvLog;
import com.zaltatro.ktv.android.common.widget.MarqueeTextView;
import com.zaltatro.ktv.android.mv.MvPlayer;
import com.zaltatro.ktv.android.mv.config.MvConfig;
import com.zaltatro.ktv.android.mv.player.listener.MvPlayListener;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.song.CheckSongStateProtocol;
import com.zaltatro.ktv.android.record.dialog.RecordHost;
import com.zaltatro.ktv.android.record.device.AudioDeviceManager;
import com.zaltatro.ktv.android.record.entity.RecordType;
import com.zaltatro.ktv.android.record.helper.RecordKMachineHelper;
import com.zaltatro.ktv.android.record.helper.AccompanyRouter;
import com.zaltatro.ktv.android.record.helper.OriginalSwitchButton;
import com.zaltatro.ktv.android.record.helper.RecordAccompanimentHelper;
import com.zaltatro.ktv.android.record.helper.RecordBottomBarDelegate;
import com.zaltatro.ktv.android.record.helper.RecordDialogHelper;
import com.zaltatro.ktv.android.record.helper.SongScoreDelegate;
import com.zaltatro.ktv.android.record.helper.EarBackHelper;
import com.zaltatro.ktv.android.record.view.RecordEarVolumnView;
import com.zaltatro.ktv.android.song.LyricDownloader;
import com.zaltatro.ktv.android.song.activity.SearchSongFragment;
import com.zaltatro.ktv.android.song.helper.PitchAdjustHelper;
import com.zaltatro.ktv.framework.common.entity.SongInfo;
import com.zaltatro.ktv.framework.common.prefs.KtvPrefs;
import com.zaltatro.ktv.framework.service.CompletionListener;
import com.zaltatro.ktv.framework.service.ErrorListener;
import com.zaltatro.ktv.framework.service.InfoListener;
import com.zaltatro.ktv.framework.service.OnPreparedListener;
import com.zaltatro.ktv.framework.service.PlaybackService;
import com.zaltatro.ktv.framework.service.StartRecordListener;
import com.zaltatro.ktv.framework.service.StopListener;
import com.zaltatro.ktv.stat.KtvStat;

import java.io.File;
import java.lang.ref.WeakReference;

@ModuleId(id = 391343823)
public class RecordFragment extends KtvBaseTitleFragment implements View.OnClickListener, RecordHost {
    private static final String TEMP_M4A_PATH = KtvConstants.RECORD_TEMP_DIR + "temp_m4a";
    private ProgressBar loadingProgress;
    private MarqueeTextView titleView;
    private View contentLayout;
    private ImageView leftIconView;
    private TextView lyricTipView;
    private ImageView rightIconView;
    private SongInfo songInfo;
    private String accompanyPath;
    private String recordPath;
    private String singMode;
    private String recordExtra;
    private boolean isSpecialSong;
    private KtvNewLyricView lyricView;
    private Bundle argsBundle;
    private ChorusOpusInfo chorusOpusInfo;
    private CountDownTimer recordTimer;
    private RecordDialogHelper tipsHelper;
    private RecordAccompanimentHelper accompanimentHelper;
    private OriginalSwitchButton originalSwitch;
    private RecordBottomBarDelegate bottomBar;
    private EarBackHelper earBackHelper;
    private String chorusAccompanyPath;
    private SongScoreDelegate scoreDelegate;
    private PreparedCallback preparedCallback;
    private RecordKMachineHelper.KtvKMControllerReceiver kMachineReceiver;
    private RoundTextView mvToggleView;
    private MvConfig mvConfig;
    private MvPlayer.Controller mvPlayer;
    private VideoBean videoBean;
    private boolean bufferingEnded;
    private RecordEarVolumnView earVolumeView;
    private boolean correctionEnabled;
    private TextView accompanyModeView;
    private View lyricContainer;
    private ImageView promoImage;
    private PitchAdjustHelper pitchAdjustHelper;
    private long recordStartTime;
    private LyricController lyricController;
    private ImageView backgroundView;
    private long lastClickTime;
    private int recordFrom;
    private long playPosition;
    private long pausedPosition;
    private long recordedDuration;
    private boolean hasSong;
    private boolean hasSongNameArg;
    private boolean scoreMode;
    private boolean accompanyExpired;
    private boolean pendingResume;
    private boolean firstDeviceTip;
    private long lastResumeTime;
    private long lastPauseTime;
    private long lyricDelay;
    public String lyricId;
    private boolean lyricLoaded;
    private String recordPicUrl;
    private int practiceFrom;
    private int playSource;
    private boolean isRetry;
    private int songState;
    private EventLyricView.LyricListener lyricListener;

    /**
     * Each service callback holds the fragment weakly, so a binder stub kept by the playback
     * service does not keep a closed fragment alive; calls after collection are dropped.
     */
    public static class StartRecordCallback extends StartRecordListener.Stub {
        private WeakReference<RecordFragment> fragmentRef;

        StartRecordCallback(RecordFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onStartRecord() throws RemoteException {
            KtvLog.d("RecordFragment", "onStartRecord");
            // get() is called twice; the fragment could be collected between the two calls.
            if (fragmentRef.get() != null) {
                fragmentRef.get().onRecordPlayerStartRecord();
            }
        }
    }

    public static class StopCallback extends StopListener.Stub {
        private WeakReference<RecordFragment> fragmentRef;

        StopCallback(RecordFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onStop() throws RemoteException {
            if (fragmentRef.get() != null) {
                fragmentRef.get().onPlayerStopped();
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

    public static class CompletionCallback extends CompletionListener.Stub {
        private WeakReference<RecordFragment> fragmentRef;

        CompletionCallback(RecordFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onCompletion() throws RemoteException {
            if (fragmentRef.get() != null) {
                fragmentRef.get().onRecordFinished();
            }
        }
    }

    public static class ErrorCallback extends ErrorListener.Stub {
        private WeakReference<RecordFragment> fragmentRef;

        ErrorCallback(RecordFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onError(int what, int extra) throws RemoteException {
            KtvLog.d("RecordFragment", "Player Error:what=" + what + ",extra=" + extra);
            if (fragmentRef.get() != null) {
                KtvLog.d("RecordFragment",
                        "mFragment.get() Player Error:what=" + what + ",extra=" + extra);
                fragmentRef.get().onPlayerError(what, extra);
            }
        }
    }

    public static class InfoCallback extends InfoListener.Stub {
        private WeakReference<RecordFragment> fragmentRef;

        InfoCallback(RecordFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onInfo(int what, int extra) throws RemoteException {
            if (fragmentRef.get() != null) {
                // Info events from the player feed the record offset rather than a general info
                // handler.
                fragmentRef.get().setRecordOffset(what, extra);
            }
        }
    }

    /**
     * Starts the MV muted and not auto-playing, and keeps lyric sliding off until the first
     * buffering end. Does nothing beyond a log when no MV player exists.
     */
    private void startMvPlay() {
        if (mvPlayer == null) {
            DebugLog.d("RecordFragment", "startMVPlay null");
        } else {
            lyricView.setCanSlide(false);
            bufferingEnded = false;
            // Auto-play is off, so playback follows the listener rather than starting on its own.
            mvPlayer.setAutoPlay(false);
            mvPlayer.setListener(new MvPlayListener() {
                @Override
                public void onBufferingStart() {
                    // Buffering counts as a pause only for a KTV video with MV enabled while the
                    // accompaniment plays and the service reports play state 5; any other
                    // buffering leaves recording alone.
                    if (RecordFragment.this.videoBean.getIsKtv() == 1 && RecordFragment.this.mvConfig.isEnabled()
                            && KtvPlayerManager.isPlaying() && PlaybackService.getInstance().getPlayState() == 5) {
                        RecordFragment.this.onRecordStart();
                        RecordFragment.this.bufferingEnded = false;
                        RecordFragment.this.lyricView.setCanSlide(false);
                    }
                }

                @Override
                public void onBufferingEnd() {
                    // The flag makes the end-of-buffering work run once per buffering span;
                    // onBufferingStart and startMvPlay clear it again.
                    if (!RecordFragment.this.bufferingEnded) {
                        RecordFragment.this.bufferingEnded = true;
                        if (RecordFragment.this.getContentView() != null) {
                            // Posting moves the state checks and view changes onto the UI thread,
                            // and they read the play state as it is when the post runs, not when
                            // buffering ended.
                            RecordFragment.this.getContentView().post(new Runnable() {
                                @Override
                                public void run() {
                                    RecordFragment.this.lyricView.setCanSlide(true);
                                    // Play state 6 stops the recording, state 5 leaves it as it
                                    // is, and any other state resumes it.
                                    if (PlaybackService.getInstance().getPlayState() == 6) {
                                        RecordFragment.this.onRecordStop();
                                    } else if (PlaybackService.getInstance().getPlayState() == 5) {
                                        DebugLog.d("RecordFragment", "onBufferingEnd");
                                    } else {
                                        RecordFragment.this.onRecordResume();
                                    }
                                    // The guide is shown only in score mode while the promo image
                                    // is VISIBLE (0), and is hidden again after 3000 ms.
                                    if (RecordFragment.this.scoreMode && RecordFragment.this.tipsHelper != null
                                            && RecordFragment.this.promoImage.getVisibility() == 0) {
                                        RecordFragment.this.tipsHelper.showGuide(RecordFragment.this.promoImage);
                                        RecordFragment.this.promoImage.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                RecordFragment.this.tipsHelper.hideGuide();
                                            }
                                        }, 3000L);
                                    }
                                }
                            });
                        }
                    }
                }

                @Override
                public void onPrepared() {
                    // the MV plays without sound while recording
                    KtvPlayerManager.setVolume(0.0F);
                }

                @Override
                public void onPlayStart() {}

                @Override
                public void onPlayPause() {}

                @Override
                public void onError(int what, int extra) {
                    // The MV is retried only while the player allows it, a song and a valid MV
                    // exist, and the toggle's tag is "1". Each retry calls startMvPlay again, so
                    // retries end only when canRetry turns false.
                    if (RecordFragment.this.mvPlayer.canRetry() && RecordFragment.this.hasSong && RecordFragment.this.hasValidMv()
                            && "1".equals(RecordFragment.this.mvToggleView.getTag()) && RecordFragment.this.getContentView() != null) {
                        RecordFragment.this.getContentView().post(new Runnable() {
                            @Override
                            public void run() {
                                RecordFragment.this.startMvPlay();
                            }
                        });
                    }
                }

                @Override
                public void onCompletion() {}

                @Override
                public void onStop() {}
            });
            mvPlayer.play(videoBean, false, false);
        }
    }

    /**
     * Earback is on when a wired headset or a connected device is found, and off when neither is;
     * the volume tip check runs either way.
     */
    private void refreshEarback(boolean waitBeforeOpen) {
        boolean headsetOn = DensityUtils.isHeadsetOn(KGCommonApplication.getContext());
        boolean deviceConnected = earBackHelper.isDeviceConnected();
        if (!headsetOn && !deviceConnected) {
            tipsHelper.hideAll();
            tipsHelper.hideEarbackTip();
            earVolumeView.setVolumnIcon(true);
            earBackHelper.disable();
        } else {
            earVolumeView.setEarbackIcon(true);
            // The optional 200 ms wait comes before enabling earback and blocks the calling thread
            // for that time.
            if (waitBeforeOpen) {
                try {
                    Thread.sleep(200L);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
            }
            tipsHelper.hideEarbackTip();
            // Volume is synced only after enable, so it applies to the earback that is now open.
            earBackHelper.enable();
            earBackHelper.syncVolume();
        }
        showVolumeTips(headsetOn);
    }

    public void releaseEarBack() {
        if (earBackHelper != null) {
            earBackHelper.release();
        }
    }

    /**
     * Tips show only while the fragment is in the foreground. An input or output state of -5
     * counts as a device error.
     */
    private void showVolumeTips(boolean headsetOn) {
        if (isInForeground) {
            int inputState = AudioDeviceManager.getInstance().getInputState();
            int outputState = AudioDeviceManager.getInstance().getOutputState();
            int deviceError;
            if (inputState != -5 && outputState != -5) {
                deviceError = 0;
            } else {
                deviceError = 1;
            }
            // The device error tip is tried only on the first call with firstDeviceTip set; the
            // flag is cleared even when no error is shown.
            if (firstDeviceTip) {
                firstDeviceTip = false;
                if (deviceError != 0 && tipsHelper.showTip(earVolumeView, 0)) {
                    // The hide runs 3000 ms later and checks tipsHelper, as the helper may be gone
                    // by then.
                    uiHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (RecordFragment.this.tipsHelper != null) {
                                RecordFragment.this.tipsHelper.hideTip();
                            }
                        }
                    }, 3000L);
                }
            }
            // the volume tip is shown at most once a day
            long lastTipTime = KtvPrefs.getLong("keyRecordVolumnTip", 0L);
            // The day's timestamp is saved before showTip, so a tip that fails to show still uses
            // up the day.
            if (headsetOn && deviceError == 0 && !TimeUtils.isToday(lastTipTime)) {
                KtvPrefs.putLong("keyRecordVolumnTip", DeviceInfo.getCurrentTime());
                if (tipsHelper.showTip(earVolumeView, 1)) {
                    uiHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (RecordFragment.this.tipsHelper != null) {
                                RecordFragment.this.tipsHelper.hideTip();
                            }
                        }
                    }, 3000L);
                }
            }
        }
    }

    /**
     * Runs on a binder thread; only a live fragment with a view and activity reacts. The timer is
     * cancelled only when there is no song, and the bottom bar is disabled on the UI thread.
     */
    public void onPlayerStopped() {
        if (getContentView() != null && activity != null && isAlive()) {
            if (!hasSong && recordTimer != null) {
                recordTimer.cancel();
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    RecordFragment.this.bottomBar.setEnabled(false);
                }
            });
        }
    }

    /**
     * Earback mode is 0 with no headset and no connected device, else 1, and is sent to the
     * service once recording starts.
     */
    public void onRecordPlayerStartRecord() {
        int connectedMode = 1;
        if (getContentView() != null && activity != null && isAlive()) {
            KtvLog.d("RecordFragment", "onRecordPlayerStartRecord");
            ApmReporter.getInstance().start(ApmDataEnum.KTV_START_RECORD, true);
            ApmReporter.getInstance().setParam(ApmDataEnum.KTV_START_RECORD, -2L);
            int earbackMode = !DensityUtils.isHeadsetOn(activity) && !earBackHelper.isDeviceConnected() ? 0 : connectedMode;
            PlaybackService.getInstance().setEarbackMode(earbackMode);
        }
    }

    /**
     * Reads arguments and sets up the song or, with no song info key, the no-song mode that starts
     * recording at once. A present key with a null SongInfo finishes the fragment.
     */
    private void initArguments() {
        // Every recording writes to the same temp file, so a new recording replaces the last one.
        recordPath = TEMP_M4A_PATH;
        // The temp directory must exist before the service writes recordPath.
        FileUtils.mkdirs(KtvConstants.RECORD_TEMP_DIR);
        recordFrom = argsBundle.getInt(KtvIntent.KEY_RECORD_FROM, 0);
        singMode = argsBundle.getString(KtvIntent.KEY_SING_MODE, "");
        recordExtra = argsBundle.getString(KtvIntent.KEY_RECORD_EXTRA);
        recordPicUrl = argsBundle.getString("recordPicUrl");
        practiceFrom = argsBundle.getInt("recordPracticeFrom", AccompanyRouter.PRACTICE_FROM_RECORD);
        isSpecialSong = argsBundle.getBoolean(KtvIntent.KEY_IS_SPECIAL_SONG);
        if (isSpecialSong && originalSwitch != null) {
            originalSwitch.setSpecialSong(isSpecialSong);
        }
        // hasSong depends on the key being present, not on its value, which is checked below.
        hasSong = argsBundle.containsKey(KtvIntent.KEY_SONG_INFO);
        boolean skipEnterStat = argsBundle.getBoolean(KtvIntent.KEY_SKIP_ENTER_STAT);
        if (hasSong) {
            songInfo = (SongInfo) argsBundle.getParcelable(KtvIntent.KEY_SONG_INFO);
            if (songInfo == null) {
                finish();
                return;
            }
            if (pitchAdjustHelper != null) {
                pitchAdjustHelper.setSongId(songInfo.getSongId());
            }
            if (!skipEnterStat) {
                // The stat value joins song id, name, singer, hash key and best hash with '#'; for
                // id 12 it begins "12#".
                String statValue = String.valueOf(songInfo.getSongId()) + "#" + songInfo.getSongNameWithTag() + "#" + songInfo.getSingerName() + "#"
                        + songInfo.getHashKey() + "#" + songInfo.getBestHash();
                KtvLog.d("RecordFragment", statValue);
                KtvStat.onEventWithValue(activity, "ktv_record_enter", statValue);
                if (isChorusMode()) {
                    KtvStat.onEvent(activity, "ktv_record_enter_chorus");
                }
            }
            accompanyPath = argsBundle.getString(KtvIntent.KEY_ACCOMPANY_PATH);
            // The path must be read before the file check, which needs it.
            checkAccompanyFile();
            if (isSpecialSong) {
                titleView.setText(String.format("%s%s", songInfo.getSongName(), getString(com.zaltatro.ktv.R.string.ktv_record_title_suffix)));
            } else {
                titleView.setText(String.format("%s-%s", songInfo.getSingerName(), songInfo.getSongNameWithTag()));
            }
            originalSwitch.setSongInfo(songInfo);
            // Song state, lyrics and accompaniment load in parallel; downloadLyric passes
            // songState as it is now, before this request has returned.
            checkSongState(songInfo.getBestHash());
            downloadLyric();
            accompanimentHelper.loadAccompany(songInfo.getSongId(), songInfo.getHashKey());
            updateCorrectionState();
        } else {
            String statValue = String.valueOf(-1) + "#\u6e05\u55315\u5206\u949f##kgsingqc#kgsingqc";
            KtvLog.d("RecordFragment", statValue);
            KtvStat.onEventWithValue(activity, "ktv_record_enter", statValue);
            lyricView.setOnClickListener(this);
            bottomBar.setTipText("\u8f7b\u89e6\u5c4f\u5e55\u7ee7\u7eed\u5f55\u97f3");
            originalSwitch.showCleanSingMode();
            titleView.setText("\u6e05\u55315\u5206\u949f");
            onStartClicked();
        }
        accompanimentHelper.init();
        if (!hasSong) {
            if (!DeviceInfo.getChannelConfig().isNoShowKtvMainAdsByChannel()) {}
            // Without a song the promo image is always GONE (8).
            promoImage.setVisibility(8);
        }
        if (promoImage.getVisibility() == 0 && !DeviceInfo.getChannelConfig().isNoShowKtvMainAdsByChannel()) {}
    }

    /**
     * Correction is on only for a song with a feature hash, no source file, and NORMAL or
     * INVITE_SONG record mode. The enter stat is sent only on the change from off to on.
     */
    private void updateCorrectionState() {
        if (songInfo != null && !TextUtils.isEmpty(songInfo.getFeatureHash()) && !hasSourceFile() && (getRecordMode()
                == RecordType.NORMAL.getValue()
                || getRecordMode() == RecordType.INVITE_SONG.getValue())) {
            if (!correctionEnabled) {
                KtvStat.onEvent(activity, "ktv_correction_accompaniment_record_enter");
            }
            correctionEnabled = true;
            if (accompanyModeView != null) {
                accompanyModeView.setCompoundDrawablesWithIntrinsicBounds(null, null,
                        KtvIconLoader.getInstance().getDrawable(activity, 196648), null);
            }
        } else {
            correctionEnabled = false;
            if (accompanyModeView != null) {
                accompanyModeView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
        }
    }

    /**
     * Shows a toast when the accompaniment, or in chorus mode the chorus accompaniment, is
     * missing; accompanyExpired is then left unchanged.
     */
    private void checkAccompanyFile() {
        if (!FileUtils.exists(accompanyPath)) {
            ToastUtils.show(KGCommonApplication.getContext(),
                    "\u4f34\u594f\u6587\u4ef6\u4e0d\u5b58\u5728\uff0c\u8bf7\u9000\u51fa\u91cd\u8bd5\u6216\u5220\u9664\u4f34\u594f\u91cd\u65b0\u4e0b\u8f7d");
        } else if (isChorusMode() && !FileUtils.exists(chorusAccompanyPath)) {
            ToastUtils.show(KGCommonApplication.getContext(),
                    "\u4f34\u594f\u6587\u4ef6\u4e0d\u5b58\u5728\uff0c\u8bf7\u9000\u51fa\u91cd\u8bd5\u6216\u5220\u9664\u4f34\u594f\u91cd\u65b0\u4e0b\u8f7d");
        } else {
            // an accompaniment older than one day counts as expired
            File file = new File(accompanyPath);
            // 86400000 ms is 24 hours, measured from the file's last-modified time.
            if (System.currentTimeMillis() - file.lastModified() < 86400000L) {
                accompanyExpired = false;
            } else {
                accompanyExpired = true;
            }
        }
    }

    /**
     * Results are dropped once the fragment is no longer alive. A failed request sets song state
     * 3.
     */
    private void checkSongState(String hash) {
        new CheckSongStateProtocol(activity).request(hash, new CheckSongStateProtocol.Callback() {
            @Override
            public void onSuccess(CheckSongState state) {
                if (RecordFragment.this.isAlive() && state != null) {
                    RecordFragment.this.songState = state.getState();
                    RecordFragment.this.originalSwitch.setSongState(state.getState());
                    RecordFragment.this.originalSwitch.refresh();
                }
            }

            @Override
            public void onFail(int code, String message, ProtocolError error) {
                if (RecordFragment.this.isAlive()) {
                    RecordFragment.this.songState = 3;
                    RecordFragment.this.originalSwitch.setSongState(3);
                    RecordFragment.this.originalSwitch.refresh();
                }
            }
        });
    }

    /**
     * The score listener is set only when the delegate and its listener both exist; otherwise the
     * service keeps whatever listener it has.
     */
    private void bindScoreListener() {
        if (scoreDelegate != null && scoreDelegate.getScoreListener() != null) {
            PlaybackService.getInstance().setScoreListener(scoreDelegate.getScoreListener());
        }
    }

    public void showNoAccompanyDialog() {
        showSearchAccompanyDialog(null);
    }

    /**
     * A null message uses the default text. The search keyword comes from the song, else the
     * chorus opus, else the "songName" argument; with none of them the fragment finishes.
     */
    private void showSearchAccompanyDialog(String message) {
        String dialogMessage = message == null ? "\u627e\u4e0d\u5230\u8fd9\u4e2a\u4f34\u594f" : message;
        KtvDialogHelper.showConfirmDialog(activity, dialogMessage, "\u641c\u7d22\u4f34\u594f",
                new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface di, int which) {
                di.dismiss();
                String songName;
                if (RecordFragment.this.songInfo != null) {
                    songName = RecordFragment.this.songInfo.getSongName();
                } else if (RecordFragment.this.chorusOpusInfo != null) {
                    songName = RecordFragment.this.chorusOpusInfo.getOpusName();
                } else {
                    if (!RecordFragment.this.hasSongNameArg) {
                        RecordFragment.this.finish();
                        return;
                    }
                    songName = RecordFragment.this.argsBundle.getString("songName");
                }
                Bundle bundle = new Bundle();
                // The bundle key is "keywork", the spelling the search fragment reads.
                bundle.putString("keywork", songName);
                RecordFragment.this.replaceFragment(SearchSongFragment.class, bundle);
            }
        }, "\u53d6\u6d88", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface di, int which) {
                di.dismiss();
                RecordFragment.this.finish();
            }
        });
    }

    /**
     * Shows the loading tip, then downloads. On failure, chorus, snippet and source-file modes
     * hide the record views; other modes start recording without lyrics if playback is not already
     * active.
     */
    private void downloadLyric() {
        String singerName = songInfo.getSingerName();
        String songName = songInfo.getSongName();
        long playTime = songInfo.getPlayTime();
        String hashKey = songInfo.getHashKey();
        LyricDownloader.Callback callback = new LyricDownloader.Callback() {
            @Override
            public void onFail(int errorType) {
                if (RecordFragment.this.isAlive()) {
                    RecordFragment.this.showLyricError(errorType);
                    if (RecordFragment.this.isChorusMode()) {
                        ToastUtils.show(RecordFragment.this.activity,
                                "\u4e0b\u8f7d\u5408\u5531\u6b4c\u8bcd\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5");
                        RecordFragment.this.setRecordViewVisibility(8);
                    } else if (!RecordFragment.this.isSnippetMode() && !RecordFragment.this.hasSourceFile()) {
                        if (!RecordFragment.this.isPlaybackActive()) {
                            RecordFragment.this.onStartClicked();
                        }
                    } else {
                        ToastUtils.show(RecordFragment.this.activity,
                                "\u91cd\u5f55\u83b7\u53d6\u6b4c\u8bcd\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5");
                        RecordFragment.this.setRecordViewVisibility(8);
                    }
                }
            }

            @Override
            public void onSuccess(String lyricPath, String id) {
                if (RecordFragment.this.isAlive()) {
                    RecordFragment.this.showLyricView();
                    RecordFragment.this.lyricId = id;
                    // The delay uses the id just returned and falls back to song id 0 when
                    // songInfo has been cleared.
                    RecordFragment.this.lyricDelay = LyricDownloader.getLyricDelay(RecordFragment.this.lyricId, hashKey,
                            RecordFragment.this.songInfo != null ? RecordFragment.this.songInfo.getSongId() : 0);
                    RecordFragment.this.loadLyric(lyricPath, false);
                }
            }
        };
        showLyricLoading();
        LyricDownloader.download(lyricId, activity, songInfo.getSongId(), singerName, songName, playTime, hashKey, songState, callback);
    }

    private void showLyricLoading() {
        lyricTipView.setText("\u6b63\u5728\u83b7\u53d6\u6b4c\u8bcd...");
        lyricTipView.setVisibility(0);
        lyricTipView.setOnClickListener(null);
        lyricView.setVisibility(8);
    }

    /**
     * Error type 1 shows a tip that cannot be clicked; any other type makes the tip a retry
     * button. The lyric container takes clicks in both cases.
     */
    private void showLyricError(int errorType) {
        if (errorType == 1) {
            lyricTipView.setText("\u6682\u65e0\u6b4c\u8bcd\uff0c\u8fd0\u8425\u59b9\u7eb8\u4f1a\u5c3d\u5feb\u8865\u4e0a\u54d2");
            lyricTipView.setOnClickListener(null);
        } else {
            lyricTipView.setText("\u54ce\u54df\uff0c\u83b7\u53d6\u6b4c\u8bcd\u5931\u8d25\u4e86\uff0c\u70b9\u51fb\u91cd\u8bd5");
            lyricTipView.setOnClickListener(this);
        }
        lyricTipView.setVisibility(0);
        lyricView.setVisibility(8);
        lyricContainer.setOnClickListener(this);
        bottomBar.setTipText("\u8f7b\u89e6\u5c4f\u5e55\u7ee7\u7eed\u5f55\u97f3");
    }

    /**
     * Removes the container click handler set by showLyricError, so taps on the lyrics no longer
     * go to it.
     */
    private void showLyricView() {
        lyricTipView.setVisibility(8);
        lyricTipView.setOnClickListener(null);
        lyricView.setVisibility(0);
        lyricContainer.setOnClickListener(null);
        bottomBar.setTipText("\u8f7b\u6309\u6b4c\u8bcd\u533a\u57df\u7ee7\u7eed\u5f55\u5531");
    }

    public boolean hasSecondaryLyric() {
        return lyricView.getCanUseType().contains(LyricLanguage.SECONDARY);
    }

    /**
     * False when the tip view is null, so a missing view is not read as hidden.
     */
    private boolean isLyricTipHidden() {
        return lyricTipView != null && !lyricTipView.isShown();
    }

    /**
     * Needs songInfo to be set whenever scoreMode is true.
     */
    private boolean canShowPitch() {
        return scoreMode && songInfo.getHasPitch() == 1;
    }
}

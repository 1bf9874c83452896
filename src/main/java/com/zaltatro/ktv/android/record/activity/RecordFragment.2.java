package com.zaltatro.ktv.android.record.activity;

import android.bluetooth.BluetoothDevice;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zaltatro.android.voicehelper.VoiceHelperManager;
import com.zaltatro.android.voicehelper.listener.VoiceHelperListener;
import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmReporter;
import com.zaltatro.common.base.annotation.ModuleId;
import com.zaltatro.common.permission.PermissionHandler;
import com.zaltatro.common.skinpro.color.SkinColorKeys;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.utils.BitmapUtil;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.utils.audio.RecordSoLoader;
import com.zaltatro.dto.sing.opus.ChorusOpusInfo;
import com.zaltatro.dto.sing.song.newsongs.RespSongStatus;
import com.zaltatro.dto.sing.song.songs.SongPitchV2;
import com.zaltatro.framework.lyric.LyricData;
import com.zaltatro.framework.lyric.LyricParser;
import com.zaltatro.ktv.KtvResources;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.constant.KtvConstants;
import com.zaltatro.ktv.android.common.constant.KtvIntent;
import com.zaltatro.ktv.android.common.download.DownloadDao;
import com.zaltatro.ktv.android.common.helper.KtvLog;
import com.zaltatro.ktv.android.common.lyric.KtvNewLyricView;
import com.zaltatro.ktv.android.common.user.UserSession;
import com.zaltatro.ktv.android.common.widget.KtvThreePointView;
import com.zaltatro.ktv.android.common.widget.MarqueeTextView;
import com.zaltatro.ktv.android.player.VideoPlayerView;
import com.zaltatro.ktv.android.protocol.core.ProtocolError;
import com.zaltatro.ktv.android.protocol.kugou.entity.ChorusLyricEntity;
import com.zaltatro.ktv.android.protocol.song.pitch.SongPitchCallback;
import com.zaltatro.ktv.android.record.chorus.ChorusDataHelper;
import com.zaltatro.ktv.android.record.dialog.RecordHost;
import com.zaltatro.ktv.android.record.entity.ChorusRecordDepartEntity;
import com.zaltatro.ktv.android.record.entity.SongScoreCollectEntity;
import com.zaltatro.ktv.android.record.helper.AccompanyControl;
import com.zaltatro.ktv.android.record.helper.AccompanyLoader;
import com.zaltatro.ktv.android.record.helper.AccompanyRouter;
import com.zaltatro.ktv.android.record.helper.RecordActionTrace;
import com.zaltatro.ktv.android.record.helper.RecordDialogHelper;
import com.zaltatro.ktv.android.record.helper.RecordPlaybackHelper;
import com.zaltatro.ktv.android.record.helper.RecordPlayerHelper;
import com.zaltatro.ktv.android.record.helper.RecordWindowHelper;
import com.zaltatro.ktv.android.record.helper.RowIndexCalculator;
import com.zaltatro.ktv.android.record.helper.SongScoreDelegate;
import com.zaltatro.ktv.android.record.view.KtvSimpleTextView;
import com.zaltatro.ktv.android.share.ShareConfig;
import com.zaltatro.ktv.framework.common.entity.InviteMsgSongInfo;
import com.zaltatro.ktv.framework.common.entity.RecordParam;
import com.zaltatro.ktv.framework.common.entity.SongInfo;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;
import com.zaltatro.ktv.framework.common.util.LyricDao;
import com.zaltatro.ktv.framework.common.util.PreferenceUtils;
import com.zaltatro.ktv.framework.service.CompletionListener;
import com.zaltatro.ktv.framework.service.ErrorListener;
import com.zaltatro.ktv.framework.service.OnPreparedListener;
import com.zaltatro.ktv.framework.service.OnStartRecordListener;
import com.zaltatro.ktv.framework.service.PlayControlProtocolListener;
import com.zaltatro.ktv.framework.service.PlaybackService;
import com.zaltatro.ktv.statistics.KtvStatistics;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

@ModuleId(id = 391343823)
public class RecordFragment extends KtvBaseTitleFragment
        implements View.OnClickListener, RecordHost {
    private ImageView animIcon;
    private int comeFrom;
    private TextView feedbackView;
    private TextView actionTextView;
    private RespSongStatus songStatus;
    private boolean isDirectRecord;
    private boolean hideScore;
    private boolean isHeadsetMode;
    private int bluetoothState;
    private long chorusRecordStart;
    private long chorusRecordEnd;
    private long lyricDoneTime;
    private int snippetFlag;
    private boolean commitFlag;
    private SongScoreDelegate scoreHelper;

    private boolean flagAb;
    private boolean fromTingCommit;
    private boolean hasPitch;
    private boolean hasUserSeek;
    private VoiceHelperManager.Listener bluetoothListener;
    private boolean inWhiteList;
    private Bundle argumentBundle;//当前Fragment的参数
    /**
     * 进入录唱的来源
     */
    private int fromPage;
    private int accompanyVolume;
    private int currentStep;
    private boolean isChorus;
    private int isPartlyRecord;

    private boolean hasAccompany;
    private boolean autoResume;
    private String recordSourceFile;//录歌来源

    private boolean isVolumeEnabled;

    private long lyricAdjust;


    private LyricParser lyricController;

    private SongInfo songInfo;
    private RecordParam recordParam;

    private int chorusStatus;
    private long partRecordStart;//部分录唱的开始时间
    private long partRecordEnd;//部分录唱的结束时间
    private boolean isRecordComplete;
    public String lyricId;

    private VideoPlayerView.PlayerEvents karaokePlayer;

    private ChorusDataHelper chorusDataHelper;

    private ProgressBar loadingProgress;
    private MarqueeTextView marqueeTitle;
    private KtvSimpleTextView tipsTextView;
    private View contentView;
    private String recordName;
    private boolean loaded;
    private KtvNewLyricView lyricView;
    private LyricData lyricData;
    private int currentMode;
    private ArrayList<ChorusRecordDepartEntity> departEntities;
    private ChorusOpusInfo chorusOpusInfo;
    private View contentView2;
    private RecordDialogHelper dialogHelper;
    private AccompanyLoader accompanyLoader;
    private RecordPlaybackHelper playbackHelper;
    private RecordPlayerHelper playerHelper;
    private AccompanyControl accompanyControl;
    private String chorusFilePath;
    private String chorusExtra;
    private BluetoothDevice bluetoothDevice;
    private ImageView altRecordView;
    private final String fragmentTag;
    private long startTimeMillis;
    private int exitState;
    private long recordDuration;
    private long chorusStartTime;
    private float touchDownX;
    private float touchDownY;
    private final VoiceHelperListener eqListener;


    public SongScoreDelegate getRecordController() {
        return scoreHelper;
    }

    @Override
    public boolean hasMenu() {
        return false;
    }

    public boolean canSlide() {
        return hasSourceFile();
    }

    public SongInfo getSongInfo() {
        return songInfo;
    }

    public boolean isSnippetMode() {
        return chorusStatus == 1;
    }

    public boolean hasSourceFile() {
        return !TextUtils.isEmpty(recordSourceFile);
    }

    public boolean isLoaded() {
        return loaded;
    }

    private boolean hasParts() {
        return exitState > 0;
    }

    public void setSongInfo(SongInfo songInfo) {
        argumentBundle.putParcelable(KtvIntent.SONG_INFO, songInfo);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (VoiceHelperManager.getInstance().isActive()) {
            VoiceHelperManager.getInstance().registerVoiceHelperListener(eqListener);
            bluetoothDevice = VoiceHelperManager.getInstance().getConnectedDevice();
        }
        VoiceHelperManager.getInstance().registerListener(bluetoothListener);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (activity != null) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        return inflater.inflate(KtvResources.LayoutRes.ktv_record_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        KtvLog.debug("RecordFragment", "onViewCreated");
        RecordWindowHelper.init();
        viewCreated = true;
        setupTitleBar();
        getTitleBar().reset();

        lyricController = LyricParser.getInstance();
        // 初始化需要的UI变量数据
        Bundle arguments = getArguments();
        argumentBundle = arguments;
        if (savedInstanceState != null && savedInstanceState.containsKey(KtvIntent.SONG_INFO)) {
            argumentBundle = savedInstanceState;
        }

        actionTextView = getTitleBar().getActionView();

        recordSourceFile = argumentBundle.getString("recordSourceFile", "");
        chorusRecordStart = argumentBundle.getLong("recordSourceFilePartStartTime", 0L);
        chorusRecordEnd = argumentBundle.getLong("recordSourceFilePartEndTime", 0L);
        lyricDoneTime = argumentBundle.getLong("recordSourceFileLyricDoneTime", 0L);
        snippetFlag = argumentBundle.getInt("recordSourceFileIsSnippet", 0);
        fromPage = argumentBundle.getInt("from_fragment_page", AccompanyRouter.PAGE_NONE);

        accompanyVolume = argumentBundle.getInt("search_res_index", -1);
        // 是否是部分录唱
        partRecordStart = argumentBundle.getLong("record_start", 0L);
        // Defaults to Integer.MAX_VALUE, so with no "record_end" argument the range is open-ended;
        // onNewBundle treats start 0 with end MAX_VALUE as "no partial range".
        partRecordEnd = argumentBundle.getLong("record_end", Integer.MAX_VALUE);
        chorusStatus = argumentBundle.getInt("isSnippet");
        isPartlyRecord = argumentBundle.getInt("isPartlyRecord");
        isRecordComplete = argumentBundle.getBoolean("is_record_complete");
        currentStep = argumentBundle.getInt("go_other_fragment", 0);
        hideScore = argumentBundle.getBoolean("hideScore", false);
        lyricId = argumentBundle.getString("lyricID", "0");
        songStatus = (RespSongStatus) argumentBundle.getParcelable("recordSongStatus");
        if ("1".equals(argumentBundle.getString(KtvIntent.DIRECT_RECORD, ""))) {
            isDirectRecord = true;
        }
        if (argumentBundle.containsKey(KtvIntent.LYRIC_ADJUST)) {
            lyricAdjust = argumentBundle.getLong(KtvIntent.LYRIC_ADJUST);
        }
        if (songStatus != null) {
            commitFlag = songStatus.getIsFreq() == 1;
            isVolumeEnabled = songStatus.getNeedEvaluate() == 1;
        }


        currentMode = BitmapUtil.convertColor(SkinManager.getInstance().getColor(SkinColorKeys.PRIMARY));

        sendRecordMode();
        initLyricSizes();
        // 初始化View
        bindViews(view);
        activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        registerReceivers();

        ShareConfig.shared = false;
        inWhiteList = PreferenceUtils.getBoolean("keyIsInWhiteList", false);
        if (inWhiteList && UserSession.getUserId() > 0) {
            KtvStatistics.onEvent(activity, "ktv_activity_feedback_record", comeFrom == 7 ? "1" : "2");
            feedbackView.setVisibility(View.VISIBLE);
        }
    }

    private int cellMargin;
    private int lastPositionIndex;

    private void initLyricSizes() {
        cellMargin = PreferenceUtils.getInt(KtvIntent.CELL_MARGIN, 12);
        lastPositionIndex = PreferenceUtils.getInt(KtvIntent.LAST_POSITION_INDEX, 18);
    }

    @Override
    public void onNewBundle(Bundle args) {
        super.onNewBundle(args);
        KtvLog.debug("RecordFragment", "onNewBundle");
        Bundle bundle = getArguments();
        long partialStart = bundle.getLong("record_start", 0L);
        long partialEnd = bundle.getLong("record_end", Integer.MAX_VALUE);
        KtvLog.debug("RecordFragment", "partRecordStart:" + partialStart + " partRecordEnd:" + partialEnd);
        // Start 0 with end Integer.MAX_VALUE means no range was given, so any pending headset menu
        // is shown again and nothing else changes.
        if (partialStart == 0L && partialEnd == Integer.MAX_VALUE) {
            if (isHeadsetMode && dialogHelper != null) {
                dialogHelper.showRecordMenu(1, contentView2);
                isHeadsetMode = false;
            }
        } else if (partialStart >= partialEnd) {
            ToastUtils.showShort(activity, "片段开始时间不能大于结束时间!");
            if (isHeadsetMode && dialogHelper != null) {
                dialogHelper.showRecordMenu(1, contentView2);
                isHeadsetMode = false;
            }
        } else {
            if (DebugLog.enabled) {
                DebugLog.log("getRecordTotalTime restart:" + partialEnd);
            }
            hasUserSeek = true;
            // Switching to partial recording: chorusStatus 1 is what isSnippetMode() and
            // initScoreController() read as snippet mode.
            chorusStatus = 1;
            updateCorrectionIcon();
            KtvLog.debug("RecordFragment", "片段录唱isSnippet=IS_SNIPPET_RECORD");
            // 更新数据
            partRecordStart = partialStart;
            partRecordEnd = partialEnd;
            // Both ends are cast to int, so an end past Integer.MAX_VALUE milliseconds would wrap;
            // the default end of Integer.MAX_VALUE itself fits.
            lyricView.setPlayRange((int) partRecordStart, (int) partRecordEnd);
            updateLyricHint(lyricData);
            updateKtvButton();
            // Recording is reset before the new range is pushed to the score helper, so scoring
            // restarts from the new start rather than mid-take.
            resetRecording();
            // false keeps the lyric data already in the score helper and only narrows its range;
            // true would reload lyricData first.
            setRecordRange(false);
            if (scoreHelper != null) {
                scoreHelper.setPartialRecord(true);
            }
        }
    }

    @Override
    public void onFragmentFirstStart() {
        super.onFragmentFirstStart();

        // Without the native recording library nothing can record, so the fragment exits before
        // any permission request or source loading.
        if (!RecordSoLoader.isReady()) {
            exitWithError();
            ToastUtils.showLong(activity, "录音so没有准备好，请试试重新进入录音");
            return;
        }

        if (PermissionHandler.hasStoragePermission(getContext())) {
            KtvConstants.init();
            initRecordSource();
        } else {
            // The same runnable is passed for both grant and denial, so it checks the permission
            // again itself and exits if it is still missing.
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    if (PermissionHandler.hasStoragePermission(getContext())) {
                        KtvConstants.init();
                        initRecordSource();
                    } else {
                        ToastUtils.show(getContext(), "SD卡访问失败");
                        exitWithError();
                    }
                }
            };
            PermissionHandler.requestPermission(getContext(), "android.permission.WRITE_EXTERNAL_STORAGE", "青禾播放器需要获取您的存储权限保证作品正常试听/伴奏正常下载", runnable, runnable);
        }
    }

    private void initRecordSource() {
        // The permission callback may arrive after the view is gone; marqueeTitle is set by
        // bindViews, so null means the views were never bound.
        if (!isAlive() || marqueeTitle == null) {
            return;
        }
        // argumentBundle is normally set in onViewCreated; the fallback covers a call before that.
        if (argumentBundle == null) {
            argumentBundle = getArguments();
        }
        // isChorus only means a SONG_INFO parcel is present in the arguments; the "合唱" chorus path
        // is chosen separately by isChorusMode().
        isChorus = argumentBundle.containsKey(KtvIntent.SONG_INFO);
        hasAccompany = argumentBundle.containsKey(KtvIntent.INVITE_SONG_INFO);
        flagAb = argumentBundle.getBoolean("fromTing", false);
        fromTingCommit = argumentBundle.getBoolean("fromTingCommit", false);
        comeFrom = argumentBundle.getInt("come_from", 1);
        KtvLog.debug("RecordFragment", "isFromTing:" + flagAb + " mComeFrom:" + comeFrom + " mHasMp3:" + isChorus + " mHasInvite:" + hasAccompany);
        if (fromTingCommit) {
            altRecordView.setVisibility(View.VISIBLE);
            contentView.setVisibility(View.GONE);
        }
        // Defaults to 2; only the "fromTing" branch lowers it to 1.
        RecordActionTrace.startCount = 2;
        if (hasAccompany) {
            InviteMsgSongInfo inviteInfo = argumentBundle.getParcelable(KtvIntent.INVITE_SONG_INFO);
            // An INVITE_SONG_INFO key whose value is null is treated as fatal for this screen.
            if (inviteInfo == null) {
                exitWithError();
            } else {
                accompanyControl.setInviteInfo(inviteInfo);
                // An invite song id of -1 skips the song lookup and records with what is already
                // known.
                if (isChorus || inviteInfo.getInviteSongId() == -1) {
                    prepareRecording();
                } else {
                    playerHelper.hideHeader();
                    // 本地没有歌曲时，先通过songId获取歌曲信息
                    requestSongInfo(inviteInfo.getInviteSongId());
                }
                // Set on both paths, so the invite control has the playback helper whether
                // recording starts now or after requestSongInfo returns.
                accompanyControl.setPlaybackHelper(playbackHelper);
            }
        } else if (flagAb) {
            RecordActionTrace.startCount = 1;
            if (isChorus) {
                prepareRecording();
            } else {
                // Reports -2 for accompaniment loading when the "fromTing" path has no local song
                // info and must load the accompaniment first.
                ApmReporter.getInstance().report(ApmDataEnum.ACCOMPANY_LOAD, -2L);
                playerHelper.hideHeader();
                String songName = argumentBundle.getString("songName");
                String singerName = argumentBundle.getString("singerName");
                String hash = argumentBundle.getString("hash");
                String sourcePath = argumentBundle.getString("sourcePath");
                long mixId = argumentBundle.getLong("mixId");
                String language = argumentBundle.getString("language");

                accompanyLoader.loadAccompaniment(songName, singerName, hash, sourcePath, flagAb,
                        mixId, language);
            }
        } else {
            if (isChorusMode()) {
                chorusOpusInfo = (ChorusOpusInfo) argumentBundle.getParcelable(KtvIntent.CHORUS_OPUS_INFO);
                KtvLog.debug("RecordFragment", "合唱");
                chorusDataHelper.setChorusOpusInfo(chorusOpusInfo);
                if (argumentBundle.containsKey(KtvIntent.CHORUS_LYRIC)) {
                    ChorusLyricEntity lyricInfo = argumentBundle.getParcelable(KtvIntent.CHORUS_LYRIC);
                    chorusDataHelper.setChorusLyric(lyricInfo);
                }
                if (argumentBundle.containsKey(KtvIntent.CHORUS_DEPARTS)) {
                    departEntities = argumentBundle.getParcelableArrayList(KtvIntent.CHORUS_DEPARTS);
                }
                // chorusOpusInfo is read without a null check, so the chorus path needs
                // CHORUS_OPUS_INFO in the arguments.
                chorusFilePath = chorusOpusInfo.getVocalOpusHash();
                chorusExtra = argumentBundle.getString(KtvIntent.CHORUS_EXTRA);
                if (isChorus) {
                    prepareRecording();
                } else {
                    playerHelper.hideHeader();
                    accompanyLoader.recordChorusOpus(chorusOpusInfo, flagAb);
                }
            } else {
                prepareRecording();
            }
        }
    }

    private boolean hasScoreCollect() {
        return argumentBundle != null && argumentBundle.containsKey(KtvIntent.SCORE_COLLECT);
    }

    private void initScoreController() {
        // Scoring is set up only when song info is present and the score is not hidden; the
        // delegate is created once and reused on later calls.
        if (isChorus && songInfo != null && !hideScore) {
            if (scoreHelper == null) {
                scoreHelper = new SongScoreDelegate(activity, contentView2);
                scoreHelper.setPitchRequestType(bluetoothState);
                scoreHelper.setLyricData(lyricData);
                scoreHelper.setLyricAdjust(lyricAdjust);
                // The delegate receives chorusStartTime as its song end time.
                scoreHelper.setSongEndTime(chorusStartTime);
                scoreHelper.updateLyricTimeRange();

                if (hasScoreCollect()) {
                    scoreHelper.setPkMode(true);
                    SongScoreCollectEntity collectEntity = (SongScoreCollectEntity) argumentBundle.getParcelable(KtvIntent.SCORE_COLLECT);
                    scoreHelper.setScoreCollect(collectEntity);
                }
                // Snippet mode also reaches the score helper via onNewBundle, so both entry points
                // mark it as partial.
                if (chorusStatus == 1) {
                    scoreHelper.setPartialRecord(true);
                }
                // An empty opus hash is sent when there is no chorus opus.
                scoreHelper.requestPitch(songInfo.getSongId(), songInfo.getHashKey(), chorusOpusInfo != null ? chorusOpusInfo.getOpusHash() : "", songInfo.getBitRate(), new SongPitchCallback() {
                    @Override
                    public void onPitchLoaded(SongPitchV2 songPitch) {
                        // A null response, a null pitch list or an empty pitch list all count as
                        // "no pitch"; hasPitch is stored on songInfo as 0 or 1.
                        if (songPitch == null || songPitch.getSongPitchList() == null
                                || CollectionUtils.isEmpty(songPitch.getSongPitchList().getPitchList())) {
                            songInfo.setHasPitch(0);
                        } else {
                            songInfo.setHasPitch(1);
                        }

                        refreshScore();

                        // The chorus path saves the song together with its opus info; every other
                        // path saves only the song.
                        if (isChorusMode() && chorusOpusInfo != null) {
                            DownloadDao.getInstance(activity).save(songInfo, chorusOpusInfo);
                        } else {
                            LyricDao.save(songInfo);
                        }

                        if (songInfo.getHasPitch() == 1) {
                            hasPitch = true;
                            if (scoreHelper != null) {
                                // The display mode depends on whether there is a recording source
                                // file or comeFrom is 6.
                                scoreHelper.applyDisplayMode(hasSourceFile() || comeFrom == 6);
                            }
                        } else {
                            hasPitch = false;
                        }
                        // isKeyLocked is set on success and on error alike, so it marks that the
                        // pitch request has finished, not that it succeeded.
                        isKeyLocked = true;
                    }

                    @Override
                    public void onPitchError(int errCode, String errMsg, ProtocolError error) {
                        isKeyLocked = true;
                    }
                });
            }
            // This listener is attached on every call, even when the score helper already existed.
            playbackHelper.getThreePointView().setOnVisibilityChanged(new KtvThreePointView.OnVisibilityChanged() {
                @Override
                public void onVisibilityChanged(int visibility) {
                    if (DebugLog.enabled) {
                        DebugLog.log("3个小圆点:" + visibility);
                    }
                    if (visibility == View.VISIBLE) {
                        if (DebugLog.enabled) {
                            DebugLog.log("3个小圆点倒数开始");
                        }
                        // Pausing and resuming by countdown dots happens only when the song has
                        // pitch data.
                        if (hasPitch) {
                            // Waits 100 ms and checks that the dots are still visible, so a quick
                            // show and hide does not pause the score.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (playbackHelper.getThreePointView().getVisibility() == View.VISIBLE) {
                                        updateRecordState(false);
                                    }
                                }
                            }, 100);
                        }
                    } else {
                        if (DebugLog.enabled) {
                            DebugLog.log("3个小圆点倒数结束");
                        }
                        if (hasPitch) {
                            // When the dots disappear the score resumes and its song start time is
                            // cleared.
                            updateRecordState(true);
                            if (scoreHelper != null) {
                                scoreHelper.clearSongBeginTime();
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * The audio effect follows the running state and the paused flag is its opposite.
     */
    private void updateRecordState(boolean running) {
        if (scoreHelper != null) {
            scoreHelper.setAudioEffect(running);
            scoreHelper.setPaused(!running);
        }
    }

    private void refreshScore() {
        if (hasScoreCollect() && scoreHelper != null) {
            scoreHelper.loadScoreCollect();
        }
    }

    private void onRecordResume() {
        // Pitch drawing stops before the score is finished, and the PK result is reported only
        // after the recording has been loaded.
        pauseRecord();

        if (scoreHelper != null) {
            scoreHelper.finishScoreRecord();
            if (isLoaded()) {
                scoreHelper.reportPkResult();
            }
        }
    }

    /**
     * true reloads the full lyric data into the helper before the range is set; false only changes
     * the range.
     */
    private void setRecordRange(boolean without) {
        if (scoreHelper != null) {
            if (without) {
                scoreHelper.setLyricData(lyricData);
            }
            scoreHelper.setLyricRange(partRecordStart, partRecordEnd, without);
        }
    }


    private void updateRecordPosition(long time, boolean isPlaying) {
        if (scoreHelper != null) {
            scoreHelper.updateScore(time, isPlaying);
        }
    }

    private void setRecordOffset(long time, int offset) {
        if (scoreHelper != null) {
            scoreHelper.updatePitchTime(time, offset);
        }
    }

    private void pauseRecord() {
        if (scoreHelper != null) {
            scoreHelper.pausePitchView();
        }
    }

    /**
     * Listeners are bound only after the intent data is read, so click handlers see the song
     * state.
     */
    public void prepareRecording() {
        initFromIntent();
        bindClickListeners();
    }

    private boolean isPaused;


    @Override
    public void onResume() {
        super.onResume();
        RowIndexCalculator.Stats.reset();
        if (activity != null) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        KtvLog.debug("RecordFragment", "onResume");
        // When isPaused is true, player listeners are not attached again and the karaoke player is
        // not restarted.
        if (!isPaused) {
            // Player listeners are attached 500 ms after resume, not immediately.
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    initPlayerListeners();
                }
            }, 500);
            // Playback state 6 triggers a notification refresh.
            if (PlaybackService.getInstance().getState() == 6) {
                updateNotification();
            }
            // The karaoke player is restarted only while this fragment is the current one.
            if (karaokePlayer != null && getCurrentFragment() == this) {
                karaokePlayer.onStart();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        KtvLog.debug("RecordFragment", "onPause recordTime:" + recordTime);
        if (activity != null) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        // On pause the score is put back into running state before any automatic pause of the
        // recording.
        updateRecordState(true);

        if (viewCreated && autoResume) {
            pauseRecordingAndRefresh();
        }
        // On pause the karaoke player receives onCompletion.
        if (karaokePlayer != null) {
            karaokePlayer.onCompletion();
        }
    }

    private long recordTime;

    private boolean isKeyLocked;

    /**
     * The service callbacks below hold the fragment only weakly, so a pending callback does not
     * keep a closed fragment alive, and a call after it is collected is ignored.
     */
    public static class StartRecordCallback extends OnStartRecordListener.Stub {
        private WeakReference<RecordFragment> fragmentRef;

        StartRecordCallback(RecordFragment fragment) {
            this.fragmentRef = new WeakReference<RecordFragment>(fragment);
        }

        @Override
        public void onStartRecord() throws RemoteException {
            KtvLog.debug("RecordFragment", "onStartRecord");
            // get() is called twice, so the fragment may be collected between the check and the
            // call.
            if (fragmentRef.get() != null) {
                fragmentRef.get().onRecordStarted();
            }
        }
    }

    public static class RecordStopCallback extends PlayControlProtocolListener.Stub {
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

    public static class PreparedCallback extends OnPreparedListener.Stub {
        private WeakReference<RecordFragment> fragmentRef;

        PreparedCallback(RecordFragment fragment) {
            this.fragmentRef = new WeakReference<RecordFragment>(fragment);
        }

        @Override
        public void onPrepared() throws RemoteException {
            KtvLog.debug("RecordFragment", "onPrepared");
            if (fragmentRef.get() != null) {
                fragmentRef.get().onPlayerPrepared();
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

    public static class PlayerErrorCallback extends ErrorListener.Stub {
        private WeakReference<RecordFragment> fragmentRef;

        PlayerErrorCallback(RecordFragment fragment) {
            this.fragmentRef = new WeakReference<RecordFragment>(fragment);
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
}

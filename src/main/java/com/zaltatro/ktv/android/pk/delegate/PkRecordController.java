/*
 * Runs one user's side of a karaoke PK round. It loads the user's own song info, lyric,
 * accompaniment and climax range. It plays the rival's recording with the rival's lyric, records
 * the user over the climax segment, then merges, converts and uploads that take. Own-song loading
 * starts at loadPkInfo and rival loading at loadRivalSong and loadRivalAudio, and both report to
 * PkRecordCallback. A main-looper Handler drives timing: it polls the record position, advances
 * the lyric, shows pitch rects, runs the percentage countdown and forwards score events. Listeners
 * on the shared AudioScoreService send service events back here, and release must be called to
 * detach them and stop late callbacks through the alive flag.
 */
package com.zaltatro.ktv.android.pk.delegate;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.android.child.pk.bean.PkInfoBean;
import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.android.kuqun.util.KuqunToastUtils;
import com.zaltatro.android.netmusic.accompaniment.protocol.ClimaxInfoProtocol;
import com.zaltatro.android.ugc.UgcUploader;
import com.zaltatro.android.ugc.upload.entity.UploadEntity;
import com.zaltatro.common.apm.model.net.NetErrorInfo;
import com.zaltatro.common.app.foreground.AppForegroundManager;
import com.zaltatro.common.app.foreground.listener.ForegroundListener;
import com.zaltatro.common.utils.BackgroundExecutor;
import com.zaltatro.common.utils.DimenUtils;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.LogUtils;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.common.utils.UrlEncoder;
import com.zaltatro.dto.sing.song.songs.SongPitchV2;
import com.zaltatro.fanxing.core.common.utils.FxFileUtils;
import com.zaltatro.fanxing.core.common.utils.FxToastUtils;
import com.zaltatro.framework.lyric.LyricController;
import com.zaltatro.framework.lyric.LyricData;
import com.zaltatro.framework.lyric.LyricInfo;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.app.KtvRecordEntrance;
import com.zaltatro.ktv.android.common.constant.KtvConstants;
import com.zaltatro.ktv.android.common.log.DownloadUrlFetcher;
import com.zaltatro.ktv.android.common.util.JsonUtils;
import com.zaltatro.ktv.android.common.log.RuntimePermissionHelper;
import com.zaltatro.ktv.android.common.lyric.KtvNewLyricView;
import com.zaltatro.ktv.android.common.upload.IntHolder;
import com.zaltatro.ktv.android.common.upload.UploadFileLogic;
import com.zaltatro.ktv.android.common.widget.KtvThreePointView;
import com.zaltatro.ktv.android.pk.KtvPkPlayer;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.song.SongPitchProtocol;
import com.zaltatro.ktv.android.record.helper2.LyricDataUtil;
import com.zaltatro.ktv.android.record.helper.SongScoreDelegate;
import com.zaltatro.ktv.android.song.LyricHelper;
import com.zaltatro.ktv.framework.common.entity.SongInfo;
import com.zaltatro.ktv.framework.common.util.AudioFileHelper;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;
import com.zaltatro.ktv.framework.service.AudioScoreService;
import com.zaltatro.ktv.framework.service.MergeListener;
import com.zaltatro.ktv.framework.service.OnCompletionListener;
import com.zaltatro.ktv.framework.service.OnErrorListener;
import com.zaltatro.ktv.framework.service.OnInfoListener;
import com.zaltatro.ktv.framework.service.OnPreparedListener;
import com.zaltatro.ktv.framework.service.OnStartRecordListener;
import com.zaltatro.ktv.framework.service.PlayControlProtocolListener;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Locale;

/**
 * PK录制控制器
 * 负责伴奏录制、对方录音播放、录音合成转换与上传
 */

public class PkRecordController {
    private static final String TAG = "PKRecord";
    /**
     * Percentage shown by the countdown; MSG_COUNTDOWN_TICK raises it by one per tick and caps it
     * according to convertState.
     */
    private int progressPercent = 0;
    /**
     * Only onMergeComplete (1), the EventBus conversion-success event (2) and the upload success
     * callback (3) change it; the countdown reads it to decide how far it may climb.
     */
    private int convertState = 0; //0未开始，1合成完成，2转换完成，3上传完毕

    /**
     * Receives every result of the controller; several methods call it from network and service
     * callbacks without a null check, so it must be set for the controller's whole life.
     */
    public static interface PkRecordCallback {
        void onProgressUpdate(int progress, int secondaryProgress);

        void onStateChanged(int state);

        void onRecordSaved();

        void onError(String error);

        void onPlayFinished();

        void onPlayResumed();

        void onRecordReady();

        void onRecordEnd();
    }

    /**
     * Set once in the constructor and only read afterwards.
     */
    protected PkRecordCallback callback;

    /**
     * 播放对方录音
     */
    public KtvPkPlayer player;

    //播放各阶段监听
    private PkProgressListener progressListener;
    /**
     * Created once by initPlayer and kept until release nulls it, so calling initPlayer again
     * reuses the same listener objects.
     */
    private PkCompleteListener completeListener;
    private PkPreparedListener preparedListener;

    private LyricController lyricManager;                //歌词manager
    private KtvNewLyricView lyricView;                 //歌词view
    /**
     * Time added to the rival player's position before it is handed to the lyric; setSegment sets
     * it to the start of the rival's segment.
     */
    private long lyricStart;
    /**
     * Rival lyric loaded by loadRivalSong; setSegment shows it, and startRecording switches the
     * shared lyric manager back to lyricData.
     */
    private LyricData otherLyricData;

    private LyricData lyricData;                       //自己的歌词数据
    private SongScoreDelegate scoreDelegate;           //界面评分
    /**
     * In climax mode this is segmentBegin; handlePositionRefresh measures the score lead-in from
     * it.
     */
    private long playStart;                            //播放开始时间
    /**
     * Starts as the service's duration but becomes segmentEnd in climax mode, so it is then an end
     * time compared against absolute positions, not a length.
     */
    private long durationMs;                             //总时间

    private PkRecordDelegate recordEntrance;             //歌曲信息加载
    private SongInfo songInfo;                         //自己的
    /**
     * Accompaniment path from the lyric callback; it starts empty and is passed back to
     * startRecording on retries.
     */
    private String audioPath = "";

    private Activity activity;
    private TextView countdownView;                    //显示百分比的进度
    private KtvThreePointView threePointView;          //分数提示
    private long rivalId;
    private boolean useClimax = true;                  //use climax
    /**
     * Set once the rival audio URL arrives; PkCompleteListener uses it to choose between
     * notifyPlayEnd and onRecordFinished.
     */
    private boolean audioReady = false;                //对方录音是否就绪
    /**
     * Holds the uploaded file name; once it is non-empty, uploadRecord skips the upload and goes
     * straight to onRecordEnd.
     */
    public String uploadUrl;

    /**
     * Last positive record position; finishRecord and the merge use it as the end of the take.
     */
    private long songPosition;                       //录制位置
    /**
     * Record start in the service's time base: segmentBegin minus recordOffset minus a 4000 ms
     * lead-in, set by startRecording.
     */
    private long recordStart;                         //本地片段开始时间
    /**
     * Lyric adjustment for the accompaniment; it is added to record positions to get lyric time.
     */
    private long recordOffset;                        //本地校准时间
    /**
     * Starts as the fixed temp path in RECORD_DIR; saveRecordFile compares against that path to
     * tell whether the merge has already moved the file.
     */
    public String recordFile;                          //唱歌的本地录制文件
    /**
     * Created on first conversion and reused, so a converted path it already holds lets a retry
     * upload without converting again.
     */
    private UploadFileLogic converter;                 //录制m4a转换

    /**
     * Kept so the lyric request's callback object stays referenced for as long as the controller
     * lives.
     */
    private LyricHelper.LyricCallback songInfoCallback;
    /**
     * One shared budget for every retry path (own song info, lyric, accompaniment, climax, rival
     * song and lyric); each failure adds one and retries only while the count is at most 3, and
     * only retryMatch and retryRoundInfo reset it.
     */
    private int retryCount = 0;
    /**
     * 对方
     */

    private boolean loadingOther = false;

    /**
     * Climax range from ClimaxInfoProtocol, in ms of the song; it is only stored when begin < end,
     * otherwise it stays 0.
     */
    private long segmentBegin;
    private long segmentEnd;

    /**
     * Accompaniment file in ACCOMPANY_DIR, set once the segment download succeeds; both
     * startRecord and mergeRecord read it.
     */
    private String mp3File;

    /**
     * Non-null once the rival song info has loaded, and loadRivalSong then does nothing.
     */
    private SongInfo otherSongInfo;                  //对方歌曲


    /**
     * Field initialisers, including handler and activityListener, run before this body, so
     * initPlayer's callbacks can already post to handler. initDirs runs before recordFile is built
     * from RECORD_DIR, and registering with EventBus is what delivers the conversion events to
     * onEventMainThread.
     */
    public PkRecordController(AbsFrameworkFragment fragment, PkRecordCallback callback) {
        this.activity = fragment.getActivity();
        this.callback = callback;
        recordEntrance = new PkRecordDelegate(fragment);
        KtvConstants.initDirs();
        recordFile = KtvConstants.RECORD_DIR + "temp_m4a";
        AppForegroundManager.getInstance().addListener(activityListener);
        initPlayer();
        EventBus.getDefault().register(this);
    }

    /**
     * Silences both sides while the app is in the background and restores them on return; release
     * removes it.
     */
    private ForegroundListener activityListener = new ForegroundListener() {
        @Override
        public void onForeground(boolean isPermissionRequest) {
            unmute();
        }

        @Override
        public void onBackground(boolean isPermissionRequest) {
            mute();
        }
    };

    /**
     * The service volumes change only while its play state is 5, and the rival player only while
     * it is playing, so a player started later must be muted separately, as loadRivalAudio does.
     */
    public void mute() {
        if (AudioScoreService.getInstance().getPlayState() == 5) {
            AudioScoreService.getInstance().setAccompanyVolume(-5);
            AudioScoreService.getInstance().setVoiceVolume(-5);
        }
        if (player != null && player.isPlaying()) {
            player.setVolume(0, 0);
        }
    }

    /**
     * Mirror of mute: service volumes go back to 0 and player volume to 1, under the same state
     * checks.
     */
    public void unmute() {
        if (AudioScoreService.getInstance().getPlayState() == 5) {
            AudioScoreService.getInstance().setAccompanyVolume(0);
            AudioScoreService.getInstance().setVoiceVolume(0);
        }
        if (player != null && player.isPlaying()) {
            player.setVolume(1, 1);
        }
    }

    /**
     * Resets the percentage to 0 and starts MSG_COUNTDOWN_TICK; the handler then drives it every
     * 20 ms until it reaches 99 and calls onRecordEnd.
     */
    public void startCountdown(TextView countdownView) {
        this.countdownView = countdownView;
        progressPercent = 0;
        handler.sendEmptyMessage(MSG_COUNTDOWN_TICK);
    }

    /**
     * Creates a new KtvPkPlayer on each call but reuses existing service listeners. It also wires
     * the service's record start to the position poll and the player's prepare and completion to
     * onPlayStarted and notifyPlayEnd.
     */
    public void initPlayer() {
        player = new KtvPkPlayer();
        //注册播放监听
        AudioScoreService.getInstance().initService();
        if (progressListener == null) {
            progressListener = new PkProgressListener(this);
        }
        AudioScoreService.getInstance().setOnErrorListener(progressListener);
        if (completeListener == null) {
            completeListener = new PkCompleteListener(this);
        }
        AudioScoreService.getInstance().setOnCompletionListener(completeListener);
        if (preparedListener == null) {
            preparedListener = new PkPreparedListener(this);
        }
        AudioScoreService.getInstance().setOnPreparedListener(preparedListener);
        if (statusListener == null) {
            statusListener = new PkStatusListener(this);
        }
        // The first position poll is triggered when the service reports that recording has
        // started, so the auto-finish check only begins once recording is live.
        AudioScoreService.getInstance().setOnStartRecordListener(new OnStartRecordListener.Stub() {
            @Override
            public void onStartRecord() throws RemoteException {
                handler.sendEmptyMessage(MSG_PLAY_POSITION);
            }
        });

        // Puts the shared service into PK mode before any record or play call from this
        // controller.
        AudioScoreService.getInstance().setPkMode(true);
        player.setCallback(new KtvPkPlayer.PlayerCallback() {
            @Override
            public void onPrepared() {
                onPlayStarted();
            }

            @Override
            public void onCompletion() {
                notifyPlayEnd();
            }

            @Override
            public void onError() {

            }
        });
    }

    /**
     * Called from the service's prepared callback. In climax mode with both segment ends positive,
     * durationMs becomes segmentEnd and playStart becomes segmentBegin. The score view, pitch
     * data, lyric view and onRecordReady are then posted to the main thread, because this callback
     * comes through a service stub.
     */
    public void onPlayerPrepared() {
        durationMs = AudioScoreService.getInstance().getDuration();
        // Example: segmentBegin 60000 and segmentEnd 90000 make playStart 60000 and durationMs
        // 90000, whatever the track's full duration is.
        if (useClimax && segmentEnd > 0 && segmentBegin > 0) {
            durationMs = segmentEnd;
            playStart = segmentBegin;
        }
        //准备完毕通知到面板更新
        handler.sendEmptyMessage(MSG_PLAY_POSITION);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (scoreDelegate != null) {
                    scoreDelegate.setAudioScoreEnabled(true);
                    scoreDelegate.showScoreView();
                    if (scoreDelegate.getPitchArray() != null) {
                        AudioScoreService.getInstance().setPitchData(scoreDelegate.getPitchArray());
                    }
                }
                //显示歌词
                lyricView.setVisibility(View.VISIBLE);
                callback.onRecordReady();
            }
        });
    }

    /**
     * Delays onPlayFinished by 1000 ms; release removes the pending runnable, so it is dropped
     * once the controller is released.
     */
    public void notifyPlayEnd() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //通知面板播放结束
                callback.onPlayFinished();
            }
        }, 1000);
    }

    /**
     * Starts the rival-lyric loop 1000 ms after the player is prepared; each MSG_LYRIC_TICK then
     * reschedules itself while the player plays.
     */
    public void onPlayStarted() {
        //开始播放后延迟刷新歌词
        handler.sendEmptyMessageDelayed(MSG_LYRIC_TICK, 1000);
        //通知面板已播放状态
        callback.onPlayResumed();
    }

    /**
     * Carries the two integers from the service's error listener to the main thread as MSG_SCORE;
     * after release the handler is null and the event is dropped.
     */
    public void sendStatus(int arg1, int arg2) {
        if (handler != null) {
            Message m = handler.obtainMessage(MSG_SCORE, arg1, arg2);
            handler.sendMessage(m);
        }
    }


    /**
     * Ends the take at position. It gives the score one final time (songPosition plus
     * recordOffset) and finishes the score before stopping the recorder. It then reports
     * onRecordSaved 1000 ms later and starts the merge at once.
     */
    public void finishRecord(long position) {
        if (scoreDelegate != null) {
            // The final push uses the last positive position, not the argument, so a zero position
            // here does not move the score back.
            scoreDelegate.onPlayTimeChanged(songPosition + recordOffset, true);
            scoreDelegate.finishScore();
        }
        AudioScoreService.getInstance().stopRecord(position);
        // Delayed so the recorder has stopped before the page treats the record as saved.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                callback.onRecordSaved();
            }
        }, 1000);
        prepareMerge();
    }

    /**
     * 获取平均分
     */
    public int getAverageScore2() {
        // Returns 0 when there is no score delegate or no collection, and otherwise truncates the
        // average to an int.
        if (scoreDelegate != null) {
            if (scoreDelegate.getScoreCollect() != null) {
                return (int) scoreDelegate.getScoreCollect().getAverageScore();
            }
        }
        return 0;
    }

    /**
     * Shows the judging's progress in scoreView: the countdown to the score's submit (see startCountdown).
     */
    public void showScore(TextView scoreView) {
        // The text shown is the countdown percentage from MSG_COUNTDOWN_TICK, not a score.
        startCountdown(scoreView);
    }

    /**
     * Starts recording only after RECORD_AUDIO is granted; if it is refused, a toast is shown and
     * nothing is recorded.
     */
    public void checkRecordPermission() {
        RuntimePermissionHelper.requestPermissionWithRationale(activity, "android.permission.RECORD_AUDIO", activity.getString(R.string.ktv_permission_record_audio_tip), new Runnable() {
            @Override
            public void run() {
                startRecording();
            }
        }, new Runnable() {
            @Override
            public void run() {
                FxToastUtils.show(activity, "请先授予录音权限");
            }
        });
    }

    /**
     * 开始录制
     */
    public void startRecording() {
        //开始录制 播放和主动调用录制
        handler.sendEmptyMessageDelayed(MSG_PLAY_POSITION, 1000);
        // Recording always shows the user's own lyric, switching the shared manager away from the
        // rival lyric that setSegment may have set.
        lyricManager.setLyricData(lyricData);
        // Unlike onPlayerPrepared, this only needs begin < end, so the segment from the climax
        // protocol applies here even before the player is prepared.
        if (segmentBegin < segmentEnd && useClimax) {
            //取高潮片段
            playStart = segmentBegin;
            durationMs = segmentEnd;
        }
        // The visible rows start one row after the row at segmentBegin and end at the row at
        // segmentEnd; an empty or reversed range leaves the view as it is.
        int showBegin = lyricView.getRowIndex(segmentBegin) + 1;
        int showEnd = lyricView.getRowIndex(segmentEnd);
        if (showBegin < showEnd) {
            lyricView.setShowRowRange(showBegin, showEnd);
            lyricView.scrollToTime(segmentBegin);
            lyricView.refreshView();
        }
        // Passes the new playStart and durationMs and the own lyric to the score delegate, if it
        // exists.
        updateRecordView(true);
        // Covers a recording that starts in the background, where activityListener has no
        // transition to react to.
        if (!AppForegroundManager.getInstance().isForeground()) {
            AudioScoreService.getInstance().setAccompanyVolume(-5);
            AudioScoreService.getInstance().setVoiceVolume(-5);
        }
        // Example: segmentBegin 60000 and recordOffset 200 give recordStart 55800, 4000 ms before
        // the adjusted segment start; saveRecordFile later adds the 4000 back and merges from
        // 59800.
        recordStart = (segmentBegin - recordOffset - 4000);
        AudioScoreService.getInstance().startRecord(mp3File, recordFile, 10, recordStart, 4000, "");
    }

    /**
     * Shows the rival's lyric from 'from' to 'to' through the shared lyric manager; lyricStart
     * keeps 'from' so the lyric loop can add it to the player position.
     */
    public void setSegment(long from, long to) {
        lyricManager.setLyricData(otherLyricData);
        lyricManager.refreshPlayTime(from);
        lyricStart = from;
        // Same row rule as startRecording: the visible range only changes when the row after
        // 'from' comes before the row of 'to'.
        int showBegin = lyricView.getRowIndex(lyricStart) + 1;
        int showEnd = lyricView.getRowIndex(to);
        if (showBegin < showEnd) {
            lyricView.setShowRowRange(showBegin, showEnd);
        }
        lyricView.refreshView();
    }

    /**
     * 加载对方录音文件
     *
     * @param hash
     */
    public void loadRivalAudio(String hash) {
        // Resolves the rival recording's hash to a URL, then streams it in the rival player; only
        // a failed lookup reaches onError.
        DownloadUrlFetcher.fetchDownloadUrl(hash, new DownloadUrlFetcher.DownloadUrlCallback() {
            @Override
            public void onSuccess(String url) {
                if (LogUtils.DEBUG) {
                    LogUtils.debug("PKRecord", "get audiofile url:" + url);
                }
                // Set before playback starts, so PkCompleteListener already treats the following
                // completion as the end of the rival's playback.
                audioReady = true;
                // A player started in the background begins silent, because mute only changes a
                // player that is already playing.
                if (!AppForegroundManager.getInstance().isForeground()) {
                    if (player != null) {
                        player.setVolume(0, 0);
                    }
                }
                player.prepareAndPlay(url);
            }

            @Override
            public void onFailure() {
                callback.onError("get rival audio url failed");
            }
        });
    }

    /**
     * False until songInfo has loaded; it also needs both song privileges and a mic state of at
     * least 2.
     */
    public boolean canRecord() {
        int microStatus = AudioScoreService.getInstance().getMicState();
        return songInfo != null && songInfo.hasBestHashPrivilege() && songInfo.hasOriginal()
                && microStatus >= 2;
    }

    /**
     * Forwards the flag to the service; setSingEnabled is the caller here.
     */
    public void setMonitor(boolean enable) {
        AudioScoreService.getInstance().setMonitor(enable);
    }

    public void prepareMerge() {
        saveRecordFile();
    }

    /**
     * Picks the next missing step. While recordFile is still the temp path, it merges voice and
     * accompaniment from recordStart + 4000 to songPosition. Once onMergeComplete has moved the
     * file, it goes straight to conversion. retryScore relies on this to resume where a failure
     * stopped.
     */
    public void saveRecordFile() {
        // onMergeComplete changes recordFile only after a successful move, so a failed move leaves
        // the temp path and the next call merges again.
        if (!(KtvConstants.RECORD_DIR + "temp_m4a").equals(recordFile)) {
            //如果不是录制的m4a 启动转换 并上传
            convertRecording();
            return;
        }
        //合成录音与伴奏
        if (LogUtils.DEBUG) {
            LogUtils.debug(TAG, "recordFile:" + recordFile + "  mp3File:" + mp3File);
        }
        // statusListener routes the merge result back to onMergeComplete or onMergeFailed.
        AudioScoreService.getInstance().mergeRecord(recordFile, mp3File, "", recordStart + 4000, songPosition, statusListener);
    }

    /**
     * Status is reported as text through onError; convertState stays unchanged.
     */
    private void onMergeFailed(int status) {
        callback.onError("mergeFailed:" + status);
    }

    /**
     * Called for the merge's idle status; it makes no change.
     */
    private void onRecordIdle(int status) {

    }

    /**
     * 合成完成后转换并上传
     *
     * @param status
     */
    private void onMergeComplete(int status) {
        // Moves the merged file to a new name in RECORD_DIR, made of the current millis and the
        // extension AudioFileHelper returns. Conversion only starts when the move succeeds.
        // convertState becomes 1 in either case, so the countdown's 10 % cap then applies until
        // conversion succeeds.
        String realName = AudioFileHelper.getAudioExtension();
        String newFile = KtvConstants.RECORD_DIR + System.currentTimeMillis() + realName;
        if (FileUtils.moveFile(recordFile, newFile)) {
            recordFile = newFile;
            convertRecording();
        }
        if (LogUtils.DEBUG) {
            LogUtils.debug(TAG, "mergeComplete recordFile:" + recordFile + "  mp3File:" + mp3File);
        }
        convertState = 1;
    }

    /**
     * Loads the own song in stages: song info first, then lyric, accompaniment download and climax
     * info in parallel. Each stage reports onStateChanged with its own value (1, 2, 4, 16) or
     * onError, and retries while the shared retryCount allows.
     */
    public void loadPkInfo(final PkInfoBean bean, final View contentView) {
        rivalId = bean.rivalId;
        recordEntrance.startSingAccompany(bean.hashKey, bean.songName, bean.songId, bean.rivalId, new KtvRecordEntrance.RecordCallback() {
            @Override
            public void onSuccess(SongInfo song) {
                // Each network callback checks alive, so results that arrive after release do not
                // touch freed views or the released service.
                if (!alive) {
                    return;
                }
                songInfo = song;
                callback.onStateChanged(1);
                //获取歌词和伴奏信息
                recordEntrance.startRecording(audioPath, song, songInfoCallback = new LyricHelper.LyricCallback() {
                    @Override
                    public void onLyricReady(String lyricPath, String accPath) {
                        if (!alive) {
                            return;
                        }
                        // This path is passed back to startRecording if the lyric request fails
                        // and is retried.
                        audioPath = accPath;
                        // recordOffset has to be resolved before loadLyric, because initRecordView
                        // hands it to scoreDelegate.setLyricOffset. It is also subtracted from
                        // recordStart and added to every lyric and auto-finish position.
                        recordOffset = LyricHelper.resolveLyricAdjust(accPath, songInfo.getHashKey(), songInfo.getSongId());
                        loadLyric(lyricPath, contentView);
                        // Reported after loadLyric returns, even when loadLyric stopped early on
                        // bad lyric data.
                        callback.onStateChanged(2);
                    }

                    @Override
                    public void onStatus(int status) {
                        // A failed lyric request retries itself with the same callback object.
                        if (callback != null) {
                            callback.onError("songinfo failed:" + status);
                        }
                        retryCount++;
                        if (retryCount <= 3) {
                            recordEntrance.startRecording(audioPath, song, this);
                        }
                    }
                });
                //下载伴奏文件
                recordEntrance.submitSegment(new SegmentDownloadDelegate.ProgressListener() {
                    @Override
                    public void onProgress(float percent) {
                    }

                    @Override
                    public void onFinished(boolean success) {
                        if (!alive) {
                            return;
                        }
                        // State 4 is only reported when the downloaded file actually exists at the
                        // expected path, not merely when the download reports success.
                        if (success) {
                            mp3File = KtvConstants.ACCOMPANY_DIR + songInfo.getEncryptFileName();
                            if (FxFileUtils.exists(mp3File)) {
                                callback.onStateChanged(4);
                            }
                        } else {
                            // Shares retryCount with the other stages, so earlier failures shorten
                            // the download's retry budget.
                            retryCount++;
                            if (retryCount <= 3) {
                                recordEntrance.submitSegment(this, songInfo);
                            }
                        }
                    }
                }, songInfo);
                //获取高潮片段信息
                recordEntrance.fetchClimaxInfo(song, new ClimaxInfoProtocol.Callback() {
                    @Override
                    public void onSuccess(ClimaxInfoProtocol.ClimaxBean response) {
                        if (!alive) {
                            return;
                        }
                        // A missing or reversed range is reported as an error and not retried;
                        // segmentBegin and segmentEnd then stay 0.
                        if (response == null || response.segmentBegin >= response.segmentEnd) {
                            callback.onError("climax info empty");
                        } else {
                            // These ends set playStart and durationMs in onPlayerPrepared and
                            // startRecording, and the row range in startRecording.
                            segmentBegin = response.segmentBegin;
                            segmentEnd = response.segmentEnd;
                            // The lyric view may not exist yet if the lyric is still loading; then
                            // the climax range is not drawn on it.
                            if (lyricView != null) {
                                lyricView.setClimaxRange((int) segmentBegin, (int) segmentEnd);
                            }
                            callback.onStateChanged(16);
                        }
                    }

                    @Override
                    public void onFail(int type, String traceMsg, ProtocolError error) {
                        callback.onError("climax info failed:" + traceMsg);
                        retryCount++;
                        if (retryCount <= 3) {
                            recordEntrance.fetchClimaxInfo(songInfo, this);
                        }
                    }
                });
            }

            @Override
            public void onFail(String error, ProtocolError protocolError) {
                if (callback != null) {
                    callback.onError(error);
                }
                // Retries the whole load, song info included, while the shared budget allows.
                retryCount++;
                if (retryCount <= 3) {
                    loadPkInfo(bean, contentView);
                }
            }
        });
    }

    /**
     * Builds the score view once. lyricData and recordOffset must already be set, because both are
     * copied into the delegate here. The pitch request runs on a background executor and hands
     * back to the main thread through MSG_PITCH_READY.
     */
    private void initRecordView(final View contentView) {
        if (scoreDelegate == null) {
            scoreDelegate = new SongScoreDelegate(activity, contentView);
            scoreDelegate.setPitchRequestType(1);
            // Copies lyricData and recordOffset into the delegate; later changes to those fields
            // reach it only through updateRecordView.
            scoreDelegate.setLyricData(lyricData);
            scoreDelegate.setLyricOffset(recordOffset);
            scoreDelegate.refreshLyricTime();
            if (useClimax) {
                scoreDelegate.setFragmentMode(true);
            }
            BackgroundExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    scoreDelegate.loadSongPitch(songInfo.getSongId(), new SongPitchProtocol.SongPitchCallback() {
                        @Override
                        public void onSuccess(com.zaltatro.dto.sing.song.newsongs.SongPitchList result) {
                            if (!alive) {
                                return;
                            }
                            // A null result or an empty pitch list marks the song as having no
                            // pitch; pitch rects are only shown when it has pitch.
                            if (result == null || CollectionUtils.isEmpty(result.getPitchList())) {
                                songInfo.setHasPitch(0);
                            } else {
                                songInfo.setHasPitch(1);
                            }
                            // Checks handler because release may already have nulled it.
                            if (songInfo.getHasPitch() == 1 && handler != null) {
                                handler.sendEmptyMessage(MSG_PITCH_READY);
                            }
                        }

                        @Override
                        public void onFail(int type, String traceMsg, ProtocolError error) {

                        }
                    });

                }
            });

        }
    }

    /**
     * Finds the lyric and score views in contentView, loads the lyric file and keeps
     * LyricDataUtil.stripLeadingUnmarked of it as lyricData. The score view is only built when
     * songInfo already reports pitch. A null LyricInfo returns without a message; an error or
     * missing data shows a toast instead.
     */
    private void loadLyric(String lyricPath, final View contentView) {
        //加载歌词
        if (lyricManager == null) {
            // LyricController.getInstance supplies the shared manager, and loadRivalSong reuses
            // the same one for the rival lyric.
            lyricManager = LyricController.getInstance();
        }
        // A missing lyric view leaves lyricView null; later calls such as startRecording and
        // setSegment use it without a check.
        lyricView = (KtvNewLyricView) contentView.findViewById(R.id.ktv_pk_lyric_view);
        threePointView = (KtvThreePointView) contentView.findViewById(R.id.ktv_pk_three_point_view);
        if (lyricView != null) {
            lyricManager.addLyricView(lyricView);
            configLyricView();
        }
        LyricInfo info = lyricManager.loadLyric(lyricPath);
        if (info == null) {
            return;
        }
        LogUtils.debug("loadLyricData",
                "mLyricData:" + (info.lyricData == null) + " info:error:" + info.error + " info:");
        if (info.error || info.lyricData == null) {
            FxToastUtils.show(activity, "歌词数据异常");
            return;
        }
        // lyricData is the result of stripLeadingUnmarked, not info.lyricData itself, and a null
        // result stops before the score view is built.
        lyricData = LyricDataUtil.stripLeadingUnmarked(info.lyricData);
        if (lyricData == null) {
            return;
        }
        lyricManager.setLyricData(lyricData);
        if (songInfo.getHasPitch() == 1) {
            initRecordView(contentView);
        }
        // Passes the current playStart and durationMs to the score delegate without replacing its
        // lyric.
        updateRecordView(false);
    }

    /**
     * Styling applied once per loadLyric while the view exists. setPlayFrontColor is called twice,
     * so the second call, with the played colour resource, is the one that stays.
     */
    private void configLyricView() {
        lyricView.setRowMargin(DimenUtils.dp2px(12));
        lyricView.setCellMargin(DimenUtils.dp2px(12));
        // 歌词字体大小
        lyricView.setTextSize(DimenUtils.dp2px(20));

        lyricView.setNotPlayColor(activity.getResources().getColor(
                R.color.ktv_lyric_not_play_color));
        lyricView.setPlayFrontColor(0xffffffff);
        lyricView.setPlayedColor(activity.getResources().getColor(R.color.ktv_lyric_played_color));
        // 歌词语言设置
        lyricView.setLanguage(com.zaltatro.framework.lyric.data.language.LyricLanguage.DEFAULT);
        lyricView.setDefaultMsg(activity
                .getString(R.string.ktv_lyric_default_msg));
        lyricView.setPlayFrontColor(activity
                .getResources().getColor(R.color.ktv_lyric_played_color));

        lyricView.setRowPadding(0, 0);
        lyricView.setNeedRenderInTouch(true);
        lyricView.setShowHighLightPlayColor(true);
        lyricView.setHighLightPlayColor(0xffffffff);
        lyricView.setFadeMode(false);
        lyricView.setLongClickable(true);
        lyricView.setIsShowDynamicLyricFirstRow(true);
    }

    /**
     * Passes the score lead-in time to the three-point view; -1 is what handlePositionRefresh
     * passes outside the active window.
     */
    private void refreshScore(long adjustTime) {
        // 刷新打分信息
        if (threePointView == null) {
            return;
        }
        threePointView.refresh(adjustTime);
    }

    /**
     * With updateLyric true it also replaces the delegate's lyric, as startRecording does after
     * switching lyricData back in.
     */
    private void updateRecordView(boolean updateLyric) {
        if (scoreDelegate != null) {
            if (updateLyric) {
                scoreDelegate.setLyricData(lyricData);
            }
            // Both values are those set by onPlayerPrepared or startRecording, so in climax mode
            // the delegate gets the segment's start and end time.
            scoreDelegate.setFragmentRange(playStart, durationMs, updateLyric);
        }
    }

    /**
     * 加载对方歌曲信息
     */
    /** Whether the user sings along with the rival's song (see setSingEnabled). */
    private boolean singEnabled;

    /**
     * Kept so retryMatch can run loadPkInfo again with the same bean and view.
     */
    private PkInfoBean pkBean;
    private View pkContentView;
    /**
     * Rival song hash, name and id from startSingAccompany; retryRoundInfo needs the hash to be
     * non-null before it reloads.
     */
    private String rivalHash;
    private String rivalSongName;
    private long rivalSongId;

    /**
     * Checks the PK's song while matching runs: its info, lyric, accompaniment (after the privilege
     * check) and climax load into the views of contentView (see loadPkInfo).
     */
    public void checkPrivilege(com.zaltatro.ktv.android.pk.bean.SongParams params, View contentView) {
        // Stores the bean and view for retryMatch and starts loadPkInfo; nothing here checks
        // privileges before loading.
        pkBean = params.pkInfo;
        pkContentView = contentView;
        loadPkInfo(pkBean, contentView);
    }

    /** Loads the accompaniment of the matched song (hash, name, singer, id) for singing along. */
    public void startSingAccompany(String hashKey, String songName, String singerName, long songId) {
        // Stores the arguments for retryRoundInfo, then loads the rival's song info and lyric with
        // an end time of 0; singerName is not stored or passed on.
        rivalHash = hashKey;
        rivalSongName = songName;
        rivalSongId = songId;
        loadRivalSong(String.valueOf(songId), hashKey, songName, 0);
    }

    /** Loads the PK's own song again after its request failed, with a new retry budget. */
    public void retryMatch() {
        // Restores the full shared budget of 3 retries before loading again.
        retryCount = 0;
        if (pkBean != null) {
            loadPkInfo(pkBean, pkContentView);
        }
    }

    /** Loads the rival's song again after its request failed, with a new retry budget. */
    public void retryRoundInfo() {
        retryCount = 0;
        // loadRivalSong does nothing while otherSongInfo is set, so it is cleared when the rival
        // lyric is still missing to let the reload happen.
        if (otherLyricData == null) {
            otherSongInfo = null;
        }
        if (rivalHash != null) {
            loadRivalSong(String.valueOf(rivalSongId), rivalHash, rivalSongName, 0);
        }
    }

    /**
     * Hands the score on again: the steps still missing (merge, conversion, upload) run first and
     * onRecordEnd follows once the recording is uploaded.
     */
    public void retryScore() {
        // Reruns saveRecordFile. A merge that has not finished merges again, a moved file is
        // converted again or its converted path uploaded, and an upload that has already finished
        // ends at onRecordEnd.
        saveRecordFile();
    }

    /** Sing-along starts switched off for each stage. */
    public void reset() {
        // Also turns the service monitor off, through setSingEnabled.
        setSingEnabled(false);
    }

    /** Sing-along needs the song's privileges and a working microphone. */
    public boolean isSingAvailable() {
        // Same check as canRecord: own song loaded with both privileges and a mic state of at
        // least 2.
        return canRecord();
    }

    /** Switches sing-along: the user then hears their own voice with the song. */
    public void setSingEnabled(boolean enabled) {
        // The flag and the service monitor always change together here.
        singEnabled = enabled;
        setMonitor(enabled);
    }

    public boolean isSingEnabled() {
        return singEnabled;
    }

    /**
     * Loads the rival's song info and then its lyric into otherLyricData and reports state 8.
     * endTime goes to startSingAccompany in the position loadPkInfo fills with rivalId.
     */
    public void loadRivalSong(String songId, String hashKey, String songName, long endTime) {
        // loadingOther stops a second load while one is in flight; it is cleared on every success
        // and failure path of the shown callbacks.
        if (loadingOther) {
            return;
        }
        // Once otherSongInfo is set, further calls do nothing; retryRoundInfo clears it when a
        // reload is needed.
        if (otherSongInfo == null) {
            loadingOther = true;
            recordEntrance.startSingAccompany(hashKey, songName, songId, endTime, new KtvRecordEntrance.RecordCallback() {
                @Override
                public void onSuccess(SongInfo song) {
                    if (!alive) {
                        return;
                    }
                    // Set before the lyric request, so a lyric failure leaves otherSongInfo
                    // non-null until retryRoundInfo clears it.
                    otherSongInfo = song;
                    recordEntrance.startRecording("", song, new LyricHelper.LyricCallback() {
                        @Override
                        public void onLyricReady(String lyricPath, String accPath) {
                            if (!alive) {
                                return;
                            }
                            // The lyric manager may not exist yet if the rival lyric arrives
                            // before the own lyric.
                            if (lyricManager == null) {
                                lyricManager = LyricController.getInstance();
                            }
                            LyricInfo info = lyricManager.loadLyric(lyricPath);
                            if (info != null) {
                                // info.lyricData may itself be null; only a null LyricInfo counts
                                // as an error here.
                                otherLyricData = info.lyricData;
                                if (callback != null) {
                                    callback.onStateChanged(8);
                                }
                            } else {
                                if (callback != null) {
                                    callback.onError("get other lyric failed: lyricInfo null");
                                }
                            }
                            loadingOther = false;
                        }

                        @Override
                        public void onStatus(int status) {
                            if (callback != null) {
                                callback.onError("get other lyric failed:" + status);
                            }
                            // Cleared before the retry, so a separate loadRivalSong call can start
                            // while the retry is in flight.
                            loadingOther = false;
                            retryCount++;
                            if (retryCount <= 3) {
                                recordEntrance.startRecording("", song, this);
                            }
                        }
                    });
                }

                @Override
                public void onFail(String error, ProtocolError protocolError) {
                    if (callback != null) {
                        callback.onError("get other songInfo failed:" + error);
                    }
                    loadingOther = false;
                    retryCount++;
                    if (retryCount <= 3) {
                        // Retries with the same callback, so the same error handling and budget
                        // apply again.
                        recordEntrance.startSingAccompany(hashKey, songName, songId, endTime, this);
                    }
                }
            });
        }
    }

    /**
     * Field initialisers run before the constructor body, so this is true before any request can
     * call back.
     */
    private boolean alive = true;        //release后置为false，避免回调继续执行

    /**
     * Tears down in a fixed order. alive goes false first so callbacks still in flight return
     * early. Then the lyric manager, score delegate and handler are released, and the service's
     * listeners are cleared before playback stops and the service is released. Finally the
     * controller unregisters from EventBus and the foreground manager; without this the service
     * keeps its listeners and EventBus keeps the controller.
     */
    public void release() {
        alive = false;
        if (lyricManager != null) {
            lyricManager.release();
        }

        if (scoreDelegate != null) {
            scoreDelegate.release();
        }
        if (handler != null) {
            // Drops pending ticks and delayed runnables (play-end, record-saved); the null handler
            // is what sendStatus and the pitch callback check afterwards.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        player.releasePlayer();
        recordEntrance.release();
        progressListener = null;
        completeListener = null;
        preparedListener = null;
        statusListener = null;
        // Each listener set in initPlayer is detached explicitly, together with the info and
        // play-control listeners.
        AudioScoreService.getInstance().setOnInfoListener((OnInfoListener) null);
        AudioScoreService.getInstance().setOnErrorListener((OnErrorListener) null);
        AudioScoreService.getInstance().setOnPreparedListener((OnPreparedListener) null);
        AudioScoreService.getInstance().setOnCompletionListener((OnCompletionListener) null);
        AudioScoreService.getInstance().setOnStartRecordListener((OnStartRecordListener) null);
        AudioScoreService.getInstance().setPlayControlProtocolListener((PlayControlProtocolListener) null);
        AudioScoreService.getInstance().stopPlay();
        AudioScoreService.getInstance().releaseService();

        EventBus.getDefault().unregister(this);
        AppForegroundManager.getInstance().removeListener(activityListener);
    }

    /**
     * If the converter already holds a converted path, it uploads that at once. Otherwise it
     * starts conversion of recordFile on a background thread, and the result arrives later as an
     * IntHolder event on onEventMainThread.
     */
    private void convertRecording() {
        if (LogUtils.DEBUG) {
            LogUtils.debug(TAG, "startConvert");
        }
        if (converter == null) {
            converter = new UploadFileLogic(activity);
        }
        if (!StringUtils.isEmpty(converter.getConvertFilePath())) {
            uploadRecord(converter.getConvertFilePath());
        } else {
            BackgroundExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    // The conversion only reads recordFile; its outcome comes back only through
                    // the EventBus events handled below.
                    converter.startConvert(recordFile, 2, 0, 0, 0, 1.0f, 1.0f, 0, 0, 6, 0, null, null,
                            1, 0, 0, "", "", null);
                }
            });
        }
    }

    /**
     * Handles the converter's events on the main thread: 100 only logs, 101 raises convertState to
     * 2 and uploads the converted path, 102 shows a toast and leaves convertState unchanged.
     */
    public void onEventMainThread(IntHolder event) {
        switch (event.value) {
            case 102:
                if (LogUtils.DEBUG) {
                    LogUtils.debug(TAG, "CONVERT_FAIL");
                }
                KuqunToastUtils.show("转换失败");
                break;
            case 100:
                if (LogUtils.DEBUG) {
                    LogUtils.debug(TAG, "CONVERT_START");
                }
                break;
            case 101:
                if (LogUtils.DEBUG) {
                    LogUtils.debug(TAG, "CONVERT_SUCCESS");
                }
                // Set before the upload starts, so the countdown may climb to 20 % while the
                // upload runs.
                convertState = 2;
                if (converter != null) {
                    uploadRecord(converter.getConvertFilePath());
                }
                break;
        }
    }

    /**
     * Uploads the converted file under its file digest plus ".m4a". A previous successful upload
     * ends here with onRecordEnd, and a missing file returns silently. Success stores the name in
     * uploadUrl and sets convertState to 3; the countdown then reaches 99 % and calls onRecordEnd.
     */
    private void uploadRecord(String from) {
        if (!StringUtils.isEmpty(uploadUrl)) {
            callback.onRecordEnd();
            return;
        }
        if (LogUtils.DEBUG) {
            LogUtils.debug(TAG, "doUpload convertPath:" + from);
        }
        final File file = new File(from);
        // A missing converted file ends without any callback; convertState and uploadUrl stay as
        // they were.
        if (!file.exists()) {
            return;
        }

        final UploadEntity entity = new UploadEntity();
        // The digest is used for both name and hash, so the same content always uploads under the
        // same name.
        String md5 = UrlEncoder.digestFile(file);
        entity.setFileName(md5 + ".m4a");
        entity.setFileHash(md5);
        entity.setFileSize(file.length());
        entity.setFilePath(file.getPath());

        UgcUploader.upload(entity, new UgcUploader.UploadCallback() {

            public void onSuccess(String arg0, String arg1, String arg2) {
                LogUtils.debug("上传文件成功", arg0);
                String sign = UrlEncoder.digest("YOUR_SIGN_PREFIX" + entity.getFileName() + "YOUR_SIGN_SECRET");
                entity.setSign(sign);
                // Only the file name is stored, and its being non-empty is what lets uploadRecord
                // end early next time.
                uploadUrl = entity.getFileName();
                convertState = 3;
            }

            // A failure is logged and passed to onError, where the page offers a retry. uploadUrl
            // stays empty, so the retry (or a later conversion result) uploads again.
            public void onFail(NetErrorInfo arg0) {
                if (LogUtils.DEBUG) {
                    LogUtils.debug("上传文件失败", JsonUtils.getGson().toJson(arg0));
                }
                if (callback != null) {
                    callback.onError("upload failed");
                }
            }

            public void onProgress(int arg0) {
            }

        });
    }

    /**
     * Empty or null until the upload succeeds, and then the uploaded file name.
     */
    public String getUploadUrl() {
        return uploadUrl;
    }

    public long getSegmentBegin() {
        return segmentBegin;
    }

    public long getSongPosition() {
        return songPosition;
    }

    public long getRivalId() {
        return rivalId;
    }

    /**
     * Message ids for the handler below; 2 is not used.
     */
    public final int MSG_PLAY_POSITION = 1;
    public final int MSG_PITCH_READY = 3;
    public final int MSG_LYRIC_TICK = 4;
    public final int MSG_COUNTDOWN_TICK = 5;
    public final int MSG_SCORE = 6;

    /**
     * Bound to the main looper, so every message and posted runnable runs on the UI thread. It is
     * created before the constructor body runs. release nulls it, and sendStatus and the pitch
     * callback check for that.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_PLAY_POSITION:
                    handlePositionRefresh();
                    break;
                case MSG_LYRIC_TICK:
                    // Removing any queued tick first keeps a single lyric loop running when
                    // onPlayStarted fires again.
                    removeMessages(MSG_LYRIC_TICK);
                    // The rival player's position plus lyricStart gives the rival-lyric time, for
                    // example 5000 + 60000 = 65000 ms.
                    long position = player.getCurrentPosition();
                    lyricManager.refreshPlayTime(position + lyricStart);
                    //循环刷新直到播放结束
                    if (player.isPlaying()) {
                        // Stops once the player is no longer playing; the next onPlayStarted
                        // starts it again.
                        sendEmptyMessageDelayed(MSG_LYRIC_TICK, 60);
                    }
                    break;
                case MSG_PITCH_READY:
                    if (scoreDelegate != null) {
                        scoreDelegate.showScoreRects();
                    }
                    break;
                case MSG_COUNTDOWN_TICK:
                    removeMessages(MSG_COUNTDOWN_TICK);
                    if (countdownView == null) {
                        break;
                    }
                    // One step per tick, every 20 ms, so a free run from 0 to 99 takes about 2 s.
                    progressPercent++;
                    // 99 is the final value; reaching it ends the loop below.
                    if (progressPercent >= 99) {
                        progressPercent = 99;
                    }
                    //合成完成前最多到10%，转换完成前最多到20%
                    if (convertState <= 1 && progressPercent >= 10) {
                        progressPercent = 10;
                    } else {
                        // With convertState 3 no cap below 99 applies; for example, 20 goes on to
                        // 99 in 79 more ticks, about 1.6 s.
                        if (convertState == 2 && progressPercent >= 20) {
                            progressPercent = 20;
                        }
                    }
                    // Locale.CHINA fixes the formatting, so the text is just the number and a
                    // percent sign, such as "10%".
                    countdownView.setText(String.format(Locale.CHINA, "%d%%", progressPercent));
                    // While a cap holds the value below 99, the loop keeps ticking at the same
                    // value and waits for convertState to rise.
                    if (progressPercent < 99) {
                        sendEmptyMessageDelayed(MSG_COUNTDOWN_TICK, 20);
                    } else {
                        // The countdown, not the upload callback, is what ends the round after a
                        // normal upload.
                        callback.onRecordEnd();
                    }
                    break;
                // The two integers come from the service's error listener via sendStatus and are
                // passed on unchanged.
                case MSG_SCORE:
                    callback.onProgressUpdate(msg.arg1, msg.arg2);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 主要功能
     * 1.刷新进度
     * 2.记录录制时间
     * 3.判断进度是否大于录制时间
     */
    private void handlePositionRefresh() {
        // Removing any queued poll first keeps a single poll loop, even when onStartRecord and
        // startRecording both send MSG_PLAY_POSITION.
        handler.removeMessages(MSG_PLAY_POSITION);
        // Read in the service's time base; adding recordOffset converts it to lyric time.
        long position = AudioScoreService.getInstance().getRecordPosition();
        //只在位置有效时更新
        if (position > 0) {
            // A zero or negative reading is not stored, so songPosition keeps the last real
            // position for finishRecord and the merge.
            songPosition = position;
        }
        //歌词显示伴奏的进度
        if (recordOffset + position > segmentBegin) {
            // Only moves the lyric once the adjusted time is past segmentBegin; earlier readings
            // leave the lyric where startRecording scrolled it.
            lyricManager.refreshPlayTime(recordOffset + position);
        }

        if (LogUtils.DEBUG) {
            LogUtils.debug("PKRecord", "refresh " + position);
        }

        // Unlike the lyric, the score is given the raw position, without recordOffset.
        if (scoreDelegate != null) {
            scoreDelegate.onPlayTimeChanged(position, false);
        }

        // A score lead-in time is only passed while the record state is 5 and the position is at
        // most 3000 ms before playStart; otherwise -1.
        if (AudioScoreService.getInstance().getRecordState() != 5) {
            refreshScore(-1);
        } else if (position + 3000 - playStart < 0) {
            refreshScore(-1);
        } else {
            // Example: playStart 60000 and position 57500 pass 500 to the three-point view;
            // position 56000 gives -1000, which the branch above replaces with -1.
            refreshScore(position + 3000 - playStart);
        }

        //到达片段结束时间自动完成录制
        if (position + recordOffset >= durationMs && durationMs > 0) {
            // Example: durationMs 90000 (segmentEnd) and recordOffset 200 finish the take once the
            // position reaches 89800.
            LogUtils.debug(TAG, "自动完成： position:" + position + " totolTime:" + durationMs);
            // finishRecord calls stopRecord, and the poll below only continues while the play
            // state is 5, 3 or 4.
            finishRecord(position);
        }

        // The poll reschedules every 60 ms only while the service's play state is 5, 3 or 4; in
        // any other state it stops and waits for the next trigger.
        if (AudioScoreService.getInstance().getPlayState() == 5 || AudioScoreService.getInstance().getPlayState() == 3 || AudioScoreService.getInstance().getPlayState() == 4) {
            handler.sendEmptyMessageDelayed(MSG_PLAY_POSITION, 60);
        }
    }

    /**
     * Created in initPlayer and handed to mergeRecord in saveRecordFile; release nulls it.
     */
    private PkStatusListener statusListener;

    /**
     * Forwards the merge results to the controller's private handlers; it reaches the controller
     * through the weak reference, and nothing is forwarded once that reference is cleared.
     */
    public class PkStatusListener extends MergeListener.Stub {
        private WeakReference<PkRecordController> controllerRef;

        public PkStatusListener(PkRecordController controller) {
            this.controllerRef = new WeakReference<PkRecordController>(controller);
        }

        @Override
        public void onMergeIdle(int status) throws RemoteException {
            // Calls get() twice; if the controller is collected between the two calls, the second
            // get() returns null.
            if (controllerRef.get() != null) {
                controllerRef.get().onRecordIdle(status);
            }
        }

        @Override
        public void onMergeComplete(int status) throws RemoteException {
            if (controllerRef.get() != null) {
                controllerRef.get().onMergeComplete(status);
            }
        }

        @Override
        public void onMergeFailed(int status) throws RemoteException {
            if (controllerRef.get() != null) {
                controllerRef.get().onMergeFailed(status);
            }
        }
    }

    /**
     * Despite its name, this is the service's error listener. Its two integers go through
     * sendStatus to MSG_SCORE and on to callback.onProgressUpdate.
     */
    public static class PkProgressListener extends OnErrorListener.Stub {
        private WeakReference<PkRecordController> controllerRef;

        PkProgressListener(PkRecordController controller) {
            this.controllerRef = new WeakReference<PkRecordController>(controller);
        }

        @Override
        public void onError(int arg1, int arg2) throws RemoteException {
            if (controllerRef.get() != null) {
                controllerRef.get().sendStatus(arg1, arg2);
            }
        }
    }

    /**
     * Called by PkCompleteListener when the service completes before any rival audio URL has
     * arrived; it has no body.
     */
    public void onRecordFinished() {
    }

    /**
     * A service completion counts as the end of rival playback only after loadRivalAudio has set
     * audioReady; otherwise it goes to onRecordFinished.
     */
    public static class PkCompleteListener extends OnCompletionListener.Stub {
        private WeakReference<PkRecordController> controllerRef;

        PkCompleteListener(PkRecordController controller) {
            this.controllerRef = new WeakReference<PkRecordController>(controller);
        }

        @Override
        public void onCompletion() throws RemoteException {
            LogUtils.debug(TAG, "onComplete");
            PkRecordController controller = controllerRef.get();
            if (controller != null) {
                if (controller.audioReady) {
                    controller.notifyPlayEnd();
                } else {
                    controller.onRecordFinished();
                }
            }
        }
    }

    /**
     * Forwards the service's prepared event to onPlayerPrepared, which posts its view work to the
     * main thread.
     */
    public static class PkPreparedListener extends OnPreparedListener.Stub {
        private WeakReference<PkRecordController> controllerRef;

        PkPreparedListener(PkRecordController controller) {
            this.controllerRef = new WeakReference<PkRecordController>(controller);
        }

        @Override
        public void onPrepared() throws RemoteException {
            LogUtils.debug(TAG, "onPrepared");
            PkRecordController controller = controllerRef.get();
            if (controller != null) {
                controller.onPlayerPrepared();
            }
        }
    }
}

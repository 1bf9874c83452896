/*
 * Drives the player bar at the top of the opus playback page: the single-line lyric, the seek bar
 * with its time labels, the buffering circle, and the play/pause, previous and next buttons.
 * Playback runs in a shared global play delegate, and this class reads position, duration and
 * status from EventRecordServiceTwo. A self-rescheduling runnable polls those values every 300 ms
 * and pushes them into the seek bar and the LyricManager. EventBus handlers on the main thread
 * feed in playback state, buffering, error and lyric changes, and each handler returns at once
 * after destroy. Lyrics load either by an opus lyric id and token, or as the song's default lyric
 * keyed by hash.
 */
package com.zaltatro.ktv.android.playopus.delegate;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmReporter;
import com.zaltatro.common.apm.ApmReporter2;
import com.zaltatro.common.apm.stage.ApmStageRecorder;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.msgcenter.utils.TextFormatter;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.NetworkUtils2;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.KGSeekBar;
import com.zaltatro.dto.sing.opus.SOpusLyric;
import com.zaltatro.dto.sing.song.songs.RespSongSpecify;
import com.zaltatro.dto.sing.song.songs.Song;
import com.zaltatro.framework.lyric.LyricData;
import com.zaltatro.framework.lyric.LyricLoadResult;
import com.zaltatro.framework.lyric.LyricManager;
import com.zaltatro.framework.lyric3.SingleLineLyricView;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.delegate.BaseDelegate;
import com.zaltatro.ktv.android.common.helper.KtvBindHelper;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.common.widget.CircleLoadingView;
import com.zaltatro.ktv.android.notification.KtvNotificationManager;
import com.zaltatro.ktv.android.playopus.PlayOpusFragment;
import com.zaltatro.ktv.android.playopus.PlayOpusHost;
import com.zaltatro.ktv.android.playopus.event.CancelEvent;
import com.zaltatro.ktv.android.playopus.event.CommentCountEvent;
import com.zaltatro.ktv.android.playopus.event.ExitEvent;
import com.zaltatro.ktv.android.playopus.event.ItemPositionEvent;
import com.zaltatro.ktv.android.playopus.event.OpusCountEvent;
import com.zaltatro.ktv.android.playopus.event.OpusIdEvent;
import com.zaltatro.ktv.android.playopus.event.OpusLyricEvent;
import com.zaltatro.ktv.android.playopus.event.PlayOpusStateEvent;
import com.zaltatro.ktv.android.playopus.event.PraiseCountEvent;
import com.zaltatro.ktv.android.playopus.event.ScrollPositionEvent;
import com.zaltatro.ktv.android.playopus.event.SelectIndexEvent;
import com.zaltatro.ktv.android.playopus.event.ShareEvent;
import com.zaltatro.ktv.android.playopus.event.SingleFlagEvent;
import com.zaltatro.ktv.android.playopus.event.SortTypeEvent;
import com.zaltatro.ktv.android.playopus.event.ViewModeEvent;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.song2.SongSpecifyRequest;
import com.zaltatro.ktv.android.song.LyricHelper;
import com.zaltatro.ktv.android.song.entity.KtvGenericOpus;
import com.zaltatro.ktv.framework.common.util.ConfigManager;
import com.zaltatro.ktv.framework.common.util.FileSizeFormat;
import com.zaltatro.ktv.framework.delegate.KtvOpusGlobalPlayDelegate;
import com.zaltatro.ktv.framework.service.EventRecordServiceTwo;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.util.click.ClickFilter;

import de.greenrobot.event.EventBus;

/**
 * 播放歌词，进度条，上一首下一首  委托类
 */
public class PlayOpusPlayDelegate extends BaseDelegate implements View.OnClickListener {

    private View prevButton;// 上一首按钮
    private SingleLineLyricView lyricView;// 歌词控件
    private ImageView playPauseButton;// 播放暂停
    private KGSeekBar seekBar;// 进度条
    private CircleLoadingView loadingView;// 缓冲圈
    private TextView currentTimeView;// 当前进度显示
    private TextView totalTimeView;// 总进度显示
    private View nextButton;// 下一首按钮
    private LyricManager lyricManager;// 歌词管理类
    private KtvOpusGlobalPlayDelegate playDelegate;// 播放管理类
    /**
     * Hash of the last default lyric requested; loadLyric skips a request for this same hash, and
     * the load-failure callback resets it so the hash can be tried again.
     */
    private String currentHashKey = "";
    /**
     * Set when a lyric is loaded by id; while above zero, the lyric callback drops results whose
     * key does not parse to this id. Cleared on stop and on load failure.
     */
    private long lyricId;// 歌词id
    private Song song;
    private SOpusLyric opusLyric;// 作品歌词信息
    private PlayOpusHost host;
    /**
     * Play position recorded when playback stopped without a user action; while it is non-zero,
     * updateProgress ignores zero progress so the bar stays where playback ended.
     */
    private long lastStopPosition = 0;// 停止时的播放位置
    /**
     * Makes initProgress run only on the first prepared callback of this page.
     */
    private boolean firstPrepare = true;// 是否是第一次Prepare
    /**
     * Set by stopPlay just before stopping, so the following stop callback knows the stop came
     * from the user and does not record lastStopPosition.
     */
    private boolean stoppedByUser = false;
    private long progressOffset;
    /**
     * True while the user drags the seek bar; the poller then leaves the bar and lyric alone, so
     * it does not fight the drag.
     */
    private boolean isSeeking = false;// 是否seek
    /**
     * Opus offset from the opus lyric info; when above zero it takes precedence over lyricAdjust
     * in computeLyricPosition.
     */
    private int snippetAdjust = 0;// 作品时间偏移
    /**
     * Offset in ms added to the play position before it is passed to the lyric; it comes from the
     * opus lyric, or from LyricHelper for the song hash, and is reset to 0 for a new default
     * lyric.
     */
    private long lyricAdjust;// 歌词偏移
    private boolean skipLyricLoad = false;
    private boolean keepProgress = false;
    private KtvBaseFragment fragment;
    /**
     * Config value in seconds converted to ms, with 60 s as default; the constructor reads it
     * again and replaces 0 with 60000.
     */
    private int effectiveListenMillis = ConfigManager.getInt("effectiveListenSeconds", 60) * 1000;// 有效收听时间

    public PlayOpusPlayDelegate(KtvBaseFragment fragment, PlayOpusHost host) {
        super(fragment);
        this.fragment = fragment;
        this.host = host;
        // Shared LyricManager; it is released and set to null in onDestroy, and that null is what
        // onPrepared checks to detect a torn-down page.
        this.lyricManager = LyricManager.getInstance();
        effectiveListenMillis = ConfigManager.getInt("effectiveListenSeconds", 60) * 1000;
        if (effectiveListenMillis == 0) {
            effectiveListenMillis = 60000;
        }
        EventBus.getDefault().post(new ShareEvent());
    }

    public void setSkipLyricLoad(boolean skipLyricLoad) {
        this.skipLyricLoad = skipLyricLoad;
    }

    public void setKeepProgress(boolean keepProgress) {
        this.keepProgress = keepProgress;
    }

    public Song getSong() {
        return song;
    }

    public View getLyricView() {
        return lyricView;
    }

    /**
     * Start timestamp checked in onDestroy: if 5 s or more have passed without playback starting,
     * the play attempt is reported as failed.
     */
    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }


    /**
     * 初始化视图
     * @param rootView
     */
    public void initView(View rootView) {
        // The top bar height is the status bar height plus 20 dp, so the bar's content sits below
        // the status bar.
        View titlebar = rootView.findViewById(R.id.az7);
        int titleHeight = NetworkUtils2.getStatusBarHeight(context) + NetworkUtils2.dip2px(context, 20.0F);
        View topbar = titlebar.findViewById(R.id.b0s);
        topbar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, titleHeight));
        loadingView = (CircleLoadingView) titlebar.findViewById(R.id.ce3);
        lyricView = (SingleLineLyricView) titlebar.findViewById(R.id.gr);
        lyricView.setRowMargin(DisplayUtils.dip2px(context, 10.0F));
        lyricView.setTextSize(DisplayUtils.dip2px(context, 18.0F));
        lyricView.setPlayFrontColor(context.getResources().getColor(R.color.aa));
        lyricView.setNotPlayColor(Color.WHITE);
        lyricView.setDefaultMsg(context.getResources().getString(R.string.cn0));
        lyricView.setVisibility(View.VISIBLE);
        // The view must be registered with the manager so that later setPlayTime/refresh calls
        // draw into it.
        lyricManager.addLyricView(lyricView);

        playPauseButton = (ImageView) titlebar.findViewById(R.id.b14);
        currentTimeView = (TextView) titlebar.findViewById(R.id.fv);
        totalTimeView = (TextView) titlebar.findViewById(R.id.fx);
        seekBar = (KGSeekBar) titlebar.findViewById(R.id.fw);
        nextButton = titlebar.findViewById(R.id.b15);
        prevButton = titlebar.findViewById(R.id.b13);
        seekBar.setProgressDrawable(NetworkUtils2.getProgressDrawable(Color.parseColor("#99ffffff")));
        seekBar.setVisibility(View.VISIBLE);
        // Listeners are bound before initPlayDelegate, and initPlayDelegate runs last because it
        // may call updateProgress and updatePlayButton, which use the views found above.
        KtvBindHelper.bind(context, host.getOpusId());
        bindListeners();
        initPlayDelegate();
    }

    public void updateOpusInfo() {

    }

    private void bindListeners() {
        playPauseButton.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(seekBarListener);
        nextButton.setOnClickListener(this);
        prevButton.setOnClickListener(this);
    }

    @Override
    public void onSkinAllChanged() {
        super.onSkinAllChanged();
        if (seekBar != null) {
            seekBar.onSkinChanged(context);
        }
    }

    /**
     * Updates chorus counts for the shown opus only: start 0 sets the chorus number to end; start
     * 1 sets the chorus people number to end, but only if it is already above zero.
     */
    public void onEventMainThread(OpusCountEvent event) {
        if (host.getOpusInfo() == null || host.getOpusInfo().getBaseInfo() == null)
            return;
        if (host.getOpusInfo().getBaseInfo().getOpusId() == event.opusId) {
            if (event.start == 0) {
                host.getOpusInfo().setChorusNum(event.end);
                updateOpusInfo();
            } else if (event.start == 1) {
                if (host.getOpusInfo().getChorusPeopleNum() > 0)
                    host.getOpusInfo().setChorusPeopleNum(event.end);
            }
        }
    }

    /**
     * Reloads lyric and playback for the current opus: fetches song info when lyrics are shown, or
     * clears the lyric view otherwise, then plays the host's opus and restarts the progress
     * poller.
     */
    public void onEventMainThread(CommentCountEvent event) {
        if (destroyed) {
            return;
        }
        if (host.isShowLyric()) {
            requestSongInfo(host.getSongId(), host.getHashKey());
        } else {
            lyricView.setLyricData(null);
            lyricView.postInvalidate();
        }
        if (host.getOpusInfo() != null) {
            updateOpusInfo();
        }
        if (host.getPlayOpus() != null) {
            playDelegate.playOpus(host.getPlayOpus());
            // The poller reschedules itself, so each restart removes pending callbacks first to
            // keep a single 300 ms chain running.
            removeCallbacks(progressUpdater);
            postDelayed(progressUpdater, 300);
        }
    }

    /**
     * Maps playback state events to local handling; a stop clears lyricId first, so a later lyric
     * callback is not filtered against the old id.
     */
    public void onEventMainThread(PlayOpusStateEvent event) {
        if (destroyed) {
            return;
        }
        if (event.state == PlayOpusStateEvent.STATE_PLAY) {//播放
            updatePlayButton();
            progressOffset = 0;
        } else if (event.state == PlayOpusStateEvent.STATE_CONTINUE) {//重新播放
            continuePlay();
        } else if (event.state == PlayOpusStateEvent.STATE_STOP) {//停止
            lyricId = 0;
            stopPlay();
        } else if (event.state == PlayOpusStateEvent.STATE_PAUSE) {//暂停
            pausePlay();
        }
    }

    public void onEventMainThread(ExitEvent event) {
        if (destroyed) {
            return;
        }
        updatePlayButton();
    }

    public void onEventMainThread(OpusLyricEvent event) {
        if (destroyed) {
            return;
        }
        opusLyric = event.lyric;
        handleLyricInfo(opusLyric);
    }

    /**
     * Reloads lyrics from the stored opus lyric info when the view has no lyric data, no rows, or
     * just one row; with opusLyric null this falls back to the song's default lyric.
     */
    public void onEventMainThread(SelectIndexEvent event) {
        if (destroyed) {
            return;
        }
        if (lyricView != null) {
            LyricData lyricData = lyricView.getLyricData();
            if (lyricData == null || (lyricData.getLyricRows() == null || lyricData.getLyricRows().length == 1)) {
                handleLyricInfo(opusLyric);
            }
        }
    }

    public void onEventMainThread(OpusIdEvent event) {
        if (destroyed) {
            return;
        }
        // The prepared handling runs only for this page's opus and only once the views exist.
        if (lyricView != null && event.opusId == host.getOpusId()) {
            onPrepared();
        }
    }

    /**
     * Each of these four handlers forwards its event to the player callbacks below, but only while
     * the delegate is active.
     */
    public void onEventMainThread(CancelEvent event) {
        if (destroyed) {
            return;
        }
        if (isActive) {
            reportBufferStats();
        }
    }

    public void onEventMainThread(ScrollPositionEvent event) {
        if (destroyed) {
            return;
        }
        if (isActive) {
            onPlayError(event.index, event.offset);
        }
    }

    public void onEventMainThread(SortTypeEvent event) {
        if (destroyed) {
            return;
        }
        if (isActive) {
            if (event.sortType == 1) {
                onBufferEnough();
            } else {
                onBufferNotEnough();
            }
        }
    }

    public void onEventMainThread(ItemPositionEvent event) {
        if (destroyed) {
            return;
        }
        if (isActive) {
            onPlayStop(event.position);
        }
    }

    /**
     * The poller is stopped while the fragment is paused; startProgressUpdate only removes the
     * pending runnable.
     */
    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        startProgressUpdate();
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        // The first resume follows initView, which has already synced with the player, so only
        // later resumes run resumePlay.
        if (firstResume) {
            firstResume = false;
        } else {
            resumePlay();
        }
        int playStatus = EventRecordServiceTwo.getInstance().getPlayStatus();
        if (DebugLog.DEBUG) {
            DebugLog.debug("PlayOpusPlayDelegate", "onFragmentResume PlayStatus: " + playStatus);
        }
        // Status 6 is the paused state, as in the other status checks; the notification is shown
        // again for it.
        if (playStatus == 6) {// 暂停
            updateNotification();
        }
        if (host.getOpusInfo() != null) {
            updateOpusInfo();
        }
    }

    @Override
    public void onDestroy() {
        // With startTime set, at least 5000 ms elapsed and no start seen, an error is reported; in
        // every other case success is reported with the buffer stall count.
        if (startTime != 0 && (System.currentTimeMillis() - startTime >= 5000) && !hasStarted) {
            ApmReporter2.getInstance().setSuccess(ApmDataEnum.KTV_PLAY_OPUS, false);
            ApmReporter.reportError(ApmDataEnum.KTV_PLAY_OPUS, "00", 7, false);
        } else {
            ApmReporter2.getInstance().setSuccess(ApmDataEnum.KTV_PLAY_OPUS, true);
            ApmReporter2.getInstance().addParam(ApmDataEnum.KTV_PLAY_OPUS, "buf_cnt", "" + bufferCount);
            ApmReporter2.getInstance().report(ApmDataEnum.KTV_PLAY_OPUS, -2);
        }
        // Releasing and nulling the manager here makes onPrepared and the lyric callback stop
        // touching it after destroy.
        if (lyricManager != null) {
            lyricManager.release();
            lyricManager = null;
        }
        super.onDestroy();
        if (playDelegate != null) {
            // Sets the global delegate back to mode 1; initPlayDelegate and resumePlay set mode 2
            // while this page is shown.
            playDelegate.setPlayMode(1);
            playDelegate = null;
        }
        loadingView = null;
    }

    @Override
    public void onClick(View v) {
        // Clicks within 800 ms of the last one are ignored.
        if (ClickFilter.isFastClick(800)) {
            return;
        }
        int id = v.getId();
        if (id == R.id.b14) {
            // updatePlayButton tags the button "0" while playing, so a click then pauses; any
            // other tag starts or resumes.
            if (TextUtils.equals((String) v.getTag(), "0")) {
                pausePlay();
            } else {
                playOrResume();
            }
        } else if (id == R.id.b15) {
            playNextOpus();
        } else if (id == R.id.b13) {
            playPreviousOpus();
        }
    }

    /**
     * Chooses the lyric source. Without an opus lyric id or token, the offset goes to 0 and the
     * song's default lyric loads by hash (only once song info has arrived). Otherwise the opus
     * offset and id are taken and the lyric loads by id; opusLyric is then cleared, so a later
     * reload through SelectIndexEvent falls back to the default lyric.
     */
    private void handleLyricInfo(SOpusLyric opusLrc) {
        if (opusLrc != null) {
            // snippetAdjust is taken from any non-null opus lyric, before the source is chosen.
            snippetAdjust = opusLrc.getSnippetAjust();
        }
        if (opusLrc == null || opusLrc.getLrcId() == 0 || TextUtils.isEmpty(opusLrc.getToke())) {
            lyricAdjust = 0;
            if (song != null) {
                if (DebugLog.DEBUG) {
                    DebugLog.info("PlayOpusPlayDelegate", "handleLyricInfo");
                }
                loadLyric(song.getSingerName(), song.getSongName(), song.getPlayTime(), song.getHashKey());
            }
        } else {
            lyricAdjust = opusLrc.getAjust();
            if (DebugLog.DEBUG) {
                DebugLog.info("PlayOpusPlayDelegate", "handleLyricInfo opusLrc.getLrcId():" + opusLrc.getLrcId() + "opusLrc.getToke():" + opusLrc.getToke());
            }
            lyricId = opusLrc.getLrcId();
            LyricHelper.loadLyricById(context, String.valueOf(opusLrc.getLrcId()),
                    opusLrc.getToke(), lyricLoadCallback);
            opusLyric = null;
        }
    }

    /**
     * 加载歌曲信息
     * @param ownerId
     * @param hashKey
     */
    private void requestSongInfo(final int ownerId, String hashKey) {
        // The current lyric is detached before the request. It is kept so the callback can tell
        // whether a lyric was showing and reattach it.
        LyricData lyricData = null;
        if (lyricView != null) {
            lyricData = lyricView.getLyricData();
        }
        if (lyricData != null) {
            lyricView.setLyricData(null);
        }
        final LyricData cached = lyricData;
        // On success the song is stored and SingleFlagEvent(true) is posted; on failure
        // SingleFlagEvent(false) is posted. The lyric detached above is not restored on failure.
        new SongSpecifyRequest(context).request(ownerId, hashKey, new SongSpecifyRequest.Callback() {
            @Override
            public void onSuccess(RespSongSpecify resp) {
                if (DebugLog.DEBUG) {
                    DebugLog.info("PlayOpusPlayDelegate", "getSongInfo success");
                }
                if (resp != null) {
                    song = resp.getSong();
                    // Reloads when no lyric was showing or when the returned song has a different
                    // hash. If a lyric was showing for the same hash, it is reattached instead of
                    // reloaded. song.getHashKey() must not be null here, since
                    // currentHashKey.equals is called with it.
                    if (lyricView != null && (cached == null || !currentHashKey.equals(song.getHashKey()))) {
                        if (DebugLog.DEBUG) {
                            DebugLog.info("PlayOpusPlayDelegate", "getSongInfo after loadLyric");
                        }
                        loadLyric(song.getSingerName(), song.getSongName(), song.getPlayTime(), song.getHashKey());
                    } else if (lyricView != null) {
                        lyricView.setLyricData(cached);
                    }
                    EventBus.getDefault().post(new SingleFlagEvent(true));
                }
            }

            public void onFail(int arg0, String err, ProtocolError error) {
                if (DebugLog.DEBUG) {
                    DebugLog.info("PlayOpusPlayDelegate", "getSongInfo fail:" + err);
                }
                EventBus.getDefault().post(new SingleFlagEvent(false));
            }
        });
    }

    /**
     * 加载歌词
     * @param singerName
     * @param songName
     * @param playTime
     * @param hashKey
     */
    private void loadLyric(String singerName, String songName, int playTime, String hashKey) {
        if (DebugLog.DEBUG) {
            DebugLog.info("PlayOpusPlayDelegate", "loadLyric hashKey :" + hashKey);
        }
        // An empty hash or one equal to currentHashKey is skipped, so repeated calls for the same
        // song do not reload the lyric. The key is recorded before the request; the failure
        // callback clears it again.
        if (!TextUtils.isEmpty(hashKey) && !currentHashKey.equals(hashKey)) {
            lyricAdjust = 0;
            this.currentHashKey = hashKey;
            LyricHelper.loadDefaultLyric(context, host.getSongId(), singerName, songName, playTime, hashKey, lyricLoadCallback);
        }
    }

    /**
     * Gets the global play delegate and switches it to mode 2. If it is already on this page's
     * opus (for example when the page is reopened), the bar is synced from the service's position
     * and duration, and polling starts when the status is 5 (playing). hasStarted is then set,
     * which keeps onDestroy from reporting a start failure.
     */
    private void initPlayDelegate() {
        playDelegate = KtvOpusGlobalPlayDelegate.getInstance(context);
        playDelegate.setPlayMode(2);
        if (playDelegate.getCurrentOpus() != null && playDelegate.getCurrentOpus().getKtvOpusId() == host.getOpusId()) {
            long currentPosition = EventRecordServiceTwo.getInstance().getPlayPosition();
            updateProgress((int) EventRecordServiceTwo.getInstance().getPlayDuration(),
                    (int) currentPosition);
            updatePlayButton();
            if (EventRecordServiceTwo.getInstance().getPlayStatus() == 5) {// 播放中
                removeCallbacks(progressUpdater);
                postDelayed(progressUpdater, 300);
            }
            hasStarted = true;
            ApmReporter2.getInstance().endTiming(ApmDataEnum.KTV_PLAY_OPUS, -2);
        }
    }

    private boolean hasStarted = false;// 是否开始
    private boolean firstResume = true;// 是否是第一次恢复


    /**
     * 准备播放
     */
    private void onPrepared() {
        // A missing context, a lyric view with no parent, or a released lyric manager means the
        // page is gone, so nothing is scheduled.
        if (context == null || getSongPanelView() == null || lyricManager == null) {
            if (DebugLog.DEBUG) {
                DebugLog.debug("PlayOpusPlayDelegate", "setOnPreparedListener callback fragment have destroyed");
            }
            return;
        }
        hasStarted = true;
        // The progress work runs 50 ms later and checks destroyed and isActive again, since the
        // page may close in between.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (destroyed || !isActive) {
                    return;
                }
                if (DebugLog.DEBUG) {
                    DebugLog.info("PlayOpusPlayDelegate", "onPrepared call the duration time:" + EventRecordServiceTwo.getInstance().getPlayDuration());
                }
                if (firstPrepare) {
                    initProgress();
                    firstPrepare = false;
                }
                ApmStageRecorder.getInstance().record(9);
                removeCallbacks(progressUpdater);
                postDelayed(progressUpdater, 300);
            }
        }, 50);
        DebugLog.debug("PlayOpusPlayDelegate", "onPrepared");
        ApmReporter2.getInstance().endTiming(ApmDataEnum.KTV_PLAY_OPUS, -2);
    }

    private boolean buffering = false;
    private int bufferCount = 0;
    private long startTime = 0;

    /**
     * Reports the stall count with success for the play metric and resets buffering, so stalls are
     * counted again only after the next buffer-enough event.
     */
    private void reportBufferStats() {
        ApmReporter2.getInstance().addParam(ApmDataEnum.KTV_PLAY_OPUS, "buf_cnt", "" + bufferCount);
        ApmReporter2.getInstance().setSuccess(ApmDataEnum.KTV_PLAY_OPUS, true);
        ApmReporter2.getInstance().report(ApmDataEnum.KTV_PLAY_OPUS, -2);
        buffering = false;
        if (!destroyed && !isActive) {
        }
    }

    /**
     * After 50 ms, shows the loading circle when the network is unavailable and hides it
     * otherwise. The failed buffer timing is closed, the what-extra pair is added as "para1", and
     * "what" is sorted into one of two "02" error reports, or into a "04" report when what is 2
     * and the player type is 1; other codes add no error report.
     */
    private void onPlayError(final int what, final int extra) {
        if (!isActive || loadingView == null) return;
        postDelayed(new Runnable() {
            @Override
            public void run() {
                boolean isNetworkConnected = NetworkUtils2.isNetworkAvailable(getActivityForUi());
                if (isNetworkConnected) {
                    if (loadingView != null && loadingView.getVisibility() == View.VISIBLE) {
                        loadingView.setVisibility(View.GONE);
                    }
                } else {
                    if (loadingView != null) {
                        loadingView.setVisibility(View.VISIBLE);
                    }
                }
            }
        }, 50);
        ApmReporter2.getInstance().setSuccess(ApmDataEnum.KTV_PLAY_OPUS_BUFFER, false);
        ApmReporter2.getInstance().endTiming(ApmDataEnum.KTV_PLAY_OPUS_BUFFER, -2);
        ApmReporter2.getInstance().addParam(ApmDataEnum.KTV_PLAY_OPUS, "para1", what + "-" + extra);
        if (what == 6 || what == 103 || what == 126 || what == 127 || what == 128
                || what == 129 || what == 111 || what == 13 || what == 15 || what == 14) {
            ApmReporter.reportError(ApmDataEnum.KTV_PLAY_OPUS, "02", 1, false);
        } else if (what == 108 || what == 12 || what == 112 || what == 102
                || what == 107 || what == 113 || what == 114 || what == 117) {
            ApmReporter.reportError(ApmDataEnum.KTV_PLAY_OPUS, "02", 2, false);
        } else if (what == 2) {
            if (EventRecordServiceTwo.getInstance().getPlayerType() == 1) {
                ApmReporter.reportError(ApmDataEnum.KTV_PLAY_OPUS, "04", 9, false);
            }
        }
    }

    /**
     * Ends a running buffer timing as success, then marks buffering as true. Because
     * onBufferNotEnough times and counts only while buffering is true, a stall before the first
     * buffer-enough event is not counted; for example enough, not enough, enough gives bufferCount
     * 1.
     */
    private void onBufferEnough() {
        if (DebugLog.DEBUG) {
            DebugLog.info("PlayOpusPlayDelegate", "onBufferEnoughStart");
        }
        if (destroyed || !isActive) {
            return;
        }
        if (buffering) {
            ApmReporter2.getInstance().setSuccess(ApmDataEnum.KTV_PLAY_OPUS_BUFFER, true);
            ApmReporter2.getInstance().endTiming(ApmDataEnum.KTV_PLAY_OPUS_BUFFER, -2);
        }
        if (!buffering) {
            buffering = true;
        }
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (loadingView != null && loadingView.getVisibility() == View.VISIBLE) {
                    loadingView.setVisibility(View.GONE);
                }
            }
        }, 50);
    }

    /**
     * Starts buffer timing and increments bufferCount only after a buffer-enough event has set
     * buffering, then shows the loading circle 50 ms later.
     */
    private void onBufferNotEnough() {
        if (DebugLog.DEBUG) {
            DebugLog.info("PlayOpusPlayDelegate", "onBufferNotEnoughPause");
        }
        if (destroyed || !isActive || loadingView == null) {
            return;
        }

        if (buffering) {
            ApmReporter2.getInstance().startTiming(ApmDataEnum.KTV_PLAY_OPUS_BUFFER, -2);
            bufferCount++;
        }

        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (loadingView.getVisibility() == View.GONE) {
                    loadingView.setVisibility(View.VISIBLE);
                }
            }
        }, 50);
    }

    /**
     * After 50 ms, a stop the user did not request records the play position into lastStopPosition
     * and posts ViewModeEvent(MODE_TWO, 1). The stoppedByUser flag is then cleared whichever way
     * the stop went, so it covers just one stop.
     */
    private void onPlayStop(final int errorCode) {
        if (DebugLog.DEBUG) {
            DebugLog.info("PlayOpusPlayDelegate", "onPlayStop errorCode:" + errorCode);
        }
        if (destroyed || !isActive) {
            return;
        }

        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!stoppedByUser) {
                    lastStopPosition = EventRecordServiceTwo.getInstance().getPlayPosition();
                    EventBus.getDefault().post(new ViewModeEvent(ViewModeEvent.MODE_TWO, 1));
                }
                stoppedByUser = false;
            }
        }, 50);
    }


    /**
     * Seek bar drag handling: start sets isSeeking and posts PraiseCountEvent(1); every progress
     * change updates the time label; stop seeks the service and posts PraiseCountEvent(2).
     */
    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        // Last progress reported by the bar, used as the seek target on release.
        int lastProgress = 0;

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            if (DebugLog.DEBUG) {
                DebugLog.info("PlayOpusPlayDelegate", "onStartTrackingTouch :" + lastProgress);
            }
            isSeeking = true;
            EventBus.getDefault().post(new PraiseCountEvent(1));
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            EventRecordServiceTwo.getInstance().seekTo(lastProgress);
            isSeeking = false;
            if (DebugLog.DEBUG) {
                DebugLog.info("PlayOpusPlayDelegate", "onStopTrackingTouch lastProgress:" + lastProgress);
            }
            if (DebugLog.DEBUG) {
                DebugLog.info("PlayOpusPlayDelegate", "onStopTrackingTouch max:" + seekBar.getMax());
            }
            // Dragging to the very end while paused (status 6) starts playback again.
            if (EventRecordServiceTwo.getInstance().getPlayStatus() == 6
                    && lastProgress == seekBar.getMax()) {
                playCurrent();
            }
            EventBus.getDefault().post(new PraiseCountEvent(2));
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            lastProgress = progress;
            if (currentTimeView != null) {
                String nextTime = String.format("%s", TextFormatter.formatTime(progress));
                if (!TextUtils.equals(nextTime, currentTimeView.getText())) {
                    currentTimeView.setText(nextTime);
                }
            }
            // During a drag the lyric follows the thumb, because the poller is paused while
            // isSeeking is set.
            if (isSeeking && host.isShowLyric()) {
                lyricManager.setPlayTime(computeLyricPosition(progress));
                lyricManager.refresh();
            }
        }
    };


    /**
     * A positive snippetAdjust overrides lyricAdjust. For example, snippetAdjust 30000 and
     * progress 5000 give 35000; with snippetAdjust 0, lyricAdjust -200 and progress 5000 give
     * 4800.
     */
    private long computeLyricPosition(long progress) {
        if (snippetAdjust > 0) {
            return snippetAdjust + progress;
        }
        return lyricAdjust + progress;
    }

    public void playCurrent() {
        playDelegate.play();
    }

    private LyricHelper.LyricLoadCallback lyricLoadCallback = new LyricHelper.LyricLoadCallback() {

        @Override
        public void onLyricReady(String filePath, String hashKey) {
            if (DebugLog.DEBUG) {
                DebugLog.info("PlayOpusPlayDelegate", "loadLyric success filePath:" + filePath);
            }
            if (lyricManager != null) {
                // When a lyric id is set, a result whose key does not parse to that id is dropped;
                // unparsable keys parse to 0.
                if (lyricId > 0 && lyricId != FileSizeFormat.parseLong(hashKey, 0L)) {
                    return;
                }
                LyricLoadResult kLyric = null;
                // A parse that runs out of memory is abandoned with no lyric set.
                try {
                    kLyric = lyricManager.loadLyricFile(filePath);
                } catch (OutOfMemoryError e) {
                    return;
                }
                if (kLyric != null) {
                    LyricData lyricData = kLyric.lyricData;
                    // A parse failure shows a toast and leaves the previous lyric data in the
                    // manager.
                    if (lyricData == null) {
                        ToastUtils.showToast(context, "歌词解析失败");
                        if (DebugLog.DEBUG) {
                            DebugLog.info("PlayOpusPlayDelegate", "loadLyric parse fail errorLine:" + kLyric.errorLine);
                        }
                        if (DebugLog.DEBUG) {
                            DebugLog.info("PlayOpusPlayDelegate", "loadLyric parse fail errorLineNum:" + kLyric.errorLineNum);
                        }
                        return;
                    } else {
                        // krcId 为 0 时补一个默认值
                        if (song != null && song.getKrcId() == 0) {
                            song.setKrcId(100000000);
                        }
                        lyricManager.setLyricData(lyricData);
                    }

                }
                // An offset of 0 means none came from the opus lyric, so the stored offset for the
                // song's hash is used.
                if (song != null && lyricAdjust == 0) {
                    lyricAdjust = LyricHelper.getLyricAdjust(song.getHashKey());
                }
            }
        }

        @Override
        public void onFail(int errorCode) {
            if (DebugLog.DEBUG) {
                DebugLog.debug("PlayOpusPlayDelegate", "loadLyric fail");
            }
            // Clearing both lets the next request for the same lyric or hash go through instead of
            // being skipped.
            lyricId = 0;
            currentHashKey = "";
        }
    };


    /**
     * Polls the service every 300 ms while the fragment is alive and pushes the position into the
     * lyric, seek bar and play button, except during a drag. It stops rescheduling itself once the
     * fragment is no longer alive.
     */
    private Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            if (fragment.isAlive()) {
                long currentPosition = EventRecordServiceTwo.getInstance().getPlayPosition();
                if (!isSeeking) {
                    if (host.isShowLyric()) {
                        lyricManager.setPlayTime(computeLyricPosition(currentPosition));
                        lyricManager.refresh();
                    }
                    updateProgress((int) EventRecordServiceTwo.getInstance().getPlayDuration(), (int) currentPosition);
                    updatePlayButton();
                }
                postDelayed(this, 300);
            }
        }
    };

    /**
     * Status 5 (playing) shows image a04 with tag "0" and hides the loading circle; any other
     * status shows a05 with tag "1". The image and tag change only when the tag currently holds
     * the opposite value.
     */
    private void updatePlayButton() {
        if (playPauseButton != null && loadingView != null) {
            int playStatus = EventRecordServiceTwo.getInstance().getPlayStatus();
            if (playStatus == 5) {// 播放中
                if (TextUtils.equals((String) playPauseButton.getTag(), "1")) {
                    playPauseButton.setImageResource(R.drawable.a04);
                    playPauseButton.setTag("0");
                }
                if (loadingView.getVisibility() == View.VISIBLE) {
                    loadingView.setVisibility(View.GONE);
                }
            } else {
                if (TextUtils.equals((String) playPauseButton.getTag(), "0")) {
                    playPauseButton.setImageResource(R.drawable.a05);
                    playPauseButton.setTag("1");
                }
            }
        }
    }

    /**
     * Resets the lyric to the bar's current position, then calls updateProgress(0, 0), which
     * resets the bar only while lastStopPosition is 0.
     */
    private void initProgress() {
        if (host.isShowLyric()
                && lyricManager != null) {
            lyricManager.reset();
            lyricManager.setPlayTime(computeLyricPosition(seekBar.getProgress()));
            lyricManager.refresh();
        }
        updateProgress(0, 0);
        updatePlayButton();
    }

    private void updateProgress(int duration, int progress) {
        // Zero progress is ignored once a stop position is recorded; for example, with
        // lastStopPosition 42000, a call with progress 0 leaves the bar at its last value. A zero
        // duration with non-zero progress is also skipped, so the max is never set to 0 under a
        // live position.
        if (lastStopPosition == 0 || progress != 0) {
            if (duration == 0 && progress != 0) {
                return;
            }
            // Max and total label change only when the duration changes, and progress only when it
            // differs, which avoids redundant view updates every 300 ms.
            if (seekBar.getMax() != duration) {
                seekBar.setMax(duration);
                totalTimeView.setText(String.format("%s", TextFormatter.formatTime(duration)));
            }

            if (seekBar.getProgress() != progress) {
                seekBar.setProgress(progress);
            }
        }
    }


    /**
     * 显示通知栏
     */
    private void updateNotification() {
        // The notification title is "nickname - opus name" with the player's full head image URL;
        // it is built on the UI thread, and the player fields are checked again there.
        final Activity activity = getActivityForUi();
        if (activity != null && host != null && host.getPlayOpus() != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (host == null || host.getPlayOpus() == null || host.getPlayOpus().getPlayer() == null
                            || host.getPlayOpus().getPlayer().getNickname() == null) {
                        return;
                    }
                    String img = ImageUrlUtils.getFullUrl(host.getPlayOpus().getPlayer().getHeadImg());
                    String title = host.getPlayOpus().getPlayer().getNickname() + " - "
                            + host.getPlayOpus().getOpusName();
                    KtvNotificationManager.getInstance().showNotification(title, img, true);
                }
            });
        }
    }

    /**
     * Runs 1 s after a resume and syncs playback with the global delegate. If the global current
     * opus is a different opus, this page's opus is played. Otherwise status 5 restarts play and
     * polling, status 6 continues, and any status other than 1 or 2 replays the opus.
     */
    private void resumePlay() {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (destroyed || !fragment.isAlive() || playDelegate == null) {
                    return;
                }
                int playStatus = EventRecordServiceTwo.getInstance().getPlayStatus();
                playDelegate.setPlayMode(2);
                // With no opus to play, only polling is restarted, and only when the player is in
                // status 5.
                if (host == null || host.getPlayOpus() == null) {
                    if (host != null && playStatus == 5) {
                        removeCallbacks(progressUpdater);
                        postDelayed(progressUpdater, 300);
                    }
                    return;
                }
                if (DebugLog.DEBUG) {
                    DebugLog.info("PlayOpusPlayDelegate", "resumePlay");
                }
                initPlayDelegate();
                KtvGenericOpus opus = playDelegate.getCurrentOpus();
                if (opus != null && opus.getKtvOpusId() != host.getOpusId()) {
                    playDelegate.playOpus(host.getPlayOpus());
                    return;
                }
                if (playStatus != 5) {
                    if (playStatus == 6) {
                        if (DebugLog.DEBUG) {
                            DebugLog.info("PlayOpusPlayDelegate", "resumePlay pause continue play");
                        }
                        playDelegate.continuePlay();
                    } else {
                        if (playStatus != 1
                                && playStatus != 2) {
                            if (DebugLog.DEBUG) {
                                DebugLog.info("PlayOpusPlayDelegate", "resumePlay restart play " + EventRecordServiceTwo.getInstance()
                                        .getPlayStatus());
                            }
                            playDelegate.playOpus(host.getPlayOpus());
                        }
                    }
                } else {
                    if (DebugLog.DEBUG) {
                        DebugLog.info("PlayOpusPlayDelegate", "resumePlay playing continue play");
                    }
                    playDelegate.startPlay();
                    removeCallbacks(progressUpdater);
                    postDelayed(progressUpdater, 300);
                }
            }
        }, 1000);
    }

    public void startProgressUpdate() {
        removeCallbacks(progressUpdater);
    }

    /**
     * Pauses and posts ViewModeEvent(MODE_TWO, 1); the button is refreshed 50 ms later, reading
     * the player status at that point rather than immediately.
     */
    private void pausePlay() {
        playDelegate.pause();
        EventBus.getDefault().post(new ViewModeEvent(ViewModeEvent.MODE_TWO, 1));
        postDelayed(new Runnable() {
            @Override
            public void run() {
                updatePlayButton();
            }
        }, 50);
    }

    /**
     * Restarts the poller, posts ViewModeEvent(MODE_ONE), and refreshes the button 50 ms later.
     */
    private void continuePlay() {
        removeCallbacks(progressUpdater);
        postDelayed(progressUpdater, 300);
        EventBus.getDefault().post(new ViewModeEvent(ViewModeEvent.MODE_ONE));
        postDelayed(new Runnable() {
            @Override
            public void run() {
                updatePlayButton();
            }
        }, 50);
    }

    private void stopPlay() {
        // The flag must be set before stopping, so the stop callback sees it.
        stoppedByUser = true;
        playDelegate.stopPlay();
    }


    private void playOrResume() {
        playDelegate.play();
    }

    /**
     * Asks the global delegate for the next opus and, if there is one, opens a new play page for
     * it; playPreviousOpus does the same in the other direction.
     */
    private void playNextOpus() {
        KtvStatistics.onEvent(context, "ktv_workplay_forward");
        KtvGenericOpus opus = playDelegate.playNext();
        if (opus != null) {
            startPlayOpusFragment(opus);
        }
    }

    private void playPreviousOpus() {
        KtvStatistics.onEvent(context, "ktv_workplay_backward");
        KtvGenericOpus opus = playDelegate.playPrevious();
        if (opus != null) {
            startPlayOpusFragment(opus);
        }
    }

    /**
     * The new page gets the opus id, author id and hash in its bundle under the PLAY_* keys.
     */
    private void startPlayOpusFragment(KtvGenericOpus opus) {
        if (opus != null) {
            Bundle bundle = new Bundle();
            bundle.putLong("PLAY_OPUS_ID_KEY", opus.getKtvOpusId());
            bundle.putInt("PLAY_OWNER_ID_KEY", opus.getKtvOpusAuthorId());
            bundle.putString("PLAY_OPUS_HASH_KEY", opus.getKtvOpusHash());
            FragmentLauncher.startFragment(PlayOpusFragment.class, bundle);
        }
    }


    private boolean songReady;
    private boolean opusReady;

    /** The player bar's play button. */
    public View getPlayView() {
        return playPauseButton;
    }

    /** Whether the song (accompaniment) of the opus is loaded. */
    public void setSongReady(boolean songReady) {
        this.songReady = songReady;
    }

    /** Whether the opus info is loaded. */
    public void setOpusReady(boolean opusReady) {
        this.opusReady = opusReady;
    }

    /** The player bar (lyric, progress and play buttons) at the top of the page. */
    private View getSongPanelView() {
        // The lyric view's parent, or null before initView; onPrepared uses it to tell whether the
        // page still has its views.
        return lyricView != null ? (View) lyricView.getParent() : null;
    }
}

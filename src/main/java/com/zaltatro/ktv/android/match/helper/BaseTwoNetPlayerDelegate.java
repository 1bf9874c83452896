/*
 * Plays two network recordings of the same song, one audible and one muted, and switches which one
 * is heard at lyric-segment boundaries or when the user picks a side. Parsed lyrics go through
 * buildRowIndex, which groups rows into timed segments in rowTimeMap. startPlayerAt uses a
 * segment's start and end times, sets the static leftPlaying flag that decides which player is
 * audible, and either just swaps volumes or reloads through restartNetPlayer. The players prepare
 * one after the other: onPlayerPrepared tracks readiness in preparedMap by hash and starts both
 * once both are ready. Player, seek bar and broadcast events come in through small listener
 * classes, and subclasses supply the PlaySong and the ViewHolder that every view lookup uses.
 */
package com.zaltatro.ktv.android.match.helper;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Color;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zaltatro.common.broadcast.BroadcastHelper;
import com.zaltatro.common.filemanager.service.download.DownloadTaskManager;
import com.zaltatro.common.msgcenter.format.DateFormatter;
import com.zaltatro.common.utils.LogUtils;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.dto.sing.opus.OpusAppendInfo;
import com.zaltatro.framework.lyric.LyricController;
import com.zaltatro.framework.lyric.LyricData;
import com.zaltatro.framework.lyric.LyricParseResult;
import com.zaltatro.framework.lyric.SingleRowLyricView;
import com.zaltatro.framework.service.ipc.core.player.bridge.PlaybackSceneUtil;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.delegate.BaseDelegate;
import com.zaltatro.ktv.android.common.widget.KGSeekBar;
import com.zaltatro.ktv.android.match.widget.PlayingAminView;
import com.zaltatro.ktv.android.playopus.NetPlayerHelper;
import com.zaltatro.ktv.android.playopus.event.DoJudgePlayEvent;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.match.PlayErrorRequest;
import com.zaltatro.ktv.android.protocol.opus.OpusAppendInfoRequest;
import com.zaltatro.ktv.android.record.helper2.LyricDataUtil;
import com.zaltatro.ktv.android.song.LyricHelper;
import com.zaltatro.ktv.android.song.view.KtvWaveView;
import com.zaltatro.ktv.android.tip.OpusTipManager;
import com.zaltatro.ktv.framework.delegate.KtvOpusGlobalPlayDelegate;
import com.zaltatro.ktv.framework.service.KtvPlayerManager;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * 播放两个以hash为地址的网络音乐播放器
 */
public abstract class BaseTwoNetPlayerDelegate extends BaseDelegate {
    /**
     * Optional listener; notifyPlayStateChanged calls its hideProgress, and a null value simply
     * skips the call.
     */
    private LoadingIndicator playStateListener;

    /**
     * player1 always loads opusHash1 and player2 opusHash2. Both are created in the constructor
     * and set to null in onDestroy, which is why so many methods check them for null first.
     */
    protected NetPlayerHelper player1;
    protected NetPlayerHelper player2;
    /**
     * Static, so every instance of every subclass shares it. startPlayerAt sets it,
     * getCurrentPlayer and getOtherPlayer read it, and onDestroy puts it back to true.
     */
    public static boolean leftPlaying = true;
    /**
     * Set by pausePlayback and cleared by every play path. While it is true, startBothPlayers
     * returns without starting anything.
     */
    protected boolean playStopped = false; // 手动暂停
    /**
     * Only true values are ever stored. If both hashes are equal, one entry answers for both
     * players, which the last branch of onPlayerPrepared depends on.
     */
    protected Map<String, Boolean> preparedMap = new HashMap<>(); // 缓存播放器的初始化加载状态，键为作品hash
    /**
     * Mode 1 keeps the left player audible and any other value except -1 keeps the right. Segment
     * end times are applied only in mode -1, so the sides alternate only there.
     */
    protected int playMode = -1; // 播放模式，-1为默认模式
    protected boolean completePlay = false; // 播放结束
    /**
     * Index into rowTimeMap, so it counts segments and not lyric rows.
     */
    protected int playingRowIndex = 0; // 当前播放段的索引
    /**
     * A lyric row index. When it is above 0, startPlayerAt resolves it through rowIndexMap to a
     * segment and starts at that row's first word. switchToNextRow and onSeekStop set it back to
     * 0.
     */
    protected int memoryLastRowIndex = 0; // 暂存上一次播放的歌词行
    /**
     * Last known position in ms, written by onPlayProgress and onSeekProgress. Resume, mode
     * switches and seeks restart from here.
     */
    protected int lastProgress = 0; // 上次拖动条位置
    /**
     * buildRowIndex puts entries at pos 0, 1, 2 and so on without gaps, so a key range check plus
     * containsKey finds any segment.
     */
    protected Map<Integer, long[]> rowTimeMap; // 缓存每段的时间，键为段索引，值为[开始时间, 结束时间, 段首行开始时间]
    /**
     * True from a segment switch in mode -1 until onPlayProgress sees the position reach the new
     * segment's first-row start. While it is set, seekLyric and onSeekProgress do not move the
     * lyric display.
     */
    protected boolean isSeekingRow = false;
    /**
     * True between touch start and touch stop on the seek bar. onPlayProgress ignores player
     * progress meanwhile so the thumb does not jump under the finger.
     */
    protected boolean isSeeking = false;
    protected LyricController lyricController;
    protected LyricData lyricData;
    private PlayErrorRequest errorReporter;
    /**
     * Blocks a second downloadLyricAndPlay while a load is pending. Either callback of
     * LyricDownloadCallback clears it.
     */
    private boolean isLyricLoading = false;
    protected LyricDownloadCallback lyricDownloadCallback;
    /**
     * Passed to each player's setAutoResume during onDestroy.
     */
    private boolean isSilentPlay = false;
    /**
     * Set false while only one player is prepared or the index is rebuilt, and true once both are
     * prepared or after an error has been handled.
     */
    protected boolean isPlayerReady = false;

    /**
     * Shorter of the two players' durations in ms, written by updateMinDuration. While it is 0,
     * onPlayProgress does not move the progress view or the lyrics, and it also caps the seek bar
     * maximum.
     */
    protected int minDuration;
    /**
     * startMsec is the start position restartNetPlayer last used. onPlayerPrepared reuses it to
     * load the second player at the same point. rowCount is the number of segments.
     */
    protected int startMsec, rowCount;
    /**
     * Padded end time of the last lyric row. A segment whose end equals it is played to the end of
     * the song instead of being cut at a segment end.
     */
    protected long endTimeMs;
    private BroadcastReceiver headsetReceiver;
    private AudioFocusChangeReceiver audioFocusReceiver = null;
    private VolumeChangeReceiver volumeReceiver;
    /**
     * Copied from PlaySong by cachePlayingHashes and set to null by resetPlayers. onPlayerPrepared
     * ignores callbacks while either one is null.
     */
    protected String opusHash1;
    protected String opusHash2;
    /**
     * Maps a lyric row index to a segment index. startPlayerAt uses it to turn memoryLastRowIndex
     * into a segment.
     */
    private Map<Integer, Integer> rowIndexMap;
    /**
     * Public so the host can attach it to the seek bar. It holds this delegate only weakly.
     */
    public SeekBar.OnSeekBarChangeListener seekBarListener;
    protected PlaySong playSong;
    /**
     * Offset in ms added to player time before it reaches the lyric controller. It is set to 0
     * when lyrics are downloaded, then read from LyricHelper or fetched from the server.
     */
    protected long lyricAdjust;
    /**
     * One listener instance moved between the players by bindPlayerListeners and onPlayerPrepared,
     * so only one player's events reach the delegate at a time.
     */
    protected PlayerCallback playerCallback;
    /**
     * Hash of the player last made audible, or null before the first start and after resetState.
     * playCurrentSong uses it to choose between resuming and starting fresh.
     */
    protected String playingHash;

    /**
     * Both players are unmuted and all three receivers are registered here. They stay registered
     * until onDestroy, apart from the headset receiver, which onPause removes and onResume adds
     * back.
     */
    public BaseTwoNetPlayerDelegate(KtvBaseFragment host) {
        super(host);
        player1 = new NetPlayerHelper(host, 1);
        player2 = new NetPlayerHelper(host, 2);
        lyricController = LyricController.getInstance();
        setPlayersMuted(false);// 控制静音
        registerReceivers();
        DownloadTaskManager.registerHolder(KtvPlayerManager.downloadHolder);
        playSong = new PlaySong();
        this.seekBarListener = new SeekListener(this);
        playerCallback = new PlayerCallback(this);
    }


    public void setPlayStateListener(LoadingIndicator loadingIndicator) {
        playStateListener = loadingIndicator;
    }

    /**
     * If either player is not yet prepared, a DoJudgePlayEvent is posted, the event this class
     * handles in onEventMainThread by stopping and resetting both players. If the chosen side is
     * already audible, its segment end time is removed and it plays on through the whole song.
     * Otherwise it switches sides from lastProgress.
     */
    public void setPlayMode(int playMode) {
        if (!isPlayer1Prepared() || !isPlayer2Prepared()) {
            EventBus.getDefault().post(new DoJudgePlayEvent());
        }
        this.playMode = playMode;
        if (playMode == 1) { // 模式1在左边播放
            if (leftPlaying) { // 已在左边播放，直接播放
                getCurrentPlayer().setPlayEndTime(-1L);
                playCurrentSong();
            } else {
                playStopped = false;
                // Steps back 2 s when within 1 s of the end. With minDuration 180000 and
                // lastProgress 179500, the limit is 179000, so playback resumes at 177500.
                adjustLastProgress(minDuration, 1000);
                setLyricViewColor(context.getResources().getColor(ResourceIds.Colors.leftLyricColor));
                //从右边切到左边
                switchPlayback(true, false);
                // Each of these two calls shows the cover tip and queues a button refresh 50 ms
                // later, after the players have had time to change state.
                showPlayingCover();
                showPlayingCoverDelayed();
            }

        } else { // 其他模式在右边播放
            if (!leftPlaying) { //已在右边播放，直接播放
                getCurrentPlayer().setPlayEndTime(-1L);
                playCurrentSong();
            } else {
                playStopped = false;
                adjustLastProgress(minDuration, 1000);
                setLyricViewColor(context.getResources().getColor(ResourceIds.Colors.rightLyricColor));
                //从左边切到右边
                switchPlayback(false, false);
                showPlayingCover();
                showPlayingCoverDelayed();
            }

        }
    }

    public int getPlayMode() {
        return playMode;
    }

    /**
     * Shows the song's cover tip, then refreshes the play button 50 ms later so it reflects the
     * new player state. Without a PlaySong it does nothing.
     */
    private void showPlayingCover() {
        PlaySong ps = getPlaySong();
        if (ps == null) {
            return;
        }
        showOpusTip(ps.coverUrl);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                updatePlayButton();
            }
        }, 50);
    }


    /**
     * 在左右两边之间切换播放
     */
    protected void switchPlayback(boolean isLeft, boolean fromZero) {
        // When fromZero is true, -1 is passed so startPlayerAt picks the start from the current
        // segment; otherwise playback resumes at lastProgress. The hash of the other side is
        // always passed as the muted one.
        PlaySong ps = getPlaySong();
        if (ps != null) {
            String opusHash1 = ps.opusHash1;
            String opusHash2 = ps.opusHash2;
            if (isLeft) { // 切到左边
                startPlayerAt(true, opusHash1, fromZero ? -1 : lastProgress, false, opusHash2);//播放opusHash1，opusHash2静音
                refreshViewDelayed();
                setLyricViewColor(context.getResources().getColor(ResourceIds.Colors.leftLyricColor));
            } else { // 切到右边
                startPlayerAt(false, opusHash2, fromZero ? -1 : lastProgress, false, opusHash1);//播放opusHash2，opusHash1静音
                refreshViewDelayed();
                setLyricViewColor(context.getResources().getColor(ResourceIds.Colors.rightLyricColor));
            }
        }
    }

    /**
     * Same button refresh as showPlayingCover but 100 ms later, used after a side switch.
     */
    private void refreshViewDelayed() {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                updatePlayButton();
            }
        }, 100);
    }

    /**
     * The pause button shows if either player is in state 5; only in that branch are the loading
     * bar hidden and the listener notified. Any missing button or a null current player after
     * onDestroy leaves the views unchanged.
     */
    protected void updatePlayButton() {
        ImageViewCompat ivPlay = (ImageViewCompat) findView(ResourceIds.ViewIds.playButton);
        ImageViewCompat ivPause = (ImageViewCompat) findView(ResourceIds.ViewIds.pauseButton);
        if (ivPlay == null || ivPause == null) return;
        if (getCurrentPlayer() == null) return;
        int playStatus = getCurrentPlayer().getPlayerState();
        int playStatus2 = getOtherPlayer().getPlayerState();
        // 5: 正在播放
        if (playStatus == 5 || playStatus2 == 5) {
            ivPlay.setVisibility(View.INVISIBLE);
            ivPause.setVisibility(View.VISIBLE);
            onPlayingChanged(true);
            notifyPlayStateChanged();
            setProgressBarVisible(false);
        } else {
            if (LogUtils.isDebug)
                LogUtils.trace("BaseTwoNetPlayerDelegate", "showPlayBtn playStatus != PlayController.KPLAYER_STATUS_PLAYING "
                        + "isLeftPlayer:" + leftPlaying + " playStatus:" + playStatus);
            ivPlay.setVisibility(View.VISIBLE);
            ivPause.setVisibility(View.INVISIBLE);
            onPlayingChanged(false);
        }
    }

    protected void notifyPlayStateChanged() {
        if (playStateListener != null)
            playStateListener.hideProgress();
    }

    /**
     * 显示或隐藏加载进度条
     */
    protected void setProgressBarVisible(boolean show) {
        // INVISIBLE rather than GONE keeps the bar's space in the layout, so showing and hiding it
        // does not move other views.
        ProgressBar pb = (ProgressBar) findView(ResourceIds.ViewIds.loadingBar);
        if (pb == null) return;
        if (show) {
            pb.setVisibility(View.VISIBLE);
        } else {
            pb.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 上次进度距结尾不足turnTo时，回退2秒
     */
    protected void adjustLastProgress(int duration, int turnTo) {
        // Only acts when duration is longer than turnTo. For example, with duration 200000, turnTo
        // 1000 and lastProgress 199500, lastProgress becomes 197500. With turnTo 0, as in
        // onSeekStop, any position at or past the end steps back 2 s.
        int maxTime = duration - turnTo;
        if (maxTime > 0 && lastProgress >= maxTime) {
            lastProgress -= 2000;
        }
    }

    /**
     * 解析歌词文件
     */
    public LyricData loadLyric(String lyricFilePath) {
        // lyricData is cleared first, so a parse that returns null or runs out of memory leaves it
        // null. onLyricFileLoaded treats a null result as a parse failure.
        lyricData = null;
        try {
            LyricParseResult lrcData = lyricController.parseLyric(lyricFilePath);
            if (lrcData != null) {
                this.lyricData = lrcData.lyricData;
            }
            return this.lyricData;
        } catch (OutOfMemoryError e) {
            // ignore
        }
        return null;
    }

    /**
     * 缓存歌词每段的起始时间和结束时间
     */
    protected void buildRowIndex(LyricData data) {
        // Rebuilds rowTimeMap and rowIndexMap in two passes: first each lyric row gets a time
        // span, then the spans are grouped into playback segments.
        if (data == null) return;
        isPlayerReady = false;
        if (rowTimeMap == null) {
            rowTimeMap = new HashMap<>();
        } else {
            rowTimeMap.clear();
        }
        if (rowIndexMap == null) {
            rowIndexMap = new HashMap<>();
        } else {
            rowIndexMap.clear();
        }
        String[][] words = data.getWords();
        long[] start = data.getRowStartTimes();
        long[] duration = data.getRowDurations();
        // Returning here leaves both maps empty, so isPlayerUnavailable stays true and no play
        // path starts.
        if (words == null || start == null || duration == null) return;
        int rowNum = words.length;
        int wStartLen = start.length;
        int wDurLen = duration.length;
        long tmpStart = 0;
        long wStart = 0;
        long wDur = 0;
        Map<Integer, long[]> tmpMap = new TreeMap<>();
        // Rows are only skipped past the end of the shorter time array, so keys stay contiguous
        // from 1. Each row's span ends at start plus duration, pushed halfway into any gap before
        // the next row or cut back to the next start if the rows overlap. The next span begins
        // where this one ends, so spans tile with no holes.
        for (int i = 0; i < rowNum; i++) {
            if (i < wStartLen && i < wDurLen) {
                wStart = start[i];
                // Only the first usable row sets the span start from its own start time; after
                // that, tmpStart holds the previous span's end.
                if (tmpStart <= 0) {
                    tmpStart = wStart;
                }
                wDur = wStart + duration[i];
                if (i + 1 < wStartLen) {
                    long theNextStart = start[i + 1];
                    // Example: a row starts at 1000 and lasts 2000, so it ends at 3000. If the
                    // next row starts at 4000, the gap is 1000 and the end becomes 3500. If the
                    // next row started at 2500, the end would be cut to 2500.
                    if (theNextStart >= wDur) {
                        wDur += (theNextStart - wDur) / 2;
                    } else {
                        wDur = theNextStart;
                    }
                }
                // The value holds span start, span end, the row's own start, and the original row
                // index. The TreeMap keeps keys in ascending order for the second pass.
                tmpMap.put(i + 1, new long[]{tmpStart, wDur, wStart, i});
                tmpStart = wDur;
            }
        }

        // The second pass closes a segment at every second row, and always at the last one. tmpEnd
        // and btnDur hold the open segment's span start and first-row start, and tmpI holds the
        // key that closed the previous segment.
        int pos = 0;
        int tmpI = 0;
        long tmpEnd = 0;
        long btnDur = 0;
        int treeMapSize = tmpMap.size();
        // Because keys run from 1 to size, key size is the last row, and its padded end becomes
        // endTimeMs. With no usable rows, endTimeMs keeps its old value.
        if (tmpMap.containsKey(treeMapSize)) {
            long[] endSecs = tmpMap.get(treeMapSize);
            endTimeMs = endSecs[1];
        }
        int len = tmpMap.size();
        for (Map.Entry<Integer, long[]> entry : tmpMap.entrySet()) {
            int i = entry.getKey();
            long[] secs = entry.getValue();
            int posIndex = clampToInt(secs[3]);
            boolean pushToRealList = false;
            // A tmpEnd of 0 marks a new open segment, which takes its start times from this row.
            if (tmpEnd == 0) {
                tmpEnd = secs[0];
                btnDur = secs[2];
            }
            if (i % 2 == 0 || i == len) {
                pushToRealList = true;
            }
            // 段不足5秒时，只在与上一段相隔4行的倍数时结束
            if (pushToRealList && i != len && secs[1] - tmpEnd < 5000L && (i - tmpI) % 4 != 0) {
                pushToRealList = false;
            }
            if (pushToRealList) {
                // The value holds segment start, segment end, and the first row's start.
                // onPlayProgress waits for that first-row start before recolouring the lyrics.
                rowTimeMap.put(pos, new long[]{tmpEnd, secs[1], btnDur});
                pos++;
                tmpI = i;
                tmpEnd = 0;
                btnDur = 0;
            }
            // Written after pos is advanced, so the row that closes a segment maps to the
            // following index while the earlier rows map to the segment they are in.
            rowIndexMap.put(posIndex, pos);
        }
        rowCount = rowTimeMap.size();
        tmpMap.clear();
    }


    /**
     * 延迟启动播放
     */
    protected void startPlayDelayed() {
        // Runs 50 ms later. It stops the global player if it is running, does nothing if the
        // current player is already in state 5, and otherwise clears the manual pause, plays, and
        // shows the loading bar until buffering or playing hides it.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!KtvOpusGlobalPlayDelegate.getInstance(context).isPlayerStopped()) {
                    KtvOpusGlobalPlayDelegate.getInstance(context).stopPlay();
                }
                if (LogUtils.isDebug)
                    LogUtils.debug("BaseTwoNetPlayerDelegate", "delayPlayHandle before");
                if (getCurrentPlayer() == null || getCurrentPlayer().getPlayerState() == 5)
                    return;
                if (LogUtils.isDebug)
                    LogUtils.debug("BaseTwoNetPlayerDelegate", "delayPlayHandle");
                playStopped = false;
                playCurrentSong();
                setProgressBarVisible(true);
            }
        }, 50);
    }

    /**
     * True before lyrics are indexed, after an empty index or resetState, and after onDestroy.
     * Play, pause and prepare handling all bail out on it.
     */
    protected boolean isPlayerUnavailable() {
        return rowTimeMap == null || rowTimeMap.size() == 0 || player1 == null;
    }

    /**
     * Gives the shared callback to the audible player only, so progress, completion and errors are
     * reported for the track being heard.
     */
    protected void bindPlayerListeners() {
        NetPlayerHelper cp = player1;
        NetPlayerHelper op = player2;
        if (cp != null && op != null) {
            if (leftPlaying) {
                cp.setOnPlaybackListener(playerCallback);
                op.setOnPlaybackListener(null);
            } else {
                cp.setOnPlaybackListener(null);
                op.setOnPlaybackListener(playerCallback);
            }
        }
    }

    /**
     * 设置两个播放器静音/开启
     */
    protected void setPlayersMuted(boolean mute) {
        // Does nothing unless both players exist.
        NetPlayerHelper p1 = player1;
        NetPlayerHelper p2 = player2;
        if (p1 != null && p2 != null) {
            p1.setMuted(mute);
            p2.setMuted(mute);
        }
    }

    /**
     * Unmutes, sets the download holder state back to 2, rebinds the callback, adds the headset
     * receiver again, and enters playback scene 3 after 100 ms. onPause undoes each step.
     */
    @Override
    public void onResume() {
        super.onResume();
        setPlayersMuted(false);
        setDownloadState(2);
        bindPlayerListeners();
        registerHeadsetReceiver();
        postDelayed(new Runnable() {
            @Override
            public void run() {
                PlaybackSceneUtil.enterScene(3);
            }
        }, 100);
    }

    @Override
    public void onPause() {
        super.onPause();
        setPlayersMuted(true);
        setDownloadState(1);
        unregisterHeadsetReceiver();
        PlaybackSceneUtil.exitScene(3);
    }

    /**
     * Forwards the given state to DownloadTaskManager for the shared download holder.
     */
    private void setDownloadState(int state) {
        DownloadTaskManager.updateHolderState(state, KtvPlayerManager.downloadHolder);
    }

    /**
     * Returns null once onDestroy has cleared the players.
     */
    protected NetPlayerHelper getCurrentPlayer() { // 获取正在播放的控制器
        if (leftPlaying) return player1;
        return player2;
    }

    protected NetPlayerHelper getOtherPlayer() {
        if (leftPlaying) return player2;
        return player1;
    }

    /**
     * 获取音乐播放状态
     */
    public int getPlayStatus() {
        // Reports the current player's state only while the global player is stopped; otherwise it
        // reports 8.
        return KtvOpusGlobalPlayDelegate.getInstance(context).isPlayerStopped() ? getCurrentPlayer().getPlayerState() : 8;
    }

    protected void setSilentPlay(boolean isSilentPlay) {
        this.isSilentPlay = isSilentPlay;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (rowTimeMap != null) {
            rowTimeMap.clear();
        }
        if (player1 != null) {
            player1.setAutoResume(isSilentPlay);
            player1.onDestroy();
        }
        if (player2 != null) {
            player2.setAutoResume(isSilentPlay);
            player2.onDestroy();
        }
        setPlayersMuted(true);
        DownloadTaskManager.updateHolderState(1, KtvPlayerManager.downloadHolder);
        player1 = null;
        player2 = null;
        // Resets the shared static flag so the next delegate starts on the left side.
        leftPlaying = true;
        if (lyricController != null) {
            lyricController.clearViews();
            lyricController.release();
        }
        unregisterAllReceivers();
        lyricData = null;
        resetPlayers();
        clearPlayerCallbacks();
        if (rowIndexMap != null) {
            rowIndexMap.clear();
        }
    }

    /**
     * 根据时间获取段索引
     */
    protected int getRowIndexByTime(int duration) {
        // Finds the segment whose range holds the time, with start included and end excluded. A
        // time at or past endTimeMs maps to the last segment, and a time before the first segment
        // maps to 0. With segments 0 at [1000, 5000) and 1 at [5000, 9000), 6000 gives 1.
        if (rowTimeMap == null) return 0;
        for (Map.Entry<Integer, long[]> entry : rowTimeMap.entrySet()) {
            int index = entry.getKey();
            long[] ms = entry.getValue();
            if (duration >= ms[0] && duration < ms[1]) return index;
            if (ms[1] == endTimeMs && duration >= endTimeMs) return index;
        }
        return 0;
    }

    /**
     * Refreshes the play button 50 ms later; playHash is not used.
     */
    protected void postRefreshView(final String playHash) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                updatePlayButton();
            }
        }, 50);
    }

    /**
     * 当播放器初始化监听回调
     *
     * @param playHash 歌曲Hash
     */
    protected void onPlayerPrepared(String playHash) {
        // Acts on which hash just prepared and what preparedMap held before. When the first of the
        // pair is ready, it marks it, hands the callback to the other player, and loads that one
        // at startMsec. When the second is ready, it marks it, rebinds by side and starts both. If
        // both hashes are equal, the shared map entry makes the repeat callback for opusHash1
        // start both.
        if (opusHash1 == null || opusHash2 == null || playHash == null) {
            return;
        }
        boolean isPlayer1 = playHash.equals(opusHash1);
        if (LogUtils.isDebug)
            LogUtils.debug("BaseTwoNetPlayerDelegate", "playerPreparedHandle isPlayer1:" + isPlayer1);
        boolean isPlayer1PrepareAlready = isPlayer1Prepared();
        boolean isPlayer2PreparedAlready = isPlayer2Prepared();
        // Checked only after the earlier state is read and before anything is marked, so a
        // callback arriving after reset or destroy changes nothing.
        if (isPlayerUnavailable()) return;
        if (isPlayer1 && !isPlayer1PrepareAlready && !isPlayer2PreparedAlready) {// 第一个播放器好了，第二个播放器没有准备好
            if (LogUtils.isDebug)
                LogUtils.debug("BaseTwoNetPlayerDelegate", "第一个播放器好了，第二个播放器没有准备好"
                        + " opusHash1:" + opusHash1 + " opusHash2:" + opusHash2);
            isPlayerReady = false;
            preparedMap.put(opusHash1, true);

            player2.setOnPlaybackListener(playerCallback);
            player1.setOnPlaybackListener(null);
            setProgressBarVisible(true);
            player2.initPlaySource(opusHash2, startMsec, false, false);
        } else if (isPlayer1 && !isPlayer1PrepareAlready) {// 第二个播放器已准备好
            preparedMap.put(opusHash1, true);
            bindPlayerListeners();
            if (LogUtils.isDebug)
                LogUtils.debug("BaseTwoNetPlayerDelegate", "播放1也准备好了 "
                        + " isPlayer1Prepared:" + isPlayer1PrepareAlready
                        + " isPlayer2Prepared:" + isPlayer2PreparedAlready
                        + " 两个播放器同时播放");
            isPlayerReady = true;
            startBothPlayers();
            showPlayingCoverDelayed();
            postRefreshView(playHash);
        } else if (!isPlayer1 && isPlayer1PrepareAlready && !isPlayer2PreparedAlready) {// 第一个播放器准备好了
            preparedMap.put(opusHash2, true);
            if (LogUtils.isDebug)
                LogUtils.debug("BaseTwoNetPlayerDelegate", "播放2也准备好了"
                        + " isPlayer1Prepared:" + isPlayer1PrepareAlready
                        + " isPlayer2Prepared:" + isPlayer2PreparedAlready
                        + " 两个播放器同时播放");
            isPlayerReady = true;
            bindPlayerListeners();
            startBothPlayers();
            showPlayingCoverDelayed();
            postRefreshView(playHash);
        } else if (!isPlayer1 && !isPlayer1PrepareAlready && !isPlayer2PreparedAlready) {// 第二个播放器好了，第一个播放器没有准备好
            if (LogUtils.isDebug) LogUtils.debug("BaseTwoNetPlayerDelegate", "第二个播放器好了，第一个播放器没有准备好");
            isPlayerReady = false;
            preparedMap.put(opusHash2, true);
            player1.setOnPlaybackListener(playerCallback);
            player2.setOnPlaybackListener(null);
            setProgressBarVisible(true);
            player1.initPlaySource(opusHash1, startMsec, false, false);
        } else if (isPlayer1 && isPlayer1PrepareAlready && opusHash1.equals(opusHash2)) {// 两个播放器hash都一样
            if (LogUtils.isDebug)
                LogUtils.debug("BaseTwoNetPlayerDelegate", "第二个播放器好了，两个作品hash一样");
            isPlayerReady = true;
            bindPlayerListeners();
            startBothPlayers();
            showPlayingCoverDelayed();
            postRefreshView(playHash);
        }
    }

    /**
     * 切换到下一段
     */
    protected boolean switchToNextRow(String opusHash, String opusHashSilent, SingleRowLyricView lyricView) {
        // Moves to the next segment and swaps sides, so the muted hash becomes audible. It returns
        // false when there is no next segment, which onPlayStop treats as the end of the song.
        int nextIndex = playingRowIndex + 1;
        memoryLastRowIndex = 0;
        if (rowTimeMap != null && nextIndex < rowTimeMap.size() && rowTimeMap.containsKey(nextIndex)) {
            // Detached first so no events reach the delegate mid-switch; startPlayerAt binds the
            // callback again.
            clearPlayerCallbacks();
            playingRowIndex = nextIndex;
            if (LogUtils.isDebug) LogUtils.debug("BaseTwoNetPlayerDelegate", "左右播放切换 opusHash1:" + opusHash + " opusHash2:" + opusHashSilent);
            if (leftPlaying) { // 如果当前是左边播放，就到右边
                if (playMode == -1) isSeekingRow = true;
                // Real-time lyric display stays off until setPlayingRowColor turns it back on,
                // once the new segment's first row is reached.
                if (lyricView != null) lyricView.setIsRealTimeDisplay(false);
                startPlayer(false, opusHashSilent, false, opusHash); // 播放右边，opusHash静音
                if (LogUtils.isDebug) LogUtils.debug("BaseTwoNetPlayerDelegate", "播放右边:" + opusHashSilent);
            } else { // 如果当前是右边播放，就到左边
                if (playMode == -1) isSeekingRow = true;
                if (lyricView != null) lyricView.setIsRealTimeDisplay(false);
                startPlayer(true, opusHash, false, opusHashSilent);// 播放左边，opusHashSilent静音
                if (LogUtils.isDebug) LogUtils.debug("BaseTwoNetPlayerDelegate", "播放左边:" + opusHash);
            }
            return true;
        }
        return false;
    }

    /**
     * Passing -1 makes startPlayerAt choose the start position from the current segment.
     */
    protected void startPlayer(boolean isLeftPlayer, String opusHash, boolean reStartNetPlayer, String opusHashSilent) {
        startPlayerAt(isLeftPlayer, opusHash, -1, reStartNetPlayer, opusHashSilent);
    }

    /**
     * 拖动或开始,播放音乐
     *
     * @param isLeftPlayer     是否当前左边的播放器正式启动
     * @param opusHash         主播放器网络hash(正式播放player)
     * @param iniProgress      初始播放位置.-1从歌词起始位置开始,否则按设置时长
     * @param reStartNetPlayer 是否重新启动播放器
     * @param opusHashSilent   次播放器(静音播放player)
     */
    protected void startPlayerAt(boolean isLeftPlayer, String opusHash, int iniProgress, boolean reStartNetPlayer,
                                 String opusHashSilent) {
        // Returns early if either hash is missing or no lyric index exists. leftPlaying is set
        // first because everything below picks players through it.
        if (opusHash == null || opusHashSilent == null || isPlayerUnavailable()) return;
        leftPlaying = isLeftPlayer;
        int wStart = 0;
        int tmpIndex;
        Integer tmpRowIndex;
        // A remembered lyric row overrides playingRowIndex with its segment, and its first-word
        // time becomes the start position.
        if (memoryLastRowIndex > 0 && rowTimeMap != null && rowIndexMap != null) {
            for (Map.Entry<Integer, Integer> entry : rowIndexMap.entrySet()) {
                tmpIndex = entry.getKey();
                tmpRowIndex = entry.getValue();
                if (memoryLastRowIndex == tmpIndex && rowTimeMap.containsKey(tmpRowIndex)) {
                    playingRowIndex = tmpRowIndex;
                    wStart = clampToInt(LyricDataUtil.getWordStartAt(lyricData, memoryLastRowIndex));
                    if (LogUtils.isDebug)
                        LogUtils.trace("BaseTwoNetPlayerDelegate", "###memoryLastPlayIndex:" + memoryLastRowIndex + " playingRowIndex:" + playingRowIndex);
                    break;
                }
            }
        }
        long endDur = 0;
        boolean seekToProgress;
        // In mode -1, an explicit iniProgress means a seek. Otherwise playback starts at the
        // remembered word or at the segment start. Example: for segment [12000, 20000] with no
        // remembered row, it starts at 12000, and both players are given an end time of 20000
        // unless this is the last segment.
        if (playMode == -1 && rowTimeMap != null && rowTimeMap.containsKey(playingRowIndex)) {
            long[] se = rowTimeMap.get(playingRowIndex);
            if (se != null && se.length > 1) {
                if (iniProgress > -1) {
                    seekToProgress = true;
                } else {
                    iniProgress = wStart > 0 ? wStart : clampToInt(se[0]);
                    seekToProgress = false;
                }
                //最后一段播放到歌曲末尾,否则设置每段的结束时间
                if (se[1] == endTimeMs) {
                    getCurrentPlayer().setPlayEndTime(-1L);
                } else {
                    endDur = se[1];
                    getCurrentPlayer().setPlayEndTime(endDur);
                    getOtherPlayer().setPlayEndTime(endDur); // 副唱也停止播放
                    if (LogUtils.isDebug)
                        LogUtils.trace("BaseTwoNetPlayerDelegate", "###playingRowIndex:" + playingRowIndex
                                + " playEndTime:" + endDur + " isLeftPlay:" + isLeftPlayer);
                }
            } else {
                iniProgress = 0;
                seekToProgress = false;
            }
        } else {
            if (iniProgress > -1) {
                seekToProgress = true;
            } else {
                iniProgress = 0;
                seekToProgress = false;
            }
            getCurrentPlayer().setPlayEndTime(-1L); //播放全首
        }

        bindPlayerListeners();

        // If both players are already prepared and no seek or restart after completion is needed,
        // only the volumes swap. The audible player gets the progress timer and its volume, and
        // the other is muted. Anything else reloads both players through restartNetPlayer.
        if (getCurrentPlayer().isPrepared() && getOtherPlayer().isPrepared()
                && !seekToProgress && !completePlay) {
            if (LogUtils.isDebug)
                LogUtils.debug("BaseTwoNetPlayerDelegate", "setSilent or resetVolume");
            getCurrentPlayer().startProgressTimer();
            getOtherPlayer().mute();
            getCurrentPlayer().applyVolume();
            //两个播放器都准备好了,对正在播放还是伴唱进行设置
            onPlayersReady();
        } else {
            completePlay = false;
            restartNetPlayer(opusHash, reStartNetPlayer, opusHashSilent, iniProgress);
        }
        // Recorded so playCurrentSong can resume this hash later and subclasses can react through
        // onHashChanged.
        playingHash = opusHash;
        onHashChanged(opusHash);
    }

    /**
     * 缓存当前作品的两个hash
     */
    private void cachePlayingHashes() {
        // Copies both hashes from the current PlaySong; without one, the cached hashes are left as
        // they are.
        PlaySong ps = getPlaySong();
        if (ps != null) {
            opusHash1 = ps.opusHash1;
            opusHash2 = ps.opusHash2;
        }
    }

    /**
     * Loads the audible player at msec. The muted one is loaded too only when player1 counts as
     * prepared. preparedMap is first brought in line with each player's own isPrepared. If both
     * are then prepared, both start at once; otherwise onPlayerPrepared finishes the start when
     * the callback arrives.
     */
    protected void restartNetPlayer(String playingHash, boolean reStartNetPlayer, String silentHash, int msec) {
        if (playingHash == null || silentHash == null) return;
        onBeforeStart();
        if (opusHash1 == null) {
            cachePlayingHashes();
        }
        if (LogUtils.isDebug)
            LogUtils.debug("BaseTwoNetPlayerDelegate", "reStartNetPlayer is true initPlaySource"
                    + " opusHash:" + playingHash + " opusHashSilent:"
                    + silentHash + " msec:" + msec + " " +
                    "playingRowIndex:" + playingRowIndex + " memoryLastPlayIndex:" + memoryLastRowIndex);
        // Saved so onPlayerPrepared can load the second player at the same position as the first.
        startMsec = msec;
        boolean isPlayer1PrepareAlready = isPlayer1Prepared();
        boolean isPlayer2PrepareAlready = isPlayer2Prepared();

        if (!isPlayer1PrepareAlready && player1 != null && player1.isPrepared()) {
            preparedMap.put(opusHash1, true);
            isPlayer1PrepareAlready = true;
        }
        if (!isPlayer2PrepareAlready && player2 != null && player2.isPrepared()) {
            preparedMap.put(opusHash2, true);
            isPlayer2PrepareAlready = true;
        }

        //设置正在播放的以及设置静默的
        getCurrentPlayer().initPlaySource(playingHash, msec, reStartNetPlayer, true);
        if (isPlayer1PrepareAlready && isPlayer2PrepareAlready) {
            getOtherPlayer().initPlaySource(silentHash, msec, reStartNetPlayer, false); // 静音播放设置
        } else if (isPlayer1PrepareAlready) {//音轨2还没有准备好
            getOtherPlayer().initPlaySource(silentHash, msec, reStartNetPlayer, false); // 静音播放设置
        }
        //两个音轨都准备好,启动播放
        if (isPlayer1PrepareAlready && isPlayer2PrepareAlready) {
            onPlayersReady();
            startBothPlayers();
        }
    }


    /**
     * After this, isPlayer1Prepared and isPlayer2Prepared return false, and onPlayerPrepared
     * ignores callbacks until restartNetPlayer caches the hashes again.
     */
    protected void resetPlayers() {
        if (player1 != null && player2 != null) {
            player1.resetPlayStatus();
            player2.resetPlayStatus();
        }
        if (preparedMap != null) {
            preparedMap.clear();
        }
        //重置hash
        opusHash1 = null;
        opusHash2 = null;
    }

    /**
     * Shows the cover tip and queues a button refresh 50 ms later; called once both players start
     * or a side switch begins.
     */
    private void showPlayingCoverDelayed() {
        PlaySong ps = getPlaySong();
        if (ps == null) {
            return;
        }
        showOpusTip(ps.coverUrl);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                updatePlayButton();
            }
        }, 50);
    }

    /**
     * Looks up opusHash1 in preparedMap, returning false if the hash is null or has no entry.
     */
    protected boolean isPlayer1Prepared() {
        return opusHash1 != null && preparedMap != null
                && preparedMap.containsKey(opusHash1)
                ? preparedMap.get(opusHash1).booleanValue() : false;
    }

    /**
     * Same lookup for opusHash2.
     */
    protected boolean isPlayer2Prepared() {
        return opusHash2 != null && preparedMap != null
                && preparedMap.containsKey(opusHash2)
                ? preparedMap.get(opusHash2).booleanValue() : false;
    }

    /**
     * Any player in state 5 is paused first, then both are resumed one after the other. The
     * audible one gets its volume and the other is muted. Nothing happens while playStopped is
     * set.
     */
    protected void startBothPlayers() {
        if (playStopped) return;
        if (getCurrentPlayer().getPlayerState() == 5) {
            getCurrentPlayer().pausePlayer();
        }
        if (getOtherPlayer().getPlayerState() == 5) {
            getOtherPlayer().pausePlayer();
        }
        getCurrentPlayer().resumePlay();
        getCurrentPlayer().applyVolume();
        getOtherPlayer().resumePlay();
        getOtherPlayer().mute();
    }

    /**
     * Reapplies each existing player's volume; onEventMainThread calls it right after muting both.
     */
    protected void restartPlayer1() {
        if (player1 != null) player1.applyVolume();
        if (player2 != null) player2.applyVolume();
    }

    /**
     * Runs on the UI thread through runOnUiThread. A null url or a missing activity skips it.
     */
    protected void showOpusTip(final String url) {
        if (url == null) return;
        Activity act = getActivity();
        if (act == null) return;
        act.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                OpusTipManager
                        .getInstance()
                        .show(url, null, true);
            }
        });
    }


    /**
     * Does nothing if already registered, since both the constructor and onResume call it.
     */
    private void registerHeadsetReceiver() {
        if (headsetReceiver != null) return;
        headsetReceiver = new HeadsetReceiver();
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction("com.zaltatro.ktv.action.action_headset_control");
        BroadcastHelper.registerReceiver(headsetReceiver, iFilter);
    }

    /**
     * The volume receiver goes through system registration because VOLUME_CHANGED_ACTION is a
     * platform broadcast; the other two listen for app broadcasts.
     */
    private void registerReceivers() {
        registerHeadsetReceiver();
        audioFocusReceiver = new AudioFocusChangeReceiver();
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction("action_audio_focus_change");
        BroadcastHelper.registerReceiver(audioFocusReceiver, iFilter);
        volumeReceiver = new VolumeChangeReceiver();
        IntentFilter vFilter = new IntentFilter();
        vFilter.addAction("android.media.VOLUME_CHANGED_ACTION");
        BroadcastHelper.registerSystemReceiver(volumeReceiver, vFilter);
    }

    /**
     * Clearing the field lets registerHeadsetReceiver add it again on the next onResume.
     */
    private void unregisterHeadsetReceiver() {
        if (headsetReceiver != null) {
            BroadcastHelper.unregisterReceiver(headsetReceiver);
            headsetReceiver = null;
        }
    }

    /**
     * Removes each receiver still registered and clears its field, so a second call does nothing.
     */
    private void unregisterAllReceivers() {
        unregisterHeadsetReceiver();
        if (audioFocusReceiver != null) {
            BroadcastHelper.unregisterReceiver(audioFocusReceiver);
            audioFocusReceiver = null;
        }
        if (volumeReceiver != null) {
            BroadcastHelper.unregisterSystemReceiver(volumeReceiver);
            volumeReceiver = null;
        }

    }

    @Override
    public void onInterrupt(int interruptType, String reason) {
        super.onInterrupt(interruptType, reason);
        if (interruptType == 1 || interruptType == 2) {
            pauseOnInterrupt();
        }
    }

    private void pauseOnInterrupt() {
        pausePlayback();
    }

    /**
     * 暂停当前播放
     */
    public void pausePlayback() {
        // Skipped without a lyric index or when already paused by hand, so repeated calls pause
        // the players only once.
        if (isPlayerUnavailable()) {
            return;
        }
        if (playStopped) return;
        playStopped = true;
        getCurrentPlayer().pausePlayer();
        getOtherPlayer().pausePlayer();
    }

    /**
     * The result is cast to whatever type the caller assigns, so a wrong type raises
     * ClassCastException at the call site. Null means there is no holder or no such view.
     */
    @SuppressWarnings("unchecked")
    protected <T> T findView(int id) {
        ViewHolder holder = getRowAdapter();
        if (holder == null) return null;
        return (T) holder.getView(id);
    }

    /**
     * Subclasses return the holder whose views all lookups here use; it may be null.
     */
    protected abstract ViewHolder getRowAdapter();

    /**
     * 解析歌词成功回调
     *
     * @param data 歌词数据
     */
    protected void onLyricLoaded(LyricData data) {
        String hashKey = null;
        int lyricVersion = 0;
        PlaySong ps = getPlaySong();
        if (ps != null) {
            lyricVersion = ps.lyricVersion;
            hashKey = ps.hashKey;
        }
        if (StringUtils.isEmpty(hashKey)) return;
        lyricAdjust = LyricHelper.getLyricAdjust(hashKey);
        if (lyricAdjust == 0) {
            fetchLyricAdjust(ps);
        }
        if (lyricController != null) {
            lyricController.setLyricData(data);
        }
        buildRowIndex(data);
        playMode = -1;
        startPlayDelayed();
    }

    /**
     * Asks for the offset of the opus on the side now playing. The reply is applied only while the
     * delegate is active and only if its opus id matches one of the current song's ids, so a late
     * reply for an earlier song is dropped. Failures are ignored.
     */
    private void fetchLyricAdjust(PlaySong ps) {
        if (ps == null) return;
        long opusId = leftPlaying ? ps.opusId1 : ps.opusId2;
        if (opusId == 0) return;
        OpusAppendInfoRequest request = new OpusAppendInfoRequest(context);
        request.loadOpusAppendInfo(opusId, new OpusAppendInfoRequest.OpusAppendInfoCallback() {
            @Override
            public void onSuccess(OpusAppendInfo data) {
                if (data == null || !isActive || data.getOpusLrc() == null) {
                    return;
                }
                PlaySong ps = getPlaySong();
                long opusId = data.getOpusLrc().getOpusId();
                if (ps != null && (ps.opusId1 == opusId || ps.opusId2 == opusId))
                    lyricAdjust = data.getOpusLrc().getAjust();
            }

            @Override
            public void onFail(int code, String msg, ProtocolError error) {
            }
        });
    }

    /**
     * 开始或继续播放当前作品
     */
    public void playCurrentSong() {
        if (isPlayerUnavailable()) return;
        if (!NetworkUtils.isNetworkAvailable(context)) {
            ToastUtils.showResToast(context, ResourceIds.KtvStringResource.noNetwork);
            return;
        }
        playStopped = false;
        PlaySong ps = getPlaySong();
        if (ps == null) return;
        if (LogUtils.isDebug)
            LogUtils.debug("BaseTwoNetPlayerDelegate", "Judges playingHash:" + playingHash);
        String opusHash = ps.opusHash1;
        String opusHashSilent = ps.opusHash2;
        // Example: if playingHash is opusHash2, the muted hash becomes opusHash1; if it is
        // opusHash1, opusHash2 stays muted.
        if (playingHash != null && (!completePlay || playMode == 2)) {
            if (opusHash == null || !playingHash.equals(opusHash)) {
                opusHashSilent = opusHash;
            }
            if (LogUtils.isDebug)
                LogUtils.debug("BaseTwoNetPlayerDelegate", "isLeftPlayer:" + leftPlaying + " playingHash:" + playingHash
                        + " opusHashSilent:" + opusHashSilent + " lastProgress:" + lastProgress);
            startPlayerAt(leftPlaying, playingHash, lastProgress, false, opusHashSilent);
        } else {
            setPlayersMuted(false);
            playingHash = opusHash;
            setPlayersVolume(ps.volume1, ps.volume2);
            if (playMode == -1) {
                setLyricViewColor(context.getResources().getColor(ResourceIds.Colors.leftLyricColor));
            }
            startPlayer(true, opusHash, true, opusHashSilent);
        }
        postDelayed(new Runnable() {
            @Override
            public void run() {
                updatePlayButton();
            }
        }, 50);
    }

    protected abstract PlaySong getPlaySong();

    /**
     * Clears the loading flag on either result and forwards to the delegate if it is still
     * reachable.
     */
    protected class LyricDownloadCallback implements LyricHelper.LyricLoadCallback {

        private WeakReference<BaseTwoNetPlayerDelegate> delegateRef;

        public LyricDownloadCallback(BaseTwoNetPlayerDelegate delegate) {
            delegateRef = new WeakReference<BaseTwoNetPlayerDelegate>(delegate);
        }

        @Override
        public void onFail(int status) {
            isLyricLoading = false;
            BaseTwoNetPlayerDelegate adelegate = delegateRef.get();
            if (adelegate != null) adelegate.onLyricLoadFailed(status);
        }

        @Override
        public void onLyricReady(String filePath, String songName) {
            isLyricLoading = false;
            BaseTwoNetPlayerDelegate adelegate = delegateRef.get();
            if (adelegate != null) adelegate.onLyricFileLoaded(filePath, songName);
        }
    }

    /**
     * seekPass is static, so all listeners share it. The value onSeekStart returns decides whether
     * the progress and stop events that follow are passed on; the base class always returns true.
     */
    private static class SeekListener implements SeekBar.OnSeekBarChangeListener {
        static boolean seekPass = true;

        private WeakReference<BaseTwoNetPlayerDelegate> delegateRef;

        public SeekListener(BaseTwoNetPlayerDelegate delegate) {
            delegateRef = new WeakReference<BaseTwoNetPlayerDelegate>(delegate);
        }


        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Forwards every change, including those made by setProgress in updateProgressView,
            // because fromUser is not checked.
            if (!seekPass) return;
            BaseTwoNetPlayerDelegate adelegate = delegateRef.get();
            if (adelegate == null) return;
            adelegate.onSeekProgress(progress);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            BaseTwoNetPlayerDelegate adelegate = delegateRef.get();
            if (adelegate == null) return;
            seekPass = adelegate.onSeekStart(seekBar);
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            BaseTwoNetPlayerDelegate adelegate = delegateRef.get();
            if (adelegate == null) return;
            if (!seekPass) return;
            adelegate.onSeekStop(seekBar);
        }

    }

    /**
     * Headset commands use button visibility as the play state: a toggle pauses when the pause
     * button shows and plays when the play button shows. A plain pause only acts while playing.
     */
    private class HeadsetReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (!TextUtils.equals(intent.getAction(), "com.zaltatro.ktv.action.action_headset_control")) {
                return;
            }
            String action = intent.getStringExtra("command");
            if ("togglepause".equals(action)
                    || "com.zaltatro.android.music.musicservicecommand.togglepause.from.noti".equals(action)) {
                ImageViewCompat ivPlay = (ImageViewCompat) findView(ResourceIds.ViewIds.playButton);
                ImageViewCompat ivPause = (ImageViewCompat) findView(ResourceIds.ViewIds.pauseButton);
                if (ivPause != null && ivPause.getVisibility() == View.VISIBLE) { // 在播放
                    pauseOnInterrupt();
                } else if (ivPlay != null && ivPlay.getVisibility() == View.VISIBLE) {  // 在暂停状态
                    playCurrentSong();
                }
            } else if ("pause".equals(action)) {
                ImageViewCompat ivPause = (ImageViewCompat) findView(ResourceIds.ViewIds.pauseButton);
                if (ivPause != null && ivPause.getVisibility() == View.VISIBLE) {
                    pauseOnInterrupt();
                }
            }
        }

    }

    /**
     * EventBus calls this on the main thread for each DoJudgePlayEvent. It mutes and detaches both
     * players, stops their timers and pauses them, works out the segment from lastProgress, and
     * clears readiness so the next play reloads. The play button is shown 100 ms later if still
     * active.
     */
    public void onEventMainThread(DoJudgePlayEvent event) {
        if (player1 == null || player2 == null) return;
        if (LogUtils.isDebug) LogUtils.debug("BaseTwoNetPlayerDelegate", "onEventMainThread isPause:" + isPause);
        setPlayersMuted(true);
        clearPlayerCallbacks();
        isSeekingRow = false;
        restartPlayer1();
        player1.stopProgressTimer();
        player2.stopProgressTimer();
        // Pausing player1 depends on the global player being stopped; player2 is always paused.
        if (KtvOpusGlobalPlayDelegate.getInstance(context).isPlayerStopped())
            player1.pauseByUser();
        player2.pauseByUser();
        // Setting this to 0 makes updateMinDuration measure both durations again on the next
        // progress tick.
        minDuration = 0;
        playingRowIndex = getRowIndexByTime(lastProgress);
        resetPlayers();
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isActive) {
                    return;
                }
                ImageViewCompat ivPlay = (ImageViewCompat) findView(ResourceIds.ViewIds.playButton);
                ImageViewCompat ivPause = (ImageViewCompat) findView(ResourceIds.ViewIds.pauseButton);
                if (ivPlay != null) ivPlay.setVisibility(View.VISIBLE);
                if (ivPause != null) ivPause.setVisibility(View.INVISIBLE);
                onPlayingChanged(false);
            }
        }, 100);
    }

    /**
     * On each system volume change, the audible player's volume is applied again.
     */
    private class VolumeChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) return;
            String action = intent.getAction();
            if (action.equals("android.media.VOLUME_CHANGED_ACTION")) {
                NetPlayerHelper currentPlayer = getCurrentPlayer();
                if (currentPlayer != null) {
                    currentPlayer.applyVolume();
                }
            }
        }
    }


    /**
     * Reacts only to focus state 0. It pauses only if TelephonyManager reports a call state other
     * than idle (0). getCallState can throw SecurityException without the phone-state permission,
     * and that exception is only logged.
     */
    public class AudioFocusChangeReceiver extends BroadcastReceiver {
        public AudioFocusChangeReceiver() {
        }


        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getExtras() == null) {
                return;
            }
            int audioFocusState = intent.getExtras().getInt("keyAudioFocusState");
            if (audioFocusState == 0 && BaseTwoNetPlayerDelegate.this.context != null) {
                try {
                    TelephonyManager telephonymanager = (TelephonyManager) BaseTwoNetPlayerDelegate.this.context
                            .getSystemService(Context.TELEPHONY_SERVICE);
                    if (telephonymanager != null && telephonymanager.getCallState() != 0) { // 电话来了,才暂停
                        pauseOnInterrupt();
                    }

                } catch (SecurityException e) {
                    LogUtils.logException(e);
                }
            }

        }
    }


    /**
     * Returns to the state before playback. The lyric index is cleared, so isPlayerUnavailable is
     * true until buildRowIndex runs again, and the next playCurrentSong starts fresh because
     * playingHash is null.
     */
    public void resetState() {
        resetPlayers();
        if (rowTimeMap != null) {
            rowTimeMap.clear();
        }
        playingRowIndex = 0;
        lastProgress = 0;
        playMode = -1;
        playingHash = null;
        completePlay = false;
        minDuration = 0;
        isSeeking = false;
        notifyPlayStateChanged();
        resetProgressView();
    }

    /**
     * Filled by subclasses. Fields ending in 1 belong to player1, the left side, and fields ending
     * in 2 to player2, the right side.
     */
    protected static class PlaySong {
        String opusHash1;
        String opusHash2;
        float volume1;
        float volume2;
        String lyricFileName;
        String coverUrl;
        int roomId;
        long opusId1;
        long opusId2;
        String hashKey;
        int lyricVersion;
        int lyricSource;
        int pkId;
        float voteRate1;
        float voteRate2;
        String songName;
        String songHash;
        int songId;
        int playTime;
        String singerName;
    }

    /**
     * Static, so it reflects whichever delegate set the flag last.
     */
    public static boolean isLeftPlaying() {
        return leftPlaying;
    }


    /**
     * Forwards each player event to the delegate while it is reachable. Buffer start hides the
     * loading bar, buffer pause shows it, and the event before a stop triggers a sync.
     */
    private class PlayerCallback implements NetPlayerHelper.PlaybackListener {

        private WeakReference<BaseTwoNetPlayerDelegate> delegateRef;

        public PlayerCallback(BaseTwoNetPlayerDelegate delegate) {
            delegateRef = new WeakReference<BaseTwoNetPlayerDelegate>(delegate);
        }

        @Override
        public void onPrepared(boolean ready, String hash) {
            BaseTwoNetPlayerDelegate adelegate = delegateRef.get();
            if (adelegate != null) adelegate.onPrepared(ready, hash);
        }

        @Override
        public void onCompletion() {
            BaseTwoNetPlayerDelegate adelegate = delegateRef.get();
            if (adelegate != null) adelegate.onPlayCompleteDelayed();
        }

        @Override
        public void onError2(int what, int extra) {
            BaseTwoNetPlayerDelegate adelegate = delegateRef.get();
            if (adelegate != null) adelegate.onPlayerError(what, extra);
        }

        @Override
        public void onBufferStart() {
            BaseTwoNetPlayerDelegate adelegate = delegateRef.get();
            if (adelegate != null) adelegate.hideLoadingDelayed();
        }

        @Override
        public void onBufferingUpdate(int percent) {
        }

        @Override
        public void onBufferPause() {
            BaseTwoNetPlayerDelegate adelegate = delegateRef.get();
            if (adelegate != null) adelegate.showLoadingDelayed();
        }

        @Override
        public void onPlayStopBefore(String hash) {
            BaseTwoNetPlayerDelegate adelegate = delegateRef.get();
            if (adelegate != null) adelegate.onPlayerSwitch(hash);
        }

        @Override
        public void onPlayStop(boolean isManualCompletePlay, boolean completePlay, int errorCode) {
            BaseTwoNetPlayerDelegate adelegate = delegateRef.get();
            if (adelegate != null) adelegate.onPlayStopWithError(isManualCompletePlay, completePlay, errorCode);
        }

        @Override
        public void onProgress(long total, long position) {
            BaseTwoNetPlayerDelegate adelegate = delegateRef.get();
            if (adelegate != null) adelegate.onPlayProgressUpdate(total, position);
        }

    }

    /**
     * Out-of-range values become 0 rather than being clamped, so 3000000000L gives 0, not
     * Integer.MAX_VALUE.
     */
    protected int clampToInt(long value) {
        return (int) ((value >= Integer.MIN_VALUE) && (value <= Integer.MAX_VALUE) ? value : 0l);
    }

    /**
     * Hook called with the new state whenever the play button changes; empty here.
     */
    public void onPlayingChanged(boolean playing) {
    }

    protected void onHashChanged(String playingHash) {

    }

    protected void onPlayersReady() {

    }

    protected void onBeforeStart() {

    }

    /**
     * Example: a position of 10000 with an offset of -300 sends 9700 to the lyric controller.
     */
    protected long applyLyricAdjust(long dur) {
        return dur + lyricAdjust;
    }

    /**
     * left goes to player1 and right to player2; a player that is missing is skipped.
     */
    protected void setPlayersVolume(float left, float right) {
        if (player1 != null) player1.setVolume(left);
        if (player2 != null) player2.setVolume(right);
    }

    /**
     * Ignores a zero progress once the player reports a non-zero position, and a non-zero progress
     * when the max is 0. The max is capped at minDuration, so with a max of 200000 and minDuration
     * 185000, the bar ends at 185000.
     */
    protected void updateProgressView(int maxValue, int currentProgress) {
        if (getCurrentPlayer() == null) return;
        if (getCurrentPlayer().getPlayPosition() != 0 && currentProgress == 0) return;
        if (maxValue == 0 && currentProgress != 0) return;
        KGSeekBar kgPlayProgress = (KGSeekBar) findView(ResourceIds.ViewIds.playSeekBar);
        if (maxValue > 0 && minDuration > 0 && maxValue > minDuration) {
            maxValue = minDuration;
        }
        if (kgPlayProgress != null) {
            kgPlayProgress.setProgress(currentProgress);
            kgPlayProgress.setMax(maxValue);
        }
        String strMaxTm = String.format("%s", DateFormatter.formatDuration(maxValue));
        TextView tvMaxDuration = (TextView) findView(ResourceIds.ViewIds.maxDurationText);
        if (tvMaxDuration != null) {
            tvMaxDuration.setText(strMaxTm);
        }
    }

    protected void onRowChanged() {

    }

    /**
     * The ready flag is not used; every prepared callback goes to onPlayerPrepared.
     */
    protected void onPrepared(boolean ready, String opusHash) {
        if (LogUtils.isDebug)
            LogUtils.debug("BaseTwoNetPlayerDelegate", "onPrepared opusHash:" + opusHash);
        onPlayerPrepared(opusHash);
    }

    /**
     * Completion is handled 50 ms later through updatePlayCompleteView.
     */
    protected void onPlayCompleteDelayed() {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                updatePlayCompleteView();
            }
        }, 50);
    }

    /**
     * 停止播放, 恢复初始状态
     */
    protected void onPlayStop(boolean isManualCompletePlay, boolean completePlay, int errorCode) {
        if (LogUtils.isDebug) {
            LogUtils.debug("BaseTwoNetPlayerDelegate", "onPlayStop"
                    + " completePlay:" + completePlay);
        }
        if (completePlay) {
            updatePlayCompleteView();
            return;
        }
        PlaySong ps = getPlaySong();
        if (isManualCompletePlay && ps != null) {// 当前段播完，自动往下一段播放
            SingleRowLyricView lyricView = findView(ResourceIds.ViewIds.singleRowLyric);
            if (switchToNextRow(ps.opusHash1, ps.opusHash2, lyricView)) {
                refreshViewDelayed();
            } else { // 播到最后一段，完成
                updatePlayCompleteView();
            }
        } else {
            if (errorCode != -1) {
                updatePlayButton();
                PlayErrorHandler.handle(context, 0);
                notifyPlayStateChanged();
                setProgressBarVisible(false);
            } else {
                refreshViewDelayed();
            }
        }
    }

    /**
     * 错误监听回调
     */
    protected void onPlayerError(int what, int extra) {

        if (LogUtils.isDebug)
            LogUtils.trace("BaseTwoNetPlayerDelegate", "onError() called with: what = [" + what + "], extra = [" + extra + "]");
        handlePlayError(what);
        if (what == 2 && getCurrentPlayer() != null && getCurrentPlayer().getBufferPercent() == 1) {
            if (LogUtils.isDebug)
                LogUtils.trace("BaseTwoNetPlayerDelegate", "onError() 上传错误 streamStatus:"
                        + getCurrentPlayer().getBufferPercent());
            reportPlayError(what, extra);
        } else if (what == 4 || extra == 6) {
            reportPlayError(what, extra);
        } else if (what == 13 || what == 15) {
            reportPlayError(what, extra);
        }
    }

    /**
     * Maps what to a report type: 2 to 0, 4 to 3, 13 to 1, 15 to 2, and any other value unchanged.
     * The detail string joins both codes, so what 4 with extra 6 sends "4|6". Nothing is sent
     * unless a subclass returns a song from getErrorPlaySong.
     */
    protected void reportPlayError(int what, int extra) {
        PlaySong ps = getErrorPlaySong();
        if (ps == null) return;
        if (errorReporter == null) errorReporter = new PlayErrorRequest(context);
        long opusId = leftPlaying ? ps.opusId1 : ps.opusId2;
        String accompanyHash = leftPlaying ? ps.opusHash1 : ps.opusHash2;
        int type;
        switch (what) {
            case 2:
                type = 0;
                break;
            case 4:
                type = 3;
                break;
            case 13:
                type = 1;
                break;
            case 15:
                type = 2;
                break;
            default:
                type = what;
                break;
        }
        errorReporter.report(ps.roomId, opusId, accompanyHash, type, what + "|" + extra);
    }

    /**
     * Returns null here, which turns error reporting off unless overridden.
     */
    protected PlaySong getErrorPlaySong() {
        return null;
    }

    /**
     * Hides the loading bar 50 ms later.
     */
    protected void hideLoadingDelayed() {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                setProgressBarVisible(false);
            }
        }, 50);
    }

    /**
     * Shows the loading bar 50 ms later.
     */
    protected void showLoadingDelayed() {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                setProgressBarVisible(true);
            }
        }, 50);
    }

    /**
     * Called just before a player stops, to bring the muted player back in line with the audible
     * one.
     */
    protected void onPlayerSwitch(String lastHash) {
        syncPlayers();
    }

    protected void onPlayStopWithError(boolean isManualCompletePlay, boolean completePlay, int errorCode) {
        if (LogUtils.isDebug)
            LogUtils.debug("BaseTwoNetPlayerDelegate", "###onPlayStop completePlay:" + completePlay
                    + " isManualCompletePlay:" + isManualCompletePlay + " errorCode:" + errorCode);
        onPlayStop(isManualCompletePlay, completePlay, errorCode);
    }

    /**
     * Passes the player's progress on to onPlayProgress.
     */
    protected void onPlayProgressUpdate(long total, long position) {
        onPlayProgress(total, position);    //设置进度条
    }

    /**
     * Parses the downloaded file; on failure it shows a toast and playback does not start. On
     * success it goes on to onLyricLoaded, which builds segments and schedules play.
     */
    protected void onLyricFileLoaded(String filePath, String songName) {
        if (LogUtils.isDebug)
            LogUtils.debug("BaseTwoNetPlayerDelegate", "loadLyric success filePath:" + filePath);
        if (lyricController == null) return;
        lyricData = loadLyric(filePath);
        if (lyricData == null) {
            if (LogUtils.isDebug)
                LogUtils.debug("BaseTwoNetPlayerDelegate", "歌词解析失败");
            ToastUtils.showToast(context, context.getString(ResourceIds.KtvStringResource.lyricParseFailed));
            return;
        }
        onLyricLoaded(lyricData);
    }

    /**
     * Shows the same toast as a parse failure; status is not used.
     */
    protected void onLyricLoadFailed(int status) {
        if (LogUtils.isDebug)
            LogUtils.trace("BaseTwoNetPlayerDelegate", "loadLyric fail");
        ToastUtils.showToast(context, context.getString(ResourceIds.KtvStringResource.lyricParseFailed));
    }

    /**
     * 重置进度条和歌词显示
     */
    protected void resetView(int total) {
        if (LogUtils.isDebug)
            LogUtils.debug("BaseTwoNetPlayerDelegate", "resetView");
        SingleRowLyricView lyricView = findView(ResourceIds.ViewIds.singleRowLyric);
        if (lyricView != null) lyricView.setIsRealTimeDisplay(true);
        updateProgressView(total, 0);
        if (lyricController != null) {
            lyricController.reset();
            KGSeekBar seekBar = findView(ResourceIds.ViewIds.playSeekBar);
            if (seekBar != null)
                lyricController.setPlayTime(applyLyricAdjust(seekBar.getProgress()));
            lyricController.refresh();
        }
        updatePlayButton();
    }


    /**
     * 下载歌词并开始播放
     */
    public void downloadLyricAndPlay() {
        if (isLyricLoading) return;
        if (lyricDownloadCallback == null) {
            lyricDownloadCallback = new LyricDownloadCallback(this);
        }
        String hashKey = null;
        PlaySong ps = getPlaySong();
        if (ps != null) {
            hashKey = ps.hashKey;
        } else {
            if (LogUtils.isDebug)
                LogUtils.trace("BaseTwoNetPlayerDelegate", "downloadLyriceStartPlay mPlaySong is null");
            return;
        }
        if (LogUtils.isDebug)
            LogUtils.debug("BaseTwoNetPlayerDelegate", "loadLyric hashKey :" + hashKey);
        if (!TextUtils.isEmpty(hashKey)) {
            // Set to 0 so onLyricLoaded reads or fetches the offset for this song again.
            lyricAdjust = 0L;
            isLyricLoading = true;
            LyricHelper.loadDefaultLyric(context, ps.lyricVersion, ps.lyricFileName, ps.coverUrl, ps.lyricSource, hashKey,
                    lyricDownloadCallback);
        }
    }

    /**
     * Skipped while dragging or after destroy. It measures minDuration, recolours the lyrics once
     * a switched segment reaches its first row, and then, for a positive position with a known
     * minDuration, moves the lyrics, lastProgress and the seek bar.
     */
    protected void onPlayProgress(long total, long position) {
        if (isSeeking) return; //拖动seekbar不更新
        if (isPlayersMissing()) return;
        updateMinDuration();
        if (isSeekingRow) {
            if (rowTimeMap != null) {
                if (rowTimeMap.containsKey(playingRowIndex)) {
                    long ms[] = rowTimeMap.get(playingRowIndex);
                    if (ms != null && ms.length > 2 && position >= ms[2]) { //到达段首行开始时间后切换歌词颜色
                        setPlayingRowColor();
                    }
                } else {
                    if (LogUtils.isDebug)
                        LogUtils.trace("BaseTwoNetPlayerDelegate", "playingRowIndex not in map");
                    // If the segment is missing from the map, the recolour happens at once so the
                    // lyrics do not stay frozen.
                    setPlayingRowColor();
                }
            }
        }

        if (minDuration <= 0 || position <= 0) return;

        seekLyric(position);
        lastProgress = clampToInt(position);
        updateProgressView(clampToInt(total), clampToInt(position));
    }

    /**
     * Picks the side's lyric colour, falling back to fixed colours if the resources are missing,
     * then ends the segment switch and turns real-time lyrics back on.
     */
    private void setPlayingRowColor() {
        int clrPlaying;
        try {
            clrPlaying = leftPlaying ? context.getResources().getColor(ResourceIds.Colors.leftLyricColor) :
                    context.getResources().getColor(ResourceIds.Colors.rightLyricColor);
        } catch (Resources.NotFoundException e) {
            LogUtils.printStackTrace(e);
            clrPlaying = leftPlaying ? Color.parseColor("#ff5b5b") : Color.parseColor("#4f91ff"); //左红色，右蓝色
        }
        setLyricViewColor(clrPlaying);
        isSeekingRow = false;
        SingleRowLyricView lyricView = findView(ResourceIds.ViewIds.singleRowLyric);
        if (lyricView != null) lyricView.setIsRealTimeDisplay(true);
    }

    /**
     * While a segment switch is pending, the lyrics hold still until setPlayingRowColor clears the
     * flag.
     */
    protected void seekLyric(long duration) {
        if (!isSeekingRow) {
            lyricController.setPlayTime(applyLyricAdjust(duration));
            lyricController.refresh();
        }
    }

    /**
     * Returning false makes SeekListener drop the progress and stop events of this drag.
     */
    protected boolean onSeekStart(SeekBar seekBar) {
        isSeeking = true;
        return true;
    }

    /**
     * Sets the seek bar max to minDuration and steps lastProgress back 2 s if it is at or past the
     * end. It then finds the segment and stops the progress timers. In mode -1, an even segment
     * plays on the left and an odd one on the right; for example, segment 3 resumes on the right
     * at lastProgress.
     */
    private void onSeekStop(SeekBar seekBar) {
        isSeeking = false;
        memoryLastRowIndex = 0;
        int maxValue = seekBar.getMax();
        if (maxValue != minDuration) { //之前最大时长不等于最小播放器播放时长
            KGSeekBar kgPlay = (KGSeekBar) findView(ResourceIds.ViewIds.playSeekBar);
            if (kgPlay != null) {
                kgPlay.setMax(minDuration);
            }
            maxValue = minDuration;
        }
        adjustLastProgress(maxValue, 0);
        playingRowIndex = getRowIndexByTime(lastProgress);
        pauseBothPlayers();
        int pMode = -1;
        if (playMode == -1) {//默认模式
            pMode = isEvenRow() ? 1 : 0;
        } else {
            pMode = playMode;
        }
        switchPlayback(pMode == 1, false);
        if (LogUtils.isDebug)
            LogUtils.debug("BaseTwoNetPlayerDelegate", "onStopTrackingTouch lastProgress:" + lastProgress);
        if (LogUtils.isDebug)
            LogUtils.debug("BaseTwoNetPlayerDelegate", "onStopTrackingTouch max:" + maxValue);
    }

    /**
     * Shows the dragged time and moves the lyrics only during a user drag with no pending segment
     * switch. lastProgress always follows.
     */
    private void onSeekProgress(int progress) {
        lastProgress = progress;
        TextView tvMove = (TextView) findView(ResourceIds.ViewIds.progressText);
        if (tvMove != null) {
            tvMove.setText(String.format("%s", DateFormatter.formatDuration(progress)));
            onRowChanged();
        }
        if (lyricController != null) {
            if (isSeeking && !isSeekingRow) {
                lyricController.setPlayTime(applyLyricAdjust(progress));
                lyricController.refresh();
            }
        }
    }


    /**
     * Even segments belong to the left player in mode -1.
     */
    private boolean isEvenRow() {
        return playingRowIndex % 2 == 0;
    }

    /**
     * 同步播放两个音轨文件
     */
    protected void syncPlayers() {
        if (playMode != -1) return;
        long silentPlayPositionMs = getOtherPlayer().getCurrentPosition();
        long volumePlayPositionMs = getCurrentPlayer().getCurrentPosition();
        if (Math.abs(silentPlayPositionMs - volumePlayPositionMs) >= 100
                && getOtherPlayer().isSeekComplete() && getCurrentPlayer().isSeekComplete()) {

            // 如果seek的时间大于手工播放结束时间点，则不进行
            if (volumePlayPositionMs >= getOtherPlayer().getPlayEndTime()) {
                if (LogUtils.isDebug)
                    LogUtils.debug("BaseTwoNetPlayerDelegate", "###seek的时间大于手工播放结束时间点");
                return;
            }
            getOtherPlayer().seekTo(clampToInt(volumePlayPositionMs));
            if (LogUtils.isDebug)
                LogUtils.debug("BaseTwoNetPlayerDelegate", "###两个播放器不同步超过100ms,seek一下设为静音的播放器"
                        + " isLeftPlayer:" + leftPlaying
                        + " silentPlayPositionMs:" + silentPlayPositionMs
                        + " volumePlayPositionMs:" + volumePlayPositionMs);
        }
    }

    /**
     * Resets the two playing animations and dims them to half opacity when both exist; otherwise
     * it resets whichever wave views the layout has.
     */
    protected void updatePlayingAnimation() {
        PlayingAminView rightAnim = findView(ResourceIds.ViewIds.playingAnimRight);
        PlayingAminView leftAnim = findView(ResourceIds.ViewIds.playingAnimLeft);

        if (rightAnim != null && leftAnim != null) {
            rightAnim.reset();
            leftAnim.reset();
            rightAnim.setAlpha(0.5f);
            leftAnim.setAlpha(0.5f);
        } else {
            KtvWaveView wave_left = findView(ResourceIds.ViewIds.waveLeft);
            KtvWaveView wave_right = findView(ResourceIds.ViewIds.waveRight);
            if (wave_left != null) {
                wave_left.reset();
            }
            if (wave_right != null) {
                wave_right.reset();
            }
        }
    }

    /**
     * True after onDestroy; callers check it before using player1 and player2 directly.
     */
    protected boolean isPlayersMissing() {
        return player1 == null || player2 == null;
    }

    /**
     * 播放完成重置播放状态到初始状态
     */
    protected void updatePlayCompleteView() {
        resetPlaybackState();
        isSeekingRow = false;
        if (LogUtils.isDebug) LogUtils.debug("BaseTwoNetPlayerDelegate", "updatePlayCompleteView");
        pauseBothPlayers();
        completePlay = true;
        playingRowIndex = 0;
        long duration = getCommonDuration();
        if (LogUtils.isDebug) LogUtils.debug("BaseTwoNetPlayerDelegate", "updatePlayCompleteView duration:" + duration);
        resetView(clampToInt(duration));
        if (playMode == -1) {
            setLyricViewColor(context.getResources().getColor(ResourceIds.Colors.leftLyricColor));
        }
        notifyPlayStateChanged();
    }

    /**
     * Shorter of the two players' last durations, or 0 when either player is missing.
     */
    protected long getCommonDuration() {
        return isPlayersMissing() ? 0 : Math.min(player1.getLastDuration(), player2.getLastDuration());
    }

    /**
     * Only the progress timers stop; the players are not paused here.
     */
    protected void pauseBothPlayers() {
        if (isPlayersMissing()) return;
        player1.stopProgressTimer();
        player2.stopProgressTimer();
    }

    /**
     * 重置播放器、回调和动画
     */
    public void resetPlaybackState() {
        updatePlayingAnimation();
        resetPlayers();
        clearPlayerCallbacks();
        releasePlayerResources();
    }

    /**
     * A max of 0 empties the progress bar as well as the lyrics.
     */
    protected void resetProgressView() {
        resetView(0);
    }

    /**
     * Uses the same colour for both the background and the front of the single-row lyric.
     */
    protected void setLyricViewColor(final int color) {
        SingleRowLyricView lyricView = findView(ResourceIds.ViewIds.singleRowLyric);
        if (lyricView != null) {
            lyricView.setBackgroundColor(color);
            lyricView.setFrontColor(color);
        }
    }

    /**
     * Runs 50 ms later. It marks the players ready, refreshes the button and hides the loading
     * bar. For codes 107 and 2, it also posts DoJudgePlayEvent, which stops and resets both
     * players in onEventMainThread.
     */
    protected void handlePlayError(final int what) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                isPlayerReady = true;
                updatePlayButton();
                PlayErrorHandler.handle(context, what);
                notifyPlayStateChanged();
                setProgressBarVisible(false);
                if (what == 107 || what == 2) {
                    EventBus.getDefault().post(new DoJudgePlayEvent());
                }
            }
        }, 50);
    }

    /**
     * Each player is resumed and then paused by user, in that order.
     */
    protected void releasePlayerResources() {
        if (player1 != null) {
            player1.resumePlay();
            player1.pauseByUser();
        }
        if (player2 != null) {
            player2.resumePlay();
            player2.pauseByUser();
        }
    }

    /**
     * Does nothing unless both players exist.
     */
    protected void clearPlayerCallbacks() {
        NetPlayerHelper p1 = player1;
        NetPlayerHelper p2 = player2;
        if (p1 != null && p2 != null) {
            p1.setOnPlaybackListener(null);
            p2.setOnPlaybackListener(null);
        }
    }


    /**
     * Measures again while minDuration or either clip end is 0. The shorter duration becomes the
     * clip end of both, so they stop at the same point; for example, 183500 and 184200 give
     * 183500. Callers check isPlayersMissing first, since both players are used directly.
     */
    protected void updateMinDuration() {
        if (minDuration == 0 || player1.getClipEndTime() == 0 || player2.getClipEndTime() == 0) {
            long dur1 = player1.getPlayerDuration();
            long dur2 = player2.getPlayerDuration();
            minDuration = (int) Math.min(dur1, dur2);
            if (LogUtils.isDebug)
                LogUtils.debug("BaseTwoNetPlayerDelegate", "getMinDuration "
                        + " hash1:" + player1.getPlayHash() + " duration1:" + dur1
                        + " hash2:" + player2.getPlayHash() + " duration2:" + dur2
                        + " minDuration:" + minDuration);
            player1.setClipEndTime(minDuration);
            player2.setClipEndTime(minDuration);
        }
    }

}

/*
 * Plays two recordings of one song at the same time on two NetPlayerHelper instances, keeping one
 * audible and the other muted, and switches the audible side either per lyric segment or on
 * request. The lyric flow runs through downloadLyricAndPlay, LyricLoadCallback, onLyricFileLoaded,
 * onLyricLoaded (which builds the segment table in buildRowRanges) and then delayPlay,
 * playCurrent, startPlayer and initPlaySource. When a player prepares, onPlayerPrepared starts the
 * partner or both together, and PlayerListener then feeds progress, stop and error events back
 * into the delegate. State is shared through the static leftPlayer flag, the preparedStatus map
 * keyed by hash, and the rowRanges/rowIndexMap tables. Both the lyric table and the current song
 * from the subclass must exist before any play entry point does anything.
 */
package com.zaltatro.ktv.android.match.helper;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Color;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zaltatro.common.broadcast.BroadcastHelper;
import com.zaltatro.common.filemanager.service.helper.FileHolderHelper;
import com.zaltatro.common.module.ModuleManager;
import com.zaltatro.common.msgcenter.utils.TextFormatter;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.framework.lyric.LyricData;
import com.zaltatro.framework.lyric.LyricManager;
import com.zaltatro.framework.lyric.LyricParseResult;
import com.zaltatro.framework.lyric.SingleRowLyricView;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.delegate.BaseDelegate;
import com.zaltatro.ktv.android.common.widget.KGSeekBar;
import com.zaltatro.ktv.android.match.widget.PlayingAminView;
import com.zaltatro.ktv.android.notice.NowPlayingNotifier;
import com.zaltatro.ktv.android.playopus.NetPlayerHelper;
import com.zaltatro.ktv.android.playopus.event.ShareEvent;
import com.zaltatro.ktv.android.protocol.contest.PkOpusSubmitProtocol;
import com.zaltatro.ktv.android.record.helper2.LyricDataUtil;
import com.zaltatro.ktv.android.song.LyricHelper;
import com.zaltatro.ktv.android.song.view.KtvWaveView;
import com.zaltatro.ktv.framework.delegate.KtvOpusGlobalPlayDelegate;
import com.zaltatro.ktv.framework.service.KtvPlayerManager;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Subclasses provide the view holder (getAdapter) and the song pair (getCurrentSong). Every view
 * lookup goes through findView, so each view-touching method here is a no-op when the holder or
 * the view is missing.
 */
public abstract class TwoPlayerDelegate extends BaseDelegate {
    private static final String TAG = "BaseTwoNetPlayerDelegate";

    private VolumeReceiver volumeReceiver;
    /**
     * Number of grouped segments in rowRanges, set at the end of buildRowRanges.
     */
    protected int rowCount;
    /**
     * End time of the last lyric row's range. startPlayer and findRowIndex compare segment ends
     * against it to spot the final segment, which plays with no end time.
     */
    protected long lastRowEndMs;
    /**
     * Lyric row index to resume from. startPlayer uses it only when it is greater than zero.
     * switchToNextRow and onStopSeek reset it to 0.
     */
    protected int memoryLastPlayIndex = 0;
    /**
     * Set by onPlayComplete. playCurrent then starts over from the first segment unless playStatus
     * is 2, and startPlayer clears it before reloading sources.
     */
    protected boolean completed = false;
    /**
     * Guards downloadLyricAndPlay against overlapping loads; LyricLoadCallback clears it on
     * success or failure.
     */
    private boolean lyricLoading = false;
    /**
     * Passed to setAutoResume on both players in onDestroy.
     */
    private boolean stopOnRelease = false;

    /**
     * opusHash is the source loaded into player1's side and silentHash the source for player2's
     * side. leftVolume and rightVolume reach setPlayersVolume, which passes them to setSpeed.
     * opusId1 and opusId2 are what reportUploadError submits for the left and right side.
     */
    protected static class PlaySongInfo {
        String opusHash;
        String silentHash;
        String songName;
        String songId;
        int songType;
        int songDuration;
        String lyricHash;
        float leftVolume;
        float rightVolume;
        long opusId1;
        long opusId2;
        int opusType;
    }

    /**
     * True makes player1 the audible (active) player and player2 the muted one. The field is
     * static, so every instance and the static isLeftPlayer() share it, and onDestroy puts it back
     * to true.
     */
    public static boolean leftPlayer = true;

    protected NetPlayerHelper player1;
    protected NetPlayerHelper player2;
    protected LyricData lyricData;
    protected LyricManager lyricController;
    /**
     * Milliseconds added to player positions before they reach the lyric controller. It is loaded
     * per lyric hash in onLyricLoaded and zeroed before each lyric download.
     */
    protected long timeOffset;
    protected PlaySongInfo playSongInfo;

    /**
     * Prepared flag per source hash: mainHash stands for player1 and silentHash for player2. When
     * both hashes are equal there is a single entry, which onPlayerPrepared handles as its own
     * case.
     */
    protected Map<String, Boolean> preparedStatus = new HashMap<String, Boolean>();
    /**
     * While true, syncPlayersStart does nothing. pausePlayers sets it so a late prepare cannot
     * restart playback, and the play paths clear it.
     */
    protected boolean starting = false;
    public SeekBar.OnSeekBarChangeListener seekBarListener;
    /**
     * -1 alternates sides per lyric segment (set by onLyricLoaded and resetState).
     * switchPlayStatus stores 1 to fix playback on player1 and any other value to fix it on
     * player2.
     */
    protected int playStatus = -1;
    protected int minDuration;
    /**
     * Hash last handed to the active player. Null means nothing has started yet, which playCurrent
     * treats as a fresh start.
     */
    protected String playingHash;
    protected int playingRowIndex = 0;
    /**
     * Set when alternate mode switches sides. The lyric view stays frozen until progress reaches
     * the new segment's first lyric start, and resetTextColor then clears the flag.
     */
    protected boolean rowStartPending = false;
    /**
     * Last known position in ms, written by player progress and by seek-bar changes; resume, side
     * switches and seeks restart from it.
     */
    protected int lastProgress = 0;
    protected boolean seeking = false;
    /**
     * Segment index (0, 1, 2… in order) mapped to {segment start ms, segment end ms, start ms of
     * its first lyric row}.
     */
    protected Map<Integer, long[]> rowRanges;

    protected boolean bothPrepared = false;
    protected String mainHash;
    protected String silentHash;
    /**
     * Lyric row index (0-based) mapped to the segment index recorded for that row by
     * buildRowRanges.
     */
    private Map<Integer, Integer> rowIndexMap;
    private PkOpusSubmitProtocol uploadReporter;
    private PhoneStateListener phoneStateListener;
    private BroadcastReceiver headsetReceiver;
    private OutgoingCallReceiver outgoingCallReceiver = null;
    private TelephonyManager telephonyManager;
    private LoadingHolder stateListener;
    protected int startPositionMs;
    protected PlayerListener playerListener;
    protected LyricLoadCallback lyricLoadCallback;

    /**
     * Both players start on the same fragment with ids 1 and 2 and get false passed to setMuted.
     * The phone and seek listeners hold weak references, so they do not keep the delegate alive
     * after the fragment lets go of it.
     */
    public TwoPlayerDelegate(KtvBaseFragment fragment) {
        super(fragment);
        player1 = new NetPlayerHelper(fragment, 1);
        player2 = new NetPlayerHelper(fragment, 2);
        this.lyricController = LyricManager.getInstance();
        setPlayersEnabled(false);
        registerReceivers();
        this.phoneStateListener = new PhoneCallListener(this);
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        FileHolderHelper.addHolder(KtvPlayerManager.fileHolder);
        this.playSongInfo = new PlaySongInfo();
        this.seekBarListener = new SeekBarListener(this);
        playerListener = new PlayerListener(this);
    }

    public void setStateListener(LoadingHolder stateListener) {
        this.stateListener = stateListener;
    }

    /**
     * A switch made before both players are prepared first posts ShareEvent, whose handler pauses
     * both players and clears the prepared state. Switching to the side that is already active
     * clears its end time and replays from the current point. Switching to the other side steps
     * lastProgress back if it is within 1s of the end, recolours the lyric and restarts that side
     * from lastProgress. For example, with minDuration 180000 and lastProgress 179500, the limit
     * is 179000, so lastProgress becomes 177500.
     */
    public void switchPlayStatus(int playStatus) {
        if (!isPlayer1Prepared() || !isPlayer2Prepared())
            EventBus.getDefault().post(new ShareEvent());

        this.playStatus = playStatus;
        switch (playStatus) {
            case 1:
                if (leftPlayer) {
                    getActivePlayer().setPlayEndTime(-1L);
                    playCurrent();
                } else {
                    starting = false;
                    adjustLastProgress(minDuration, 1000);
                    setLyricColor(context.getResources().getColor(com.zaltatro.ktv.R.color.ktv_match_left_color));
                    applyPlayState(true, false);
                    updateSongTitle();
                    refreshSongTitle();
                }
                break;
            default:
                if (!leftPlayer) {
                    getActivePlayer().setPlayEndTime(-1L);
                    playCurrent();
                } else {
                    starting = false;
                    adjustLastProgress(minDuration, 1000);
                    setLyricColor(context.getResources().getColor(com.zaltatro.ktv.R.color.ktv_match_right_color));
                    applyPlayState(false, false);
                    updateSongTitle();
                    refreshSongTitle();
                }
                break;
        }
    }

    public int getPlayStatus() {
        return this.playStatus;
    }

    /**
     * Shows the song name in the now-playing notifier, then re-evaluates the play/pause buttons
     * 50ms later so the players' states have time to change.
     */
    private void updateSongTitle() {
        PlaySongInfo playSongInfo = getCurrentSong();
        if (playSongInfo != null) {
            showOpusName(playSongInfo.songName);
            postDelayed(new Runnable() {

                @Override
                public void run() {
                    showPlayButton();
                }
            }, 50L);
        }
    }

    /**
     * When keepCurrentProgress is true, it passes -1, which startPlayer reads as "no explicit
     * start"; otherwise it restarts from lastProgress. The right side swaps the hashes, so
     * silentHash becomes the active source and opusHash its partner.
     */
    protected void applyPlayState(boolean isLeftPlayer, boolean keepCurrentProgress) {
        PlaySongInfo currPlaySong = getCurrentSong();
        if (currPlaySong == null) {
            return;
        }
        String opusHash1 = currPlaySong.opusHash;
        String opusHashSilent = currPlaySong.silentHash;

        int startPosition = 0;
        if (keepCurrentProgress) {
            startPosition = -1;
        } else {
            startPosition = lastProgress;
        }

        if (isLeftPlayer) {
            startPlayer(true, opusHash1, startPosition, false, opusHashSilent);
            refreshViewDelayed();
            setLyricColor(context.getResources().getColor(com.zaltatro.ktv.R.color.ktv_match_left_color));
        } else {
            startPlayer(false, opusHashSilent, startPosition, false, opusHash1);
            refreshViewDelayed();
            setLyricColor(context.getResources().getColor(com.zaltatro.ktv.R.color.ktv_match_right_color));
        }
    }

    private void refreshViewDelayed() {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                showPlayButton();
            }
        }, 100L);
    }

    private void refreshSongTitle() {
        PlaySongInfo playSongInfo = getCurrentSong();
        if (playSongInfo != null) {
            showOpusName(playSongInfo.songName);
            postDelayed(new Runnable() {

                @Override
                public void run() {
                    showPlayButton();
                }
            }, 50L);
        }
    }

    /**
     * Shows the pause button and hides the loading bar when either player reports state 5;
     * otherwise it shows the play button. onPlayModeChanged tells subclasses which way it went.
     */
    protected void showPlayButton() {
        ImageViewCompat left = findView(com.zaltatro.ktv.R.id.ktv_play_btn);
        ImageViewCompat right = findView(com.zaltatro.ktv.R.id.ktv_pause_btn);
        if (left != null && right != null && getActivePlayer() != null) {
            int leftPlayerState = getActivePlayer().getPlayerState();
            int rightPlayerState = getInactivePlayer().getPlayerState();
            if (leftPlayerState == 5 || rightPlayerState == 5) {
                left.setVisibility(View.INVISIBLE);
                right.setVisibility(View.VISIBLE);
                onPlayModeChanged(true);
                notifyPlayStateChanged();
                setProgressVisible(false);
            } else {
                if (DebugLog.isDebug)
                    DebugLog.error(TAG, "showPlayBtn playStatus != PlayController.KPLAYER_STATUS_PLAYING isLeftPlayer:" + leftPlayer
                            + " playStatus:" + leftPlayerState);

                left.setVisibility(View.VISIBLE);
                right.setVisibility(View.INVISIBLE);
                onPlayModeChanged(false);
            }
        }
    }

    /**
     * Hides the progress indicator of the LoadingHolder set through setStateListener, if one is
     * set.
     */
    protected void notifyPlayStateChanged() {
        if (stateListener != null) {
            stateListener.hideProgress();
        }
    }

    protected void setProgressVisible(boolean on) {
        ProgressBar progressBar = (ProgressBar) findView(com.zaltatro.ktv.R.id.ktv_loading_progress);
        if (progressBar != null) {
            if (on) {
                progressBar.setVisibility(View.VISIBLE);
            } else {
                progressBar.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Hook for subclasses, called with true when the pause button is shown and false when the play
     * button is shown.
     */
    public void onPlayModeChanged(boolean isPlaying) {
    }

    protected void adjustLastProgress(int duration, int margin) {
        // A duration of margin or less gives a limit of 0 or below, so an unknown duration leaves
        // lastProgress untouched. With margin 0 (a seek to the very end) and duration 60000, a
        // lastProgress of 60000 becomes 58000.
        int limit = duration - margin;
        // Step back when the remembered progress is too close to the end
        if (limit > 0 && lastProgress >= limit) {
            lastProgress -= 2000;
        }
    }

    /**
     * Forwards player callbacks through a weak reference. bindPlayerListeners attaches it to only
     * one player at a time, so progress, stop and completion come from a single source. A buffer
     * start hides the loading bar and a buffer pause shows it.
     */
    private class PlayerListener implements NetPlayerHelper.PlaybackListener {

        private WeakReference<TwoPlayerDelegate> ref;

        public PlayerListener(TwoPlayerDelegate playerDelegate) {
            this.ref = new WeakReference<TwoPlayerDelegate>(playerDelegate);
        }

        @Override
        public void onPrepared(boolean playerAsService, String opusHash) {
            TwoPlayerDelegate playerDelegate = this.ref.get();
            if (playerDelegate != null) {
                playerDelegate.onPrepared(playerAsService, opusHash);
            }
        }

        @Override
        public void onCompletion() {
            TwoPlayerDelegate playerDelegate = this.ref.get();
            if (playerDelegate != null) {
                playerDelegate.onPlayCompleteDelayed();
            }
        }

        @Override
        public void onError2(int what, int detail) {
            TwoPlayerDelegate playerDelegate = this.ref.get();
            if (playerDelegate != null) {
                playerDelegate.onPlayError(what, detail);
            }
        }

        @Override
        public void onBufferStart() {
            TwoPlayerDelegate playerDelegate = this.ref.get();
            if (playerDelegate != null) {
                playerDelegate.hideProgressLater();
            }
        }

        @Override
        public void onBufferPause() {
            TwoPlayerDelegate playerDelegate = this.ref.get();
            if (playerDelegate != null) {
                playerDelegate.showProgressLater();
            }
        }

        @Override
        public void onBufferingUpdate(int percent) {
        }

        @Override
        public void onPlayStopBefore(String opusHash) {
            TwoPlayerDelegate playerDelegate = this.ref.get();
            if (playerDelegate != null) {
                playerDelegate.onPlayerStateChanged(opusHash);
            }
        }

        @Override
        public void onPlayStop(boolean isPrepared, boolean completePlay, int what) {
            TwoPlayerDelegate playerDelegate = this.ref.get();
            if (playerDelegate != null) {
                playerDelegate.onPlayStopCallback(isPrepared, completePlay, what);
            }
        }

        @Override
        public void onProgress(long duration, long position) {
            TwoPlayerDelegate playerDelegate = this.ref.get();
            if (playerDelegate != null) {
                playerDelegate.onPlayProgressCallback(duration, position);
            }
        }
    }

    /**
     * Clears lyricData first, so a parse failure or an OutOfMemoryError leaves it null and the
     * caller reports a load failure.
     */
    public LyricData loadLyric(String filePath) {
        this.lyricData = null;
        LyricParseResult lyrics;
        try {
            lyrics = this.lyricController.parseLyric(filePath);
        } catch (OutOfMemoryError e) {
            return null;
        }
        if (lyrics != null) {
            lyricData = lyrics.lyricData;
        }
        return lyricData;
    }

    /**
     * Pass one turns each lyric row into a contiguous range. The first range starts at its row's
     * start; each range ends halfway through the gap before the next row, or at the next row's
     * start if the rows overlap. For example, a row at 1000 with duration 2000 followed by a row
     * at 4000 gives the range [1000, 3500], and the next range starts at 3500. Pass two merges
     * consecutive ranges into the segments played alternately by the two players.
     */
    protected void buildRowRanges(LyricData lyrics) {
        if (lyrics != null) {
            // Cleared whenever the tables are rebuilt.
            bothPrepared = false;
            if (rowRanges == null) {
                rowRanges = new HashMap<Integer, long[]>();
            } else {
                rowRanges.clear();
            }
            if (rowIndexMap == null) {
                rowIndexMap = new HashMap<Integer, Integer>();
            } else {
                rowIndexMap.clear();
            }
            String[][] rowTexts = lyrics.e();
            long[] startTimes = lyrics.c();
            long[] durations = lyrics.d();

            if (rowTexts != null && startTimes != null && durations != null) {
                int minLength = rowTexts.length;
                int count1 = startTimes.length;
                int count2 = durations.length;

                Map<Integer, long[]> map = new TreeMap<Integer, long[]>();
                long lastStart = 0;
                for (int i = 0; i < minLength; i++) {
                    // Rows are limited to the shortest of the three arrays, so mismatched lengths
                    // drop the trailing rows.
                    if (i >= count1 || i >= count2) break;
                    long rowStart = startTimes[i];
                    long rowDuration = durations[i];
                    if (lastStart <= 0) lastStart = rowStart;
                    long rowEnd = rowStart + rowDuration;

                    long segmentEnd;
                    if (i + 1 < count1) {
                        segmentEnd = startTimes[i + 1];
                        if (segmentEnd >= rowEnd) {
                            segmentEnd = (segmentEnd - rowEnd) / 2 + rowEnd;
                        }
                    } else {
                        segmentEnd = rowEnd;
                    }

                    // The key is the 1-based row number; the value is {range start, range end, row
                    // start, 0-based row index}.
                    map.put(i + 1, new long[]{lastStart, segmentEnd, rowStart, i});
                    lastStart = segmentEnd;
                }

                int totalRows = map.size();
                if (map.containsKey(totalRows)) {
                    // The last row's range ends at its own end time, which becomes lastRowEndMs.
                    this.lastRowEndMs = map.get(totalRows)[1];
                }

                int totalRows2 = map.size();
                int expectedSingle = 0;
                int actualRow = 0;
                long partnerStartMs = 0L;
                long firstStartMs = 0L;

                for (Map.Entry<Integer, long[]> entry : map.entrySet()) {
                    int rowNum = entry.getKey();
                    long[] times = entry.getValue();
                    int searchIndex = clampToInt(times[3]);

                    // A zero partnerStartMs means a new group opens at this row and takes its
                    // range start and lyric start.
                    if (partnerStartMs == 0L) {
                        partnerStartMs = times[0];
                        firstStartMs = times[2];
                    }

                    // Take ranges 1000–3500, 3500–6000, 6000–7000, 7000–8000, 8000–9000 and
                    // 9000–9500 (6 rows). At row 2 the group spans 5000ms, so segment 0 becomes
                    // {1000, 6000, 1000}. At row 4 the group spans only 2000ms and (4-2)%4 is not
                    // 0, so it stays open. At row 6, (6-2)%4 is 0, so segment 1 becomes {6000,
                    // 9500, 6000}.
                    boolean isEvenOrLast = (rowNum % 2 == 0 || rowNum == totalRows2);
                    if (isEvenOrLast) {
                        // A group closes every second row; a group shorter than 5s stays open until four rows are collected
                        boolean shouldCombine = rowNum == totalRows2
                                || times[1] - partnerStartMs >= 5000L
                                || (rowNum - expectedSingle) % 4 == 0;

                        if (shouldCombine) {
                            rowRanges.put(actualRow, new long[]{partnerStartMs, times[1], firstStartMs});
                            actualRow++;
                            partnerStartMs = 0L;
                            firstStartMs = 0L;
                            expectedSingle = rowNum;
                        }
                    }

                    // This runs after the increment, so the row that closes a group is recorded
                    // under the following segment's index, while the rows before it keep the
                    // current one.
                    rowIndexMap.put(searchIndex, actualRow);
                }

                this.rowCount = rowRanges.size();
                map.clear();
            }
        }
    }

    /**
     * Scans for the segment whose half-open range [start, end) holds the position. The final
     * segment also catches any position at or past lastRowEndMs. A position before the first
     * segment or outside every range returns 0. For example, with segments [1000,6000) and
     * [6000,9500), a progress of 7200 gives 1 and a progress of 9800 gives 1.
     */
    protected int findRowIndex(int progress) {
        if (rowRanges != null) {
            for (Map.Entry<Integer, long[]> entry : rowRanges.entrySet()) {
                int rowNumber = entry.getKey();
                long[] range = entry.getValue();

                if (progress >= range[0] && progress < range[1]) {
                    return rowNumber;
                }

                if (range[1] == lastRowEndMs && progress >= lastRowEndMs) {
                    return rowNumber;
                }
            }
        }
        return 0;
    }

    /**
     * Also true after onDestroy has cleared player1, so the play entry points that check it stop
     * at once.
     */
    protected boolean isRowsEmpty() {
        return rowRanges == null || rowRanges.size() == 0 || player1 == null;
    }

    /**
     * Gives the playback listener only to the active player and detaches it from the muted one, so
     * the delegate follows just the audible stream.
     */
    protected void bindPlayerListeners() {
        if (this.player1 != null && this.player2 != null) {
            if (leftPlayer) {
                this.player1.setOnPlaybackListener(this.playerListener);
                this.player2.setOnPlaybackListener((NetPlayerHelper.PlaybackListener) null);
            } else {
                this.player1.setOnPlaybackListener((NetPlayerHelper.PlaybackListener) null);
                this.player2.setOnPlaybackListener(this.playerListener);
            }
        }

    }

    /**
     * Passes the flag straight to setMuted on both players: onResume and the constructor pass
     * false, while onPause, onDestroy and the ShareEvent handler pass true.
     */
    protected void setPlayersEnabled(boolean on) {
        if (this.player1 != null && this.player2 != null) {
            this.player1.setMuted(on);
            this.player2.setMuted(on);
        }
    }

    /**
     * Moves the shared file holder to state 2, reattaches the listener and headset receiver, and
     * enters module 3 after 100ms.
     */
    @Override
    public void onResume() {
        super.onResume();
        setPlayersEnabled(false);
        setServiceMode(2);
        bindPlayerListeners();
        registerHeadsetReceiver();
        postDelayed(new Runnable() {
            @Override
            public void run() {
                ModuleManager.getInstance().enterModule(3);
            }
        }, 100L);
    }

    /**
     * Undoes onResume: holder state 1, headset receiver removed, module 3 exited.
     */
    @Override
    public void onPause() {
        super.onPause();
        setPlayersEnabled(true);
        setServiceMode(1);
        unregisterHeadsetReceiver();
        ModuleManager.getInstance().exitModule(3);

    }

    private void setServiceMode(int mode) {
        FileHolderHelper.setHolderState(mode, KtvPlayerManager.fileHolder);
    }

    protected NetPlayerHelper getActivePlayer() {
        return leftPlayer ? this.player1 : this.player2;
    }

    protected NetPlayerHelper getInactivePlayer() {
        return leftPlayer ? player2 : player1;
    }

    /**
     * Reports the active player's state only while the global opus player is stopped; otherwise it
     * returns 8.
     */
    public int getCurrentStatus() {
        if (KtvOpusGlobalPlayDelegate.getInstance(context).isPlayerStopped()) {
            return this.getActivePlayer().getPlayerState();
        }
        return 8;
    }

    protected void setStopOnRelease(boolean on) {
        stopOnRelease = on;
    }

    /**
     * Players are destroyed before being nulled, and the static leftPlayer is reset so the next
     * instance starts on player1. The call-state listener is removed with LISTEN_NONE.
     * releaseResources and unbindPlayerListeners run after the players are nulled, so they only
     * clear the prepared map and the hashes.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (rowRanges != null) rowRanges.clear();
        if (player1 != null) {
            player1.setAutoResume(stopOnRelease);
            player1.onDestroy();
        }
        if (player2 != null) {
            player2.setAutoResume(stopOnRelease);
            player2.onDestroy();
        }
        setPlayersEnabled(true);
        setServiceMode(1);
        player1 = null;
        player2 = null;
        leftPlayer = true;
        if (this.lyricController != null) {
            this.lyricController.clear();
            this.lyricController.release();
        }
        unregisterReceivers();
        if (telephonyManager != null && phoneStateListener != null) {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        phoneStateListener = null;
        lyricData = null;
        releaseResources();
        unbindPlayerListeners();
        if (rowIndexMap != null) rowIndexMap.clear();
    }

    /**
     * Static, with a weak owner reference, so the telephony service does not keep the delegate
     * alive. An idle or ringing state clicks the pause button through isPlayable.
     */
    private static class PhoneCallListener extends PhoneStateListener {

        private WeakReference<TwoPlayerDelegate> phoneOwner;

        public PhoneCallListener(TwoPlayerDelegate delegate) {
            phoneOwner = new WeakReference<TwoPlayerDelegate>(delegate);
        }

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                case TelephonyManager.CALL_STATE_RINGING:
                    if (phoneOwner != null && phoneOwner.get() != null) {
                        phoneOwner.get().isPlayable();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Values outside the int range map to 0 instead of wrapping: 3000000000L becomes 0, while
     * 12345L stays 12345.
     */
    protected int clampToInt(long longValue) {
        return longValue >= Integer.MIN_VALUE && longValue <= Integer.MAX_VALUE ? (int) longValue : 0;
    }

    /**
     * The message is not used; the method only re-evaluates the play/pause buttons after 50ms.
     */
    protected void refreshViewAfterLoad(final String msg) {
        postDelayed(new Runnable() {

            @Override
            public void run() {
                showPlayButton();
            }
        }, 50L);
    }

    /**
     * Decides the next step from which hash reported ready and the prepared flags read before this
     * call updates them. The first of the two to prepare moves the listener to its partner, shows
     * the loading bar and starts the partner at startPositionMs. The second, or a repeat call when
     * both hashes are equal, starts both together through syncPlayersStart. player1 is always
     * loaded with mainHash and player2 with silentHash, whatever leftPlayer says.
     */
    protected void onPlayerPrepared(String opusHash) {

        if (mainHash == null || silentHash == null || opusHash == null) {
            return;
        }

        // The side is decided by comparing the hash, not by which player object reported.
        boolean isPlayer1 = opusHash.equals(mainHash);
        if (DebugLog.isDebug) {
            DebugLog.debug(TAG, "playerPreparedHandle isPlayer1:" + isPlayer1);
        }
        boolean isPlayer1Prepared = isPlayer1Prepared();
        boolean isPlayer2Prepared = isPlayer2Prepared();

        if (isRowsEmpty()) {
            return;
        }

        if (isPlayer1 && !isPlayer1Prepared && !isPlayer2Prepared) {
            if (DebugLog.isDebug) {
                DebugLog.debug(TAG, "第一个播放器好了，第二个播放器没有准备好 opusHash1:" + mainHash + " opusHash2:" + silentHash);
            }
            bothPrepared = false;
            preparedStatus.put(mainHash, true);
            player2.setOnPlaybackListener(playerListener);
            player1.setOnPlaybackListener((NetPlayerHelper.PlaybackListener) null);
            setProgressVisible(true);
            player2.initPlaySource(silentHash, startPositionMs, false, false);
        } else if (isPlayer1 && !isPlayer1Prepared) {
            preparedStatus.put(mainHash, true);
            bindPlayerListeners();
            if (DebugLog.isDebug) {
                DebugLog.debug(TAG, "播放1也准备好了  isPlayer1Prepared:" + isPlayer1Prepared + " isPlayer2Prepared:"
                        + isPlayer2Prepared + " 两个播放器同时播放");
            }
            bothPrepared = true;
            syncPlayersStart();
            refreshSongTitle();
            refreshViewAfterLoad(opusHash);
        } else if (!isPlayer1 && isPlayer1Prepared && !isPlayer2Prepared) {
            preparedStatus.put(silentHash, true);
            if (DebugLog.isDebug) {
                DebugLog.debug(TAG, "播放2也准备好了 isPlayer1Prepared:" + isPlayer1Prepared + " isPlayer2Prepared:"
                        + isPlayer2Prepared + " 两个播放器同时播放");
            }
            bothPrepared = true;
            bindPlayerListeners();
            syncPlayersStart();
            refreshSongTitle();
            refreshViewAfterLoad(opusHash);
        } else if (!isPlayer1 && !isPlayer1Prepared && !isPlayer2Prepared) {
            if (DebugLog.isDebug) {
                DebugLog.debug(TAG, "第二个播放器好了，第一个播放器没有准备好");
            }
            bothPrepared = false;
            preparedStatus.put(silentHash, true);
            player1.setOnPlaybackListener(playerListener);
            player2.setOnPlaybackListener((NetPlayerHelper.PlaybackListener) null);
            setProgressVisible(true);
            player1.initPlaySource(mainHash, startPositionMs, false, false);
        } else if (isPlayer1 && isPlayer1Prepared && mainHash.equals(silentHash)) {
            if (DebugLog.isDebug) {
                DebugLog.debug(TAG, "第二个播放器好了，两个作品hash一样");
            }
            bothPrepared = true;
            bindPlayerListeners();
            syncPlayersStart();
            refreshSongTitle();
            refreshViewAfterLoad(opusHash);
        }
    }

    /**
     * Called just before a player stops, to line up the muted player with the audible one.
     */
    protected void onPlayerStateChanged(String opusHash) {
        syncPlayerPosition();
    }

    /**
     * Returns false when no segment follows, and onPlayStop then finishes playback. Otherwise it
     * detaches the listeners during the switch, advances playingRowIndex and starts the opposite
     * side with the hashes swapped. In alternate mode it sets rowStartPending, and the lyric view
     * stops real-time display until resetTextColor runs. The size check relies on the keys running
     * 0..size-1, as buildRowRanges produces them.
     */
    protected boolean switchToNextRow(String opusHash, String silentHash, SingleRowLyricView lyricView) {
        int nextRowIndex = playingRowIndex + 1;
        memoryLastPlayIndex = 0;
        boolean memNotHaveRowIndex = true;
        if (rowRanges != null && nextRowIndex < rowRanges.size() && rowRanges.containsKey(nextRowIndex)) {
            unbindPlayerListeners();
            playingRowIndex = nextRowIndex;
            memNotHaveRowIndex = false;
            if (DebugLog.isDebug) {
                DebugLog.debug(TAG, "左右播放切换 opusHash1:" + opusHash + " opusHash2:" + silentHash);
            }
            if (leftPlayer) {
                if (playStatus == -1) rowStartPending = true;
                if (lyricView != null) {
                    lyricView.setIsRealTimeDisplay(false);
                }
                startPlayback(false, silentHash, false, opusHash);
                if (DebugLog.isDebug) {
                    DebugLog.debug(TAG, "播放右边:" + silentHash);
                }
            } else {
                if (playStatus == -1) rowStartPending = true;
                if (lyricView != null) {
                    lyricView.setIsRealTimeDisplay(false);
                }
                startPlayback(true, opusHash, false, silentHash);
                if (DebugLog.isDebug) {
                    DebugLog.debug(TAG, "播放左边:" + opusHash);
                }
            }
        }
        return !memNotHaveRowIndex;
    }

    protected void startPlayback(boolean isLeftPlayer, String opusHash2, boolean keepCurrentProgress,
                                 String opusHashSilent) {
        // A start of -1 lets startPlayer take the position from the current segment.
        startPlayer(isLeftPlayer, opusHash2, -1, keepCurrentProgress, opusHashSilent);
    }

    /**
     * Sets leftPlayer first, so getActivePlayer and getInactivePlayer below already refer to the
     * new side. In alternate mode with no explicit start, it starts at the resume row's word time
     * or at the segment start, and puts the segment end on both players except for the final
     * segment. For example, segment {6000, 9500, 6200} gives start 6000 and end time 9500. In
     * fixed mode it plays to the end with no end time, from 0 when no start is given.
     */
    protected void startPlayer(boolean isLeftPlayer, String opusHash2, int startPosition, boolean keepCurrentProgress,
                               String opusHashSilent) {
        if (opusHash2 == null || opusHashSilent == null || isRowsEmpty()) {
            return;
        }

        leftPlayer = isLeftPlayer;

        boolean hasStartPosition = true;
        int startPosInMs = 0;

        // Calculate start position based on memoryLastPlayIndex
        if (memoryLastPlayIndex > 0 && rowRanges != null && rowIndexMap != null) {
            for (Map.Entry<Integer, Integer> entry : rowIndexMap.entrySet()) {
                int memoryIndex = entry.getKey();
                int mappedIndex = entry.getValue();
                if (memoryLastPlayIndex == memoryIndex && rowRanges.containsKey(mappedIndex)) {
                    playingRowIndex = mappedIndex;
                    if (DebugLog.isDebug) {
                        DebugLog.error(TAG, "###memoryLastPlayIndex:" + memoryLastPlayIndex + " playingRowIndex:" + playingRowIndex);
                    }
                    startPosInMs = clampToInt(LyricDataUtil.getWordStartAt(lyricData, memoryLastPlayIndex));
                    break;
                }
            }
        }

        // Calculate start position and end time based on row range
        if (playStatus == -1 && rowRanges != null && rowRanges.containsKey(playingRowIndex)) {
            long[] rowRange = rowRanges.get(playingRowIndex);
            if (rowRange != null && rowRange.length > 1) {
                if (startPosition <= -1) {
                    hasStartPosition = false;
                    startPosition = startPosInMs > 0 ? startPosInMs : clampToInt(rowRange[0]);
                }

                if (rowRange[1] == lastRowEndMs) {
                    getActivePlayer().setPlayEndTime(-1L);
                } else {
                    long endTime = rowRange[1];
                    getActivePlayer().setPlayEndTime(endTime);
                    getInactivePlayer().setPlayEndTime(endTime);
                    if (DebugLog.isDebug) {
                        DebugLog.error(TAG, "###playingRowIndex:" + playingRowIndex
                                + " playEndTime:" + endTime + " isLeftPlay:" + isLeftPlayer);
                    }
                }
            } else {
                hasStartPosition = false;
                startPosition = 0;
            }
        } else {
            if (startPosition <= -1) {
                hasStartPosition = false;
                startPosition = 0;
            }
            getActivePlayer().setPlayEndTime(-1L);
        }

        bindPlayerListeners();

        // When both players are already loaded and no explicit start was asked for, it switches
        // which player is audible instead of reloading: it starts the new active player's progress
        // timer, mutes the other and applies volume.
        if (getActivePlayer().isPrepared() && getInactivePlayer().isPrepared() && !hasStartPosition && !completed) {
            if (DebugLog.isDebug) {
                DebugLog.debug(TAG, "setSilent or resetVolume");
            }
            getActivePlayer().startProgressTimer();
            getInactivePlayer().mute();
            getActivePlayer().applyVolume();
            onPlayStarted();
        } else {
            completed = false;
            initPlaySource(opusHash2, keepCurrentProgress, opusHashSilent, startPosition);
        }

        playingHash = opusHash2;
        onPlayingHashChanged(opusHash2);
    }


    /**
     * Hook called with the hash the active player was just given.
     */
    protected void onPlayingHashChanged(String opusHash) {
    }

    protected void onPlayStarted() {

    }

    protected void onBeforeStart() {

    }

    /**
     * Copies the current song's hashes into mainHash and silentHash, the keys used by
     * preparedStatus.
     */
    private void captureHashes() {
        PlaySongInfo playSongInfo = getCurrentSong();
        if (playSongInfo != null) {
            mainHash = playSongInfo.opusHash;
            silentHash = playSongInfo.silentHash;
        }
    }

    /**
     * The mainHash parameter is the active player's source and hides the field. Fields are
     * captured only when this.mainHash is null, which is true after releaseResources. Prepared
     * flags are synced from the players themselves, with player1 stored under this.mainHash and
     * player2 under this.silentHash. The active player is always loaded. The inactive one is
     * loaded here only when player1 is prepared; otherwise onPlayerPrepared loads it later using
     * startPositionMs.
     */
    protected void initPlaySource(String mainHash, boolean reStartNetPlayer, String opusHashSilent, int msec) {
        if (mainHash != null && opusHashSilent != null) {
            onBeforeStart();
            if (this.mainHash == null) {
                captureHashes();
            }

            if (DebugLog.isDebug) {
                DebugLog.debug(TAG, "reStartNetPlayer is true initPlaySource opusHash:" + mainHash
                        + " opusHashSilent:" + opusHashSilent + " msec:" + msec
                        + " playingRowIndex:" + playingRowIndex + " memoryLastPlayIndex:" + memoryLastPlayIndex);
            }
            // Kept for onPlayerPrepared, which starts the partner player at the same position.
            startPositionMs = msec;
            boolean isPlayer1Prepared = isPlayer1Prepared();
            boolean isPlayer2Prepared = isPlayer2Prepared();

            if (!isPlayer1Prepared) {
                if (this.player1 != null && this.player1.isPrepared()) {
                    preparedStatus.put(this.mainHash, true);
                    isPlayer1Prepared = true;
                }
            }
            if (!isPlayer2Prepared) {
                if (this.player2 != null && this.player2.isPrepared()) {
                    preparedStatus.put(this.silentHash, true);
                    isPlayer2Prepared = true;
                }
            }

            getActivePlayer().initPlaySource(mainHash, msec, reStartNetPlayer, true);
            if (isPlayer1Prepared && isPlayer2Prepared) {
                getInactivePlayer().initPlaySource(opusHashSilent, msec, reStartNetPlayer, false);
            } else if (isPlayer1Prepared) {
                getInactivePlayer().initPlaySource(opusHashSilent, msec, reStartNetPlayer, false);
            }

            // Both were prepared before this call, so no prepare callback will follow; playback
            // starts here.
            if (isPlayer1Prepared && isPlayer2Prepared) {
                onPlayStarted();
                syncPlayersStart();
            }
        }
    }

    /**
     * Clearing the hashes makes the next initPlaySource capture them again, and clearing the flags
     * forces both players through prepare again.
     */
    protected void releaseResources() {
        if (player1 != null && player2 != null) {
            player1.resetPlayStatus();
            player2.resetPlayStatus();
        }
        if (preparedStatus != null) {
            preparedStatus.clear();
        }
        mainHash = null;
        silentHash = null;
    }

    /**
     * A hash with no entry counts as not prepared.
     */
    protected boolean isPlayer1Prepared() {
        return this.mainHash != null && this.preparedStatus != null && this.preparedStatus.containsKey(this.mainHash) ? this.preparedStatus.get(this.mainHash).booleanValue() : false;
    }

    protected boolean isPlayer2Prepared() {
        return (this.silentHash != null && this.preparedStatus != null && this.preparedStatus.containsKey(this.silentHash)) ? this.preparedStatus.get(this.silentHash).booleanValue() : false;
    }

    /**
     * Any player in state 5 is paused first, so both resume together from a paused state. The
     * active player then gets its volume and the inactive one is muted.
     */
    protected void syncPlayersStart() {
        if (!starting) {

            if (getActivePlayer().getPlayerState() == 5) {
                getActivePlayer().pausePlayer();
            }
            if (getInactivePlayer().getPlayerState() == 5) {
                getInactivePlayer().pausePlayer();
            }
            getActivePlayer().resumePlay();
            getActivePlayer().applyVolume();
            getInactivePlayer().resumePlay();
            getInactivePlayer().mute();
        }
    }

    /**
     * Applies volume to whichever players exist; it does not resume playback.
     */
    protected void resumePlayers() {
        if (player1 != null)
            player1.applyVolume();
        if (player2 != null)
            player2.applyVolume();
    }


    /**
     * Posts to the UI thread; it does nothing for a null name or when there is no activity.
     */
    protected void showOpusName(final String name) {
        if (name != null) {
            Activity activity = getActivity();
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        NowPlayingNotifier.getInstance().show(name, null, true);
                    }
                });
            }
        }
    }

    /**
     * Creating the receiver only when the field is null makes repeat calls harmless. onPause
     * removes it, so headset commands arrive only between onResume and onPause.
     */
    private void registerHeadsetReceiver() {
        if (headsetReceiver == null) {
            headsetReceiver = new HeadsetControlReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.zaltatro.ktv.action.action_headset_control");
            BroadcastHelper.registerReceiver(headsetReceiver, intentFilter);
        }
    }

    /**
     * The headset receiver comes and goes with resume/pause. The outgoing-call and volume
     * receivers live from the constructor until onDestroy.
     */
    private void registerReceivers() {
        // headset
        registerHeadsetReceiver();

        // phone
        outgoingCallReceiver = new OutgoingCallReceiver();
        IntentFilter phoneIntentFilter = new IntentFilter();
        phoneIntentFilter.addAction(Intent.ACTION_NEW_OUTGOING_CALL);
        phoneIntentFilter.setPriority(1);
        BroadcastHelper.registerSysReceiver(outgoingCallReceiver, phoneIntentFilter);

        // volume
        volumeReceiver = new VolumeReceiver();
        IntentFilter volumeFilter = new IntentFilter();
        volumeFilter.addAction("android.media.VOLUME_CHANGED_ACTION");
        BroadcastHelper.registerSysReceiver(volumeReceiver, volumeFilter);
    }

    /**
     * On a volume change, applies volume again to the active player only; the muted one stays
     * muted.
     */
    private class VolumeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction().equals("android.media.VOLUME_CHANGED_ACTION")) {
                NetPlayerHelper player = getActivePlayer();
                if (player != null) {
                    player.applyVolume();
                }
            }
        }
    }

    private void unregisterHeadsetReceiver() {
        if (headsetReceiver != null) {
            BroadcastHelper.unregisterReceiver(headsetReceiver);
            headsetReceiver = null;
        }
    }

    private void unregisterReceivers() {
        unregisterHeadsetReceiver();
        if (outgoingCallReceiver != null) {
            BroadcastHelper.unregisterSysReceiver(outgoingCallReceiver);
            outgoingCallReceiver = null;
        }
        if (volumeReceiver != null) {
            BroadcastHelper.unregisterSysReceiver(volumeReceiver);
            volumeReceiver = null;
        }
    }

    /**
     * Clicks the pause button whether or not it is visible, so the click handler decides the
     * outcome.
     */
    private void isPlayable() {
        ImageViewCompat right = (ImageViewCompat) findView(com.zaltatro.ktv.R.id.ktv_pause_btn);
        if (right != null) {
            right.performClick();
        }
    }

    /**
     * Any outgoing call clicks the pause button, whatever the current play state.
     */
    class OutgoingCallReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            ImageViewCompat right = (ImageViewCompat) findView(com.zaltatro.ktv.R.id.ktv_pause_btn);
            if (right != null)
                right.performClick();
        }
    }

    /**
     * Toggle commands click whichever of pause or play is visible. A pause command clicks pause
     * only when it is visible, so it never starts playback.
     */
    private class HeadsetControlReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(intent.getAction(), "com.zaltatro.ktv.action.action_headset_control")) {
                String command = intent.getStringExtra("command");
                if ("togglepause".equals(command) || "com.zaltatro.android.music.musicservicecommand.togglepause.from.noti".equals(command)) {
                    ImageViewCompat left = (ImageViewCompat) findView(com.zaltatro.ktv.R.id.ktv_play_btn);
                    ImageViewCompat right = (ImageViewCompat) findView(com.zaltatro.ktv.R.id.ktv_pause_btn);
                    if (right != null && right.getVisibility() == View.VISIBLE) {
                        right.performClick();
                    } else if (left != null && left.getVisibility() == View.VISIBLE) {
                        left.performClick();
                    }
                } else if ("pause".equals(command)) {
                    ImageViewCompat right = (ImageViewCompat) findView(com.zaltatro.ktv.R.id.ktv_pause_btn);
                    if (right != null && right.getVisibility() == View.VISIBLE) {
                        right.performClick();
                    }
                }
            }
        }
    }

    /**
     * Returns null when there is no holder. The unchecked cast throws ClassCastException at the
     * caller if the view has a different type.
     */
    protected <T> T findView(int viewId) {
        ViewHolder holder = getAdapter();
        return holder == null ? null : (T) holder.getView(viewId);
    }

    protected abstract ViewHolder getAdapter();

    /**
     * Does nothing when the current song has no lyric hash. Otherwise it applies that hash's lyric
     * offset, rebuilds the segment tables, forces alternate mode and schedules playback.
     */
    protected void onLyricLoaded(LyricData result) {
        PlaySongInfo playSongInfo = getCurrentSong();
        String lyricHash = playSongInfo != null ? playSongInfo.lyricHash : null;
        if (StringUtils.isEmpty(lyricHash))
            return;
        timeOffset = LyricHelper.getLyricAdjust(lyricHash);
        if (this.lyricController != null) {
            lyricController.setLyricData(result);
        }
        buildRowRanges(result);
        this.playStatus = -1;
        delayPlay();
    }

    /**
     * After 50ms, stops the global opus player if it is running so the two outputs do not overlap.
     * It then starts playback unless the active player already reports state 5.
     */
    protected void delayPlay() {
        postDelayed(new Runnable() {

            @Override
            public void run() {
                if (!KtvOpusGlobalPlayDelegate.getInstance(context).isPlayerStopped()) {
                    KtvOpusGlobalPlayDelegate.getInstance(context).stopPlay();

                }
                if (DebugLog.isDebug)
                    DebugLog.debug(TAG, "delayPlayHandle before");
                if (getActivePlayer() != null && getActivePlayer().getPlayerState() != 5) {
                    if (DebugLog.isDebug)
                        DebugLog.debug(TAG, "delayPlayHandle");
                    starting = false;
                    playCurrent();
                    setProgressVisible(true);
                }
            }
        }, 50L);
    }

    /**
     * Needs both the segment table and a network connection; without a network it shows a toast
     * and returns.
     */
    public void playCurrent() {
        if (isRowsEmpty()) {
            return;
        }

        if (!NetworkUtils.isNetworkAvailable(context)) {
            ToastUtils.show(context, 2131822666);
            return;
        }
        starting = false;
        PlaySongInfo currPlaySong = getCurrentSong();
        if (currPlaySong != null) {
            if (DebugLog.isDebug)
                DebugLog.debug(TAG, "Judges playingHash:" + playingHash);

            String opusHash = currPlaySong.opusHash;
            String opusHashSilent = currPlaySong.silentHash;
            // Fresh start, used when nothing has played yet or after completion (unless playStatus
            // is 2). It passes false to setMuted, sets per-side speed from the song and starts on
            // the left side from the first segment, with the restart flag set.
            if (this.playingHash == null || (this.completed && this.playStatus != 2)) {

                this.setPlayersEnabled(false);

                this.playingHash = opusHash;
                setPlayersVolume(currPlaySong.leftVolume, currPlaySong.rightVolume);
                if (this.playStatus == -1) {
                    setLyricColor(context.getResources().getColor(com.zaltatro.ktv.R.color.ktv_match_left_color));
                }
                startPlayback(true, opusHash, true, opusHashSilent);

            } else {

                // On resume, if the song's hash no longer matches playingHash, the partner becomes
                // the song's opusHash; a null opusHash makes startPlayer return at once.
                if (opusHash == null || !playingHash.equals(opusHash)) {

                    opusHashSilent = opusHash;
                }

                if (DebugLog.isDebug)
                    DebugLog.debug(TAG, "isLeftPlayer:" + leftPlayer + " playingHash:" + playingHash
                            + " opusHashSilent:" + opusHashSilent + " lastProgress:" + lastProgress);
                startPlayer(leftPlayer, playingHash, lastProgress, false, opusHashSilent);
            }

            postDelayed(new Runnable() {
                @Override
                public void run() {
                    showPlayButton();
                }
            }, 50L);
        }
    }

    public static boolean isLeftPlayer() {
        return leftPlayer;
    }

    /**
     * Background and front colour are set to the same value.
     */
    protected void setLyricColor(int color) {
        SingleRowLyricView mRowLyricView = (SingleRowLyricView) findView(com.zaltatro.ktv.R.id.ktv_single_row_lyric);
        if (mRowLyricView != null) {
            mRowLyricView.setBackgroundColor(color);
            mRowLyricView.setFrontColor(color);
        }
    }

    /**
     * Recomputes while minDuration is 0 or either clip end is still 0, then clips both players at
     * the shorter duration so they end together. For example, 181000 and 179500 give a clip end of
     * 179500 on both. If a duration is still 0, the clip end stays 0 and this runs again on the
     * next progress tick.
     */
    protected void computeMinDuration() {
        if (this.minDuration == 0 || this.player1.getClipEndTime() == 0L || this.player2.getClipEndTime() == 0L) {
            long duration1 = this.player1.getPlayerDuration();
            long duration2 = this.player2.getPlayerDuration();
            minDuration = (int) Math.min(duration1, duration2);
            if (DebugLog.isDebug)
                DebugLog.debug(TAG, "getMinDuration  hash1:" + this.player1.getPlayHash() + " duration1:" + duration1
                        + " hash2:" + this.player2.getPlayHash() + " duration2:" + duration2 + " minDuration:" + minDuration);
            this.player1.setClipEndTime((long) minDuration);
            this.player2.setClipEndTime((long) minDuration);
        }
    }

    /**
     * Sets starting first, so a prepare that completes afterwards cannot resume playback through
     * syncPlayersStart.
     */
    public void pausePlayers() {
        if (!isRowsEmpty()) {
            this.starting = true;
            getActivePlayer().pauseByUser();
            getInactivePlayer().pauseByUser();
        }
    }

    /**
     * EventBus main-thread handler for ShareEvent, which switchPlayStatus and handleError post. It
     * detaches and pauses both players, zeroes minDuration so it is recomputed, and maps
     * lastProgress to a segment so the next play resumes there. It clears the prepared state so
     * the next start reloads both sources. player1 is paused only when the global opus player is
     * stopped. The play button is restored 100ms later if the delegate is still alive.
     */
    public void onEventMainThread(ShareEvent event) {
        if (player1 == null || player2 == null)
            return;
        if (DebugLog.isDebug)
            DebugLog.debug(TAG, "onEventMainThread isPause:" + isPaused);
        setPlayersEnabled(true);
        unbindPlayerListeners();
        rowStartPending = false;
        resumePlayers();
        player1.stopProgressTimer();
        player2.stopProgressTimer();

        if (KtvOpusGlobalPlayDelegate.getInstance(context).isPlayerStopped()) {
            player1.pausePlayback();
        }
        player2.pausePlayback();

        minDuration = 0;
        playingRowIndex = findRowIndex(lastProgress);
        releaseResources();

        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isAlive) {
                    ImageViewCompat left = (ImageViewCompat) findView(com.zaltatro.ktv.R.id.ktv_play_btn);
                    ImageViewCompat right = (ImageViewCompat) findView(com.zaltatro.ktv.R.id.ktv_pause_btn);
                    if (left != null)
                        left.setVisibility(View.VISIBLE);
                    if (right != null)
                        right.setVisibility(View.INVISIBLE);
                    onPlayModeChanged(false);
                }
            }
        }, 100L);
    }

    /**
     * Stops and then pauses each player that exists.
     */
    protected void releasePlayers() {
        if (player1 != null) {
            player1.stopPlayback();
            player1.pausePlayback();
        }
        if (player2 != null) {
            player2.stopPlayback();
            player2.pausePlayback();
        }
    }

    protected void unbindPlayerListeners() {
        if (this.player1 != null && this.player2 != null) {
            this.player1.setOnPlaybackListener((NetPlayerHelper.PlaybackListener) null);
            this.player2.setOnPlaybackListener((NetPlayerHelper.PlaybackListener) null);
        }
    }


    /**
     * With timeOffset 300, a position of 12000 becomes 12300 on the lyric timeline.
     */
    protected long toAbsoluteTime(long position) {
        return this.timeOffset + position;
    }

    /**
     * The first value goes to player1.setSpeed and the second to player2.setSpeed.
     */
    protected void setPlayersVolume(float speedRatio, float pitchRatio) {
        if (this.player1 != null) {
            this.player1.setSpeed(speedRatio);
        }
        if (this.player2 != null) {
            this.player2.setSpeed(pitchRatio);
        }
    }

    protected boolean arePlayersMissing() {
        return this.player1 == null || this.player2 == null;
    }

    /**
     * Returns 0 when either player is gone; otherwise the smaller of the two last durations.
     */
    protected long getMinPlayerPosition() {
        return arePlayersMissing() ? 0L : Math.min(this.player1.getLastDuration(), this.player2.getLastDuration());
    }

    protected void stopPlayers() {
        if (!arePlayersMissing()) {
            this.player1.stopProgressTimer();
            this.player2.stopProgressTimer();
        }
    }

    /**
     * Only in alternate mode, and only once both players have finished seeking, a drift of 100ms
     * or more moves the muted player to the audible one's position. For example, active 10250 and
     * inactive 10100 differ by 150, so the inactive player seeks to 10250. No seek happens when
     * the active position is at or past the inactive player's end time.
     */
    protected void syncPlayerPosition() {
        if (playStatus == -1) {
            long inactivePos = this.getInactivePlayer().getPlayPosition();
            long activePos = this.getActivePlayer().getPlayPosition();

            if (Math.abs(inactivePos - activePos) >= 100) {
                if (this.getInactivePlayer().isSeekComplete() && this.getActivePlayer().isSeekComplete()) {
                    if (activePos >= this.getInactivePlayer().getPlayEndTime()) {
                        if (DebugLog.isDebug)
                            DebugLog.debug(TAG, "###seek的时间大于手工播放结束时间点");
                    } else {
                        this.getInactivePlayer().seekTo(clampToInt(activePos));
                        if (DebugLog.isDebug)
                            DebugLog.debug(TAG, "###两个播放器不同步超过100ms,seek一下设为静音的播放器 isLeftPlayer:" + leftPlayer
                                    + " silentPlayPositionMs:" + inactivePos + " volumePlayPositionMs:"
                                    + activePos);
                    }
                }
            }
        }
    }

    /**
     * Stops and dims both playing animations; when either animation view is missing, it stops the
     * wave views instead.
     */
    protected void updatePlayingAnim() {
        PlayingAminView left = findView(com.zaltatro.ktv.R.id.ktv_left_playing_anim);
        PlayingAminView right = findView(com.zaltatro.ktv.R.id.ktv_right_playing_anim);
        if (left != null && right != null) {
            left.stopAnimation();
            right.stopAnimation();
            left.setAlpha(0.5f);
            right.setAlpha(0.5f);
        } else {
            KtvWaveView leftWave = findView(com.zaltatro.ktv.R.id.ktv_left_wave);
            KtvWaveView rightWave = findView(com.zaltatro.ktv.R.id.ktv_right_wave);
            if (leftWave != null)
                leftWave.stop();
            if (rightWave != null)
                rightWave.stop();
        }

    }

    /**
     * Skips the update when progress is 0 while the buffer percent is nonzero, and when duration
     * is 0 but progress is not. A duration above minDuration is capped to it, so the bar and total
     * time match the shorter recording.
     */
    protected void updateProgressView(int duration, int progress) {
        if (getActivePlayer() != null && (getActivePlayer().getBufferPercent() == 0L || progress != 0)
                && (duration != 0 || progress == 0)) {
            KGSeekBar seekBar = (KGSeekBar) findView(com.zaltatro.ktv.R.id.ktv_seek_bar);
            if (duration > 0 && this.minDuration > 0 && duration > this.minDuration) {
                duration = this.minDuration;
            }
            if (seekBar != null) {
                seekBar.setProgress(progress);
                seekBar.setMax(duration);
            }

            final String time = String.format("%s", TextFormatter.formatTime(duration));
            TextView total = (TextView) findView(com.zaltatro.ktv.R.id.ktv_total_time);
            if (total != null) {
                total.setText(time);
            }
        }
    }

    /**
     * Runs 50ms later on the posting thread. Codes 107 and 2 also post ShareEvent, which pauses
     * both players and resets the prepared state.
     */
    protected void handleError(final int what) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                bothPrepared = true;
                showPlayButton();
                MatchUtils.getLevelName(context, what);
                notifyPlayStateChanged();
                setProgressVisible(false);
                if (what == 107 || what == 2) {
                    EventBus.getDefault().post(new ShareEvent());
                }
            }
        }, 50L);

    }

    /**
     * Order: stop the animations, clear the prepared state, detach the listeners, then stop and
     * pause the players.
     */
    public void resetPlayback() {
        updatePlayingAnim();
        releaseResources();
        unbindPlayerListeners();
        releasePlayers();
    }

    /**
     * Marks the song completed so the next playCurrent restarts from segment 0. The view is reset
     * with the shorter last duration as the bar's maximum, and alternate mode recolours the lyric
     * for the left side.
     */
    protected void onPlayComplete() {
        resetPlayback();
        rowStartPending = false;
        if (DebugLog.isDebug)
            DebugLog.debug(TAG, "updatePlayCompleteView");
        stopPlayers();
        completed = true;

        playingRowIndex = 0;
        long duration = getMinPlayerPosition();
        if (DebugLog.isDebug)
            DebugLog.debug(TAG, "updatePlayCompleteView duration:" + duration);
        resetView(clampToInt(duration));
        if (playStatus == -1) {
            setLyricColor(context.getResources().getColor(com.zaltatro.ktv.R.color.ktv_match_left_color));
        }
        notifyPlayStateChanged();
    }

    /**
     * A complete stop finishes playback. A stop while prepared moves to the next segment, and
     * finishes when there is none. A stop while not prepared with a code other than -1 restores
     * the play button and hides the loading bar; a stop with code -1 only refreshes the buttons.
     */
    protected void onPlayStop(boolean isPrepared, boolean completePlay, int what) {
        if (DebugLog.isDebug)
            DebugLog.debug(TAG, "onPlayStop completePlay:" + completePlay);
        if (completePlay) {
            onPlayComplete();
        } else {

            PlaySongInfo currPlaySong = getCurrentSong();
            if (isPrepared && currPlaySong != null) {
                String opusHash2 = currPlaySong.opusHash;
                String opusHash1 = currPlaySong.silentHash;
                SingleRowLyricView mRowLyricView = (SingleRowLyricView) findView(com.zaltatro.ktv.R.id.ktv_single_row_lyric);
                boolean hasNext = switchToNextRow(opusHash2, opusHash1, mRowLyricView);
                if (hasNext) {
                    refreshViewDelayed();
                } else {
                    onPlayComplete();
                }
            } else {
                if (what != -1) {
                    showPlayButton();
                    MatchUtils.getLevelName(context, 0);
                    notifyPlayStateChanged();
                    setProgressVisible(false);
                } else {
                    refreshViewDelayed();
                }
            }
        }
    }

    /**
     * Supplies the song pair; null makes most play and title paths return early.
     */
    protected abstract PlaySongInfo getCurrentSong();

    protected void resetViewToStart() {
        resetView(0);
    }

    /**
     * Turns real-time lyric display back on, empties the bar with the given maximum and moves the
     * lyric to the bar's position plus timeOffset.
     */
    protected void resetView(int duration) {
        if (DebugLog.isDebug)
            DebugLog.debug(TAG, "resetView");
        SingleRowLyricView mRowLyricView = (SingleRowLyricView) findView(com.zaltatro.ktv.R.id.ktv_single_row_lyric);
        if (mRowLyricView != null) {
            mRowLyricView.setIsRealTimeDisplay(true);
        }
        updateProgressView(duration, 0);
        if (this.lyricController != null) {
            lyricController.reset();
            KGSeekBar seekBar = (KGSeekBar) findView(com.zaltatro.ktv.R.id.ktv_seek_bar);
            if (seekBar != null)
                lyricController.setCurrentTime(toAbsoluteTime((long) seekBar.getProgress()));

            lyricController.refresh();
        }
        showPlayButton();
    }

    /**
     * Ignored while the user drags the seek bar.
     */
    protected void onPlayProgress(long duration, long position) {
        if (this.seeking || arePlayersMissing()) {
            return;
        }

        computeMinDuration();

        // While a side switch is pending, the lyric colour changes once progress reaches the
        // segment's first lyric start (index 2). If the segment is not in the table, the colour
        // changes at once.
        if (this.rowStartPending && rowRanges != null) {
            if (rowRanges.containsKey(playingRowIndex)) {
                long[] rowRange = rowRanges.get(playingRowIndex);
                if (rowRange != null && rowRange.length > 2 && position >= rowRange[2]) {
                    resetTextColor();
                }
            } else {
                if (DebugLog.isDebug)
                    DebugLog.error(TAG, "playingRowIndex not in map");
                resetTextColor();
            }
        }

        // The lyric, lastProgress and bar move only once minDuration is known and the position is
        // positive, so early zero ticks cannot reset lastProgress.
        if (this.minDuration > 0 && position > 0L) {
            seekLyric(position);
            lastProgress = clampToInt(position);
            updateProgressView(clampToInt(duration), clampToInt(position));
        }
    }

    /**
     * Picks the colour of the currently active side, falling back to fixed colours if the resource
     * is missing. It then ends the pending state and resumes real-time lyric display.
     */
    private void resetTextColor() {
        int color;
        try {
            color = leftPlayer ? context.getResources().getColor(com.zaltatro.ktv.R.color.ktv_match_left_color)
                    : context.getResources().getColor(com.zaltatro.ktv.R.color.ktv_match_right_color);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
            color = leftPlayer ? Color.parseColor("#ff5b5b") : Color.parseColor("#4f91ff");
        }
        setLyricColor(color);

        rowStartPending = false;
        SingleRowLyricView mRowLyricView = (SingleRowLyricView) findView(com.zaltatro.ktv.R.id.ktv_single_row_lyric);
        if (mRowLyricView != null) {
            mRowLyricView.setIsRealTimeDisplay(true);
        }
    }

    /**
     * Holds the lyric still while a side switch is pending, so the old segment's text does not run
     * ahead.
     */
    protected void seekLyric(long position) {
        if (!this.rowStartPending) {
            this.lyricController.setCurrentTime(toAbsoluteTime(position));
            this.lyricController.refresh();
        }
    }

    /**
     * The return value becomes SeekBarListener.progressEnabled, which gates both progress
     * forwarding and onStopSeek.
     */
    protected boolean onStartSeek(SeekBar seekBar) {
        seeking = true;
        return true;
    }

    /**
     * Forces the bar's maximum to minDuration and backs lastProgress off the very end. It then
     * finds the segment and chooses the side. The local reStartNetPlayer is passed to
     * applyPlayState as its isLeftPlayer argument. In alternate mode the side follows segment
     * parity: lastProgress 7200 in segment 1 is odd, so it plays on the right. In fixed mode only
     * playStatus 1 picks the left.
     */
    private void onStopSeek(SeekBar seekBar) {
        boolean reStartNetPlayer = true;
        seeking = false;
        memoryLastPlayIndex = 0;
        int max = seekBar.getMax();
        if (max != minDuration) {
            KGSeekBar duration = (KGSeekBar) findView(com.zaltatro.ktv.R.id.ktv_seek_bar);
            if (duration != null)
                duration.setMax(minDuration);
            max = minDuration;
        }
        adjustLastProgress(max, 0);
        playingRowIndex = findRowIndex(lastProgress);
        stopPlayers();

        if (playStatus == -1) {
            reStartNetPlayer = isLeftRowTurn();
        } else {
            if (playStatus != 1) {
                reStartNetPlayer = false;
            }
        }

        applyPlayState(reStartNetPlayer, false);
        if (DebugLog.isDebug)
            DebugLog.debug(TAG, "onStopTrackingTouch lastProgress:" + lastProgress);

        if (DebugLog.isDebug)
            DebugLog.debug(TAG, "onStopTrackingTouch max:" + max);
    }

    /**
     * Runs on every progress change, programmatic ones included, so lastProgress follows the bar.
     * The lyric follows only during a drag and when no switch is pending.
     */
    private void onSeekProgress(int progress) {
        lastProgress = progress;
        TextView current = (TextView) findView(com.zaltatro.ktv.R.id.ktv_current_time);
        if (current != null) {
            current.setText(String.format("%s", TextFormatter.formatTime(progress)));
        }

        if (this.lyricController != null && this.seeking && !this.rowStartPending) {
            this.lyricController.setCurrentTime(toAbsoluteTime((long) progress));
            this.lyricController.refresh();
        }
    }

    /**
     * Even segments play on player1 and odd ones on player2, matching playCurrent starting on the
     * left at segment 0.
     */
    private boolean isLeftRowTurn() {
        return playingRowIndex % 2 == 0;
    }

    /**
     * Returns to the initial alternate-mode state with no song started and puts the view back at
     * 0.
     */
    public void resetState() {
        releaseResources();
        if (rowRanges != null)
            rowRanges.clear();
        playingRowIndex = 0;
        lastProgress = 0;
        playStatus = -1;
        playingHash = null;
        completed = false;
        minDuration = 0;
        seeking = false;
        notifyPlayStateChanged();
        resetViewToStart();
    }

    protected void onPrepared(boolean playerAsService, String opusHash) {
        if (DebugLog.isDebug)
            DebugLog.debug(TAG, "onPrepared opusHash:" + opusHash);
        this.onPlayerPrepared(opusHash);
    }

    /**
     * Completion is handled 50ms later, on the thread postDelayed uses.
     */
    protected void onPlayCompleteDelayed() {
        postDelayed(new Runnable() {

            @Override
            public void run() {
                onPlayComplete();
            }
        }, 50L);
    }

    /**
     * Code 2 with a buffer percent of 1 also reports the active side's recording through
     * reportUploadError.
     */
    protected void onPlayError(int what, int detail) {
        if (DebugLog.isDebug)
            DebugLog.error(TAG, "onError() called with: what = [" + what + "], extra = [" + detail + "]");
        handleError(what);
        if (what == 2 && getActivePlayer() != null && getActivePlayer().getBufferPercent() == 1) {
            if (DebugLog.isDebug)
                DebugLog.error(TAG, "onError() 上传错误 streamStatus:" + getActivePlayer().getBufferPercent());
            reportUploadError();
        }
    }

    /**
     * Returns null by default, so no report is sent unless a subclass overrides it.
     */
    protected PlaySongInfo getUploadSong() {
        return null;
    }

    /**
     * Creates the protocol object lazily and submits the id and hash of the side that is audible
     * when the error happens.
     */
    protected void reportUploadError() {
        PlaySongInfo playSong = getUploadSong();
        if (playSong != null) {
            if (uploadReporter == null)
                uploadReporter = new PkOpusSubmitProtocol(context);
            long audioOpusId = 0;
            String hash = null;
            if (playSong == null)
                return;
            if (leftPlayer) {
                audioOpusId = playSong.opusId1;
                hash = playSong.opusHash;
            } else {
                audioOpusId = playSong.opusId2;
                hash = playSong.silentHash;
            }

            uploadReporter.submitPkOpus(playSong.opusType, audioOpusId, hash);
        }
    }

    protected void hideProgressLater() {
        postDelayed(new Runnable() {

            @Override
            public void run() {
                setProgressVisible(false);
            }
        }, 50L);
    }

    protected void showProgressLater() {
        postDelayed(new Runnable() {

            @Override
            public void run() {
                setProgressVisible(true);
            }
        }, 50L);
    }

    protected void onPlayStopCallback(boolean isPrepared, boolean completePlay, int what) {
        if (DebugLog.isDebug)
            DebugLog.debug(TAG, "###onPlayStop completePlay:" + completePlay + " isManualCompletePlay:"
                    + isPrepared + " errorCode:" + what);
        onPlayStop(isPrepared, completePlay, what);
    }

    protected void onPlayProgressCallback(long duration, long position) {
        onPlayProgress(duration, position);
    }

    /**
     * progressEnabled is static, so it is shared by every listener instance; the last
     * onStartTrackingTouch decides it for all of them.
     */
    private static class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
        static boolean progressEnabled = true;

        private WeakReference<TwoPlayerDelegate> ref;

        public SeekBarListener(TwoPlayerDelegate delegate) {
            ref = new WeakReference<TwoPlayerDelegate>(delegate);
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {
            if (progressEnabled) {
                TwoPlayerDelegate delegate = ref.get();
                if (delegate != null)
                    delegate.onSeekProgress(progress);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            TwoPlayerDelegate delegate = ref.get();
            if (delegate != null)
                progressEnabled = delegate.onStartSeek(seekBar);
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            TwoPlayerDelegate delegate = ref.get();
            if (delegate != null && progressEnabled)
                delegate.onStopSeek(seekBar);
        }
    }

    /**
     * A parse failure, null data or an OutOfMemoryError, shows the lyric-load-failure toast and
     * playback never starts.
     */
    protected void onLyricFileLoaded(String filePath, String localPath) {
        if (DebugLog.isDebug)
            DebugLog.debug(TAG, "loadLyric success filePath:" + filePath);
        if (this.lyricController != null) {
            this.lyricData = this.loadLyric(filePath);
            if (this.lyricData == null) {
                if (DebugLog.isDebug)
                    DebugLog.debug(TAG, "歌词解析失败");
                ToastUtils.show(context, context.getString(com.zaltatro.ktv.R.string.ktv_lyric_load_fail));
            } else {
                this.onLyricLoaded(this.lyricData);
            }
        }
    }

    protected void onLyricLoadFailed(int errorCode) {
        if (DebugLog.isDebug)
            DebugLog.error(TAG, "loadLyric fail");
        ToastUtils.show(context, context.getString(com.zaltatro.ktv.R.string.ktv_lyric_load_fail));
    }

    /**
     * Returns without loading while a load is in flight, when there is no song, or when the lyric
     * hash is empty; in that case lyricLoading stays false. The offset is zeroed before each
     * download, and onLyricLoaded reloads it.
     */
    public void downloadLyricAndPlay() {
        if (this.lyricLoading) {
            return;
        } else {
            if (lyricLoadCallback == null) {
                lyricLoadCallback = new LyricLoadCallback(this);
            }

            PlaySongInfo songInfo = getCurrentSong();
            if (songInfo == null) {
                if (DebugLog.isDebug)
                    DebugLog.error(TAG, "downloadLyriceStartPlay mPlaySong is null");
                return;
            } else {
                String hashKey = songInfo.lyricHash;
                if (DebugLog.isDebug)
                    DebugLog.debug(TAG, "loadLyric hashKey :" + hashKey);
                if (!TextUtils.isEmpty(hashKey)) {
                    timeOffset = 0L;
                    this.lyricLoading = true;
                    LyricHelper.loadDefaultLyric(context, songInfo.songType,
                            songInfo.songId, songInfo.songName, songInfo.songDuration,
                            hashKey, lyricLoadCallback);
                }
            }
        }
    }


    /**
     * An inner class, so it clears lyricLoading on the enclosing delegate directly, but it
     * forwards results only while the weak reference still holds.
     */
    protected class LyricLoadCallback implements LyricHelper.LyricLoadCallback {

        private WeakReference<TwoPlayerDelegate> ref;

        public LyricLoadCallback(TwoPlayerDelegate delegate) {
            ref = new WeakReference<TwoPlayerDelegate>(delegate);
        }

        @Override
        public void onLyricReady(String filePath, String localPath) {
            TwoPlayerDelegate.this.lyricLoading = false;
            TwoPlayerDelegate delegate = ref.get();
            if (delegate != null) {
                delegate.onLyricFileLoaded(filePath, localPath);
            }
        }

        @Override
        public void onFail(int errorCode) {
            TwoPlayerDelegate.this.lyricLoading = false;
            TwoPlayerDelegate delegate = ref.get();
            if (delegate != null) {
                delegate.onLyricLoadFailed(errorCode);
            }
        }
    }
}

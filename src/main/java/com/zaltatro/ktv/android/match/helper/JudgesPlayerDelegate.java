/*
 * Drives playback for a stack of judging cards that each pair two performances of one song,
 * handing the shared two-player base delegate the first item of the judges list. It keeps the
 * selected card's wave views, pulse animation and follow button in step with which side is
 * playing. Voting is gated on listening time: a task ticks once a second and adds a second to the
 * side now playing, and once both sides have at least 2 seconds and together reach 10, voting
 * opens and the VoteListener is told. It also saves a lyric row per song so a later play of that
 * song can resume, schedules an auto-skip after reported player errors, and records buffering and
 * error data to ApmManager until ResetPlayStatsEvent or onStop closes the session.
 */
package com.zaltatro.ktv.android.match.helper;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.annotation.TargetApi;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmManager;
import com.zaltatro.common.apm.ApmReporter;
import com.zaltatro.common.userCenter.FollowStatusEvent;
import com.zaltatro.common.userCenter.UnfollowEvent;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dto.sing.match.JudgesMainItem;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.framework.lyric.LyricData;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.adapter.ViewCache;
import com.zaltatro.ktv.android.common.widget.flingswipe.SwipeFlingAdapterView;
import com.zaltatro.ktv.android.match.adapter.JudgesMainAdapter;
import com.zaltatro.ktv.android.match.event.ResetPlayStatsEvent;
import com.zaltatro.ktv.android.match.widget.AttractedButton;
import com.zaltatro.ktv.android.song.SongHelper;
import com.zaltatro.ktv.android.song.view.KtvWaveView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as the PlayCallback of both wave views it takes from the selected card; the judges list,
 * adapter, loader and listeners arrive through setters after construction.
 */
public class JudgesPlayerDelegate extends BaseTwoNetPlayerDelegate implements KtvWaveView.PlayCallback {
    private static final String TAG = "JudgesHandleNetPlayerDelegate";
    /**
     * Zero means no start time was set, which keeps refreshLyricAndView false and so blocks the
     * timeout failure report.
     */
    private long startTimeMillis = 0;
    private JudgesMainAdapter adapter;
    private List<JudgesMainItem> judgesList;
    /**
     * Set once a player is prepared and cleared by ResetPlayStatsEvent; refreshLyricAndView uses
     * it to detect a session that never got prepared.
     */
    private boolean playFinished = false;
    private JudgesLoader cardController;
    private SwipeFlingAdapterView cardView;
    private JudgesMainItem currentItem;
    /**
     * True from postDelayedRefresh until completion or a stats reset; buffering is timed and
     * counted only while it is set.
     */
    private boolean playing = false;
    /**
     * Number of buffering ends seen while playing, sent as buf_cnt.
     */
    private int bufferCount = 0;
    /**
     * Seconds heard on each side, bumped by voteCheckTask and zeroed in resetPlayer.
     */
    private int leftPlayCount = 0;
    private int rightPlayCount = 0;
    private VoteListener voteListener;
    /**
     * Once true, checkEnableVoted stops rescheduling (when an adapter is set) and postRefreshView
     * answers true at once.
     */
    private boolean enableVoted = false;
    /**
     * Song id to the lyric row saved by unregisterHeadsetReceiver; read by initLyricData, dropped
     * when postDelayedRefresh starts a new play, and cleared on stop.
     */
    private Map<Integer, Integer> playIndexMap = new HashMap<>();
    private KtvWaveView leftWaveView;
    private KtvWaveView rightWaveView;
    /**
     * True after a player error until new lyric data or a new play clears it; read through
     * refreshPlayerView.
     */
    private boolean lyricRefresh = false;
    /**
     * Set by unregisterHeadsetReceiver and not cleared in this class; the memory hint in
     * resetLyricColor only shows when it is true.
     */
    private boolean memoryPlayEnabled;
    private LyricListener lyricListener;
    /**
     * Last player error code, 0 for none; decides which failure form reportPlayStats sends.
     */
    private int errorCode = 0;
    /**
     * Latest scheduled auto-skip, kept so resetPlayer can cancel it.
     */
    private Runnable autoSkipTask;
    // Counts the seconds played on each side, once per second while playing
    private final Runnable voteCheckTask = new Runnable() {
        @Override
        public void run() {
            // Seconds spent paused or seeking do not count toward voting.
            if (!isPaused && !isSeeking) {
                if (isLeftPlayer) {
                    leftPlayCount++;
                } else {
                    rightPlayCount++;
                }
                // checkEnableVoted posts this task again one second later unless voting just
                // opened, so the task keeps chaining itself.
                checkEnableVoted();
            }
        }
    };

    /**
     * Called from pausePlayback once the listening rule is met.
     */
    public interface VoteListener{
        void onVoteComplete();
    }

    /**
     * Receives the outcome of updatePlayHashes' lyric request.
     */
    public interface LyricListener {

        void onLyricLoaded(JudgesMainItem judgesMainItem, String filePath);

        void onLyricLoadFailed(int type);
    }

    /**
     * Reference time for the 5-second rule in refreshLyricAndView.
     */
    public void setStartTimeMillis(long startTimeMillis) {

        this.startTimeMillis = startTimeMillis;
    }

    /**
     * baseView is not kept; cardView supplies the selected card's views and initActiveCard.
     */
    public JudgesPlayerDelegate(KtvBaseFragment fragment, SwipeFlingAdapterView cardView, View baseView) {
        super(fragment);
        this.cardView = cardView;
    }

    /**
     * Only element 0 is ever read; it is the card being judged.
     */
    public void setJudgesList(List<JudgesMainItem> judgesList) {
        this.judgesList = judgesList;
    }

    /**
     * An existing lyricPlayer is handed to the adapter now; if none exists yet, nothing is passed
     * here.
     */
    public void setAdapter(JudgesMainAdapter judgesAdapter) {
        this.adapter = judgesAdapter;
        if (lyricPlayer != null && adapter != null) {
            adapter.setPlayerRef(this.lyricPlayer);
        }
    }

    /**
     * Stores the flag in isSeeking, so voteCheckTask skips counting while it is true.
     */
    public void setPaused(boolean isPause){
        this.isSeeking = isPause;
    }

    /**
     * True after a player error, until new lyric data or a new play resets it.
     */
    public boolean refreshPlayerView() {
        return this.lyricRefresh;
    }

    public void setCardController(JudgesLoader cardController) {
        this.cardController = cardController;
    }

    /**
     * Turns a saved row into the next row to play. Example: saved index 4 for song 7 gives
     * memoryLastPlayIndex 5; if the lyric has 5 rows or fewer, or no lyric data so totalRows is 0,
     * playback restarts at row 0 and the saved entry is forgotten.
     */
    public void initLyricData(LyricData lyricData) {
        super.setLyricData(lyricData);
        this.lyricRefresh = false;
        JudgesMainItem judgesMainItem = getFirstItem();
        if (judgesMainItem == null) return;
        int songId = judgesMainItem.getSongId();
        // -1 means nothing is saved for this song.
        int playIndex = playIndexMap.containsKey(songId) ? playIndexMap.get(songId) : -1;

        if (playIndex > -1) {
            memoryLastPlayIndex = playIndex + 1;

            if (DebugLog.isDebug) DebugLog.debug(TAG, "initLyricData playingRowIndex:" + memoryLastPlayIndex + " songId:" + songId);

            int totalRows = 0;
            if (lyricData != null) {
                String[][] allLyricRows = lyricData.getLyricRows();
                totalRows = allLyricRows != null ? allLyricRows.length : 0;

                if (DebugLog.isDebug) DebugLog.debug(TAG, "initLyricData totalRows:" + totalRows);
            }

            // Resuming past the last row would have nothing to play, so the wrap back to 0 also
            // drops the stale entry.
            if (memoryLastPlayIndex >= totalRows) {
                if (DebugLog.isDebug) DebugLog.debug(TAG, "initLyricData 播放到最后一句了 songId:" + songId);
                memoryLastPlayIndex = 0;
                playIndexMap.remove(Integer.valueOf(songId));
            }
        }
    }

    public void setCurrentItem(JudgesMainItem judgesMainItem) {
        this.currentItem = judgesMainItem;
    }

    public void setLyricListener(LyricListener lyricListener) {
        this.lyricListener = lyricListener;
    }

    public void setVoteListener(VoteListener voteListener) {
        this.voteListener = voteListener;
    }


    /**
     * Forwards the playing hash to the adapter; it is ignored when no adapter is set.
     */
    @Override
    protected void onPlayHashChanged(String playingHash) {
        if (adapter != null) adapter.setOpusHash(playingHash);
    }

    /**
     * Removing any pending tick before checkEnableVoted posts a new one keeps a single counting
     * chain, so seconds are not counted twice.
     */
    @Override
    protected void onPlayStarted() {
        if (adapter != null  && !this.enableVoted) {
            removeRunnable(voteCheckTask);
            checkEnableVoted();
        }
    }

    @Override
    protected void onPlayReset() {
        // Only makes sure a card is active after a reset.
        unregisterAllReceivers();
    }

    /**
     * Re-initialises the active card only when none is selected; called on reset and on every
     * progress callback.
     */
    private void unregisterAllReceivers() {
        if (cardView.getSelectedView() == null) {
            cardView.initActiveCard();
        }
    }

    /**
     * An unfollow is applied as status 0 for that player.
     */
    public void onEventMainThread(UnfollowEvent userInfoEvent) {
        if (userInfoEvent == null) return;
        updatePlayerStatus(0, userInfoEvent.getPlayerId());
    }

    public void onEventMainThread(FollowStatusEvent userFollowStatusEvent) {
        // Ignored while contentView is false.
        if (!contentView || userFollowStatusEvent ==null) return;
        updatePlayerStatus(userFollowStatusEvent.getStatus(), userFollowStatusEvent.getPlayerId());
    }

    /**
     * Acts only when the adapter's first item is selected and its selected player id equals the
     * event's. The relation goes to side 1 when player 1 holds that id and to side 2 otherwise;
     * then the selected card's follow button shows the same status.
     */
    private void updatePlayerStatus(int status, int playerId) {
        JudgesMainItem judgesMainItem = adapter == null || adapter.getCount() <= 0 ? null : (JudgesMainItem) adapter.getItemT(0);
        if (judgesMainItem == null || !judgesMainItem.isSelect()) return;

        int selectedPid = judgesMainItem.getSelectedPid();

        if (selectedPid == playerId) {
            PlayerBase playerBase1 = judgesMainItem.getPlayerBase1();
            if (playerBase1 != null) {
                // Status 2 is stored and shown as 4; other values pass through unchanged.
                if (status == 2) {
                    status = 4;
                }
                if (playerBase1.getPlayerId() == selectedPid) {
                    judgesMainItem.setP1Relation(status);
                } else {
                    judgesMainItem.setP2Relation(status);
                }
                View cardView1 = cardView.getSelectedView();
                if (cardView1 == null) {
                    if (DebugLog.isDebug) DebugLog.info(TAG, "updatePlayerStatusView getSelectedView() is null");
                    return;
                }

                ViewCache viewcache = (ViewCache) cardView1.getTag();
                if (viewcache != null) {
                    AttractedButton attractedButton = (AttractedButton) viewcache.getView(ResourceIds.ViewIds.followButton);
                    attractedButton.setFollowStatus(status);
                }
            }
        }
    }

    /**
     * With no selected card, a playing state calls initActiveCard so a later call can find the
     * views. Each call re-reads both wave views from the selected card and registers this delegate
     * on them.
     */
    @Override
    @TargetApi(16)
    public void onPlayingStateChanged(boolean isPlaying) {
        if (cardView == null) return;
        View selectedView = cardView.getSelectedView();
        if (selectedView == null) {
            if (DebugLog.isDebug) DebugLog.info(TAG, "updatePlayerStatusView getSelectedView() is null isPlaying:" + isPlaying);
            if (isPlaying) {
                this.cardView.initActiveCard();
            }
            return;
        }

        if (DebugLog.isDebug)
            DebugLog.info(TAG, "updatePlayerStatusView isPlaying:" + isPlaying + " playingHash:" + playingHash);

        ViewCache viewcache = (ViewCache) selectedView.getTag();
        if (viewcache == null) return;

        this.leftWaveView = (KtvWaveView) viewcache.getView(ResourceIds.ViewIds.leftWaveView);
        this.rightWaveView = (KtvWaveView) viewcache.getView(ResourceIds.ViewIds.rightWaveView);
        this.leftWaveView.setPlayCallback(this);
        this.rightWaveView.setPlayCallback(this);

        View relation1View = (View) viewcache.getView(ResourceIds.ViewIds.relationView1);
        View relation2View = (View) viewcache.getView(ResourceIds.ViewIds.relationView2);

        // The playing side's wave runs and its relation view pulses, while the other wave stops;
        // when nothing plays, both waves stop.
        if (isPlaying && isLeftPlayer) {
            this.leftWaveView.startWave();
            this.rightWaveView.stopWave();
            startAnimator(relation1View);
        } else if (isPlaying) {
            this.leftWaveView.stopWave();
            this.rightWaveView.startWave();
            startAnimator(relation2View);
        } else {
            this.leftWaveView.stopWave();
            this.rightWaveView.stopWave();
        }
    }

    /**
     * Inflates a new AnimatorSet on every call and turns off the card view's on-layout flag before
     * starting it.
     */
    private void startAnimator(View relationView) {
        this.cardView.setIsOnLayout(false);
        AnimatorSet animatorSet = (AnimatorSet) AnimatorInflater.loadAnimator(context, ResourceIds.AnimatorIds.relationPulse);
        animatorSet.setTarget(relationView);
        animatorSet.start();
    }

    /**
     * Does not touch playback: it opens voting, notifies the listener and returns true, which
     * tells checkEnableVoted to stop chaining.
     */
    private boolean pausePlayback() {
        this.enableVoted = true;
        if (voteListener != null) {
            voteListener.onVoteComplete();
        }
        return true;
    }


    /**
     * Marks the start of a new play: sets playing, clears the error flag, drops the saved row for
     * the current song and forces row 0, then may show the memory hint before the base class runs.
     */
    @Override
    protected void postDelayedRefresh(String hash) {
        this.playing = true;
        this.lyricRefresh = false;

        // Counting is started here only while the left side has no seconds yet.
        if (leftPlayCount == 0) {
            checkEnableVoted();
        }

        JudgesMainItem judgesMainItem = getFirstItem();
        if (judgesMainItem != null) {
            int songId = judgesMainItem.getSongId();
            if (playIndexMap.containsKey(songId)) {
                playIndexMap.remove(songId);
                if (DebugLog.isDebug) DebugLog.debug(TAG, "移除之前播放记录的索引 songId:" + songId);
            }
        }
        memoryLastPlayIndex = 0;
        resetLyricColor();

        super.postDelayedRefresh(hash);
    }

    /**
     * Shows the memory hint at most once: only when memoryPlayEnabled is set and the hint is not
     * yet marked shown. It fades in over 120 ms, then after 800 ms is marked shown and starts
     * bouncing.
     */
    private void resetLyricColor() {
        if (!memoryPlayEnabled || MatchConfigManager.getInstance().isMemoryHintShown())
            return;

        final TextView hintView = (TextView) getViewById(ResourceIds.ViewIds.memoryPlayHint);
        if (hintView == null)
            return;
        hintView.setAlpha(0);
        hintView.setVisibility(View.VISIBLE);
        hintView.animate().alpha(1).setDuration(120).start();

        hintView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // If the content view is gone, the hint is not marked shown, so it can appear
                // again later.
                if (!contentView) return;
                MatchConfigManager.getInstance().setMemoryHintShown();
                animateHint(hintView);
            }
        }, 800);
    }

    private void animateHint(final TextView hintView) {
        // Moves 25 px up and back over 800 ms per leg; a repeat count of 3 with REVERSE gives four
        // legs (3200 ms) ending at rest, after which the hint fades out.
        TranslateAnimation translate = new TranslateAnimation(0, 0, 0, -25);
        translate.setDuration(800);
        translate.setRepeatCount(3);
        translate.setRepeatMode(Animation.REVERSE);
        translate.setInterpolator(new LinearInterpolator());
        hintView.startAnimation(translate);

        translate.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                hintView.animate().alpha(0).setDuration(120).start();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Marks the session as prepared so a later stop is not reported as a timeout, and begins the
     * dd measurement.
     */
    @Override
    protected void onPrepared(boolean isLeft, String hash) {
        super.onPrepared(isLeft, hash);
        this.playFinished = true;
        ApmManager.getInstance().begin(ApmDataEnum.dd, -2L);
    }

    /**
     * Marks the de measurement failed and restarts it, then sorts the code into a dd failure
     * report: 13 and 15 as "02"/1, the next listed group as "02"/2, the third group as "04"/2, and
     * 2 as "04"/9 only in play mode 1. Any other code sends no report here.
     */
    @Override
    protected void onPlayerError(int errorCode, int errType) {
        super.onPlayerError(errorCode, errType);
        this.lyricRefresh = true;
        this.errorCode = errorCode;
        ApmManager.getInstance().setSuccess(ApmDataEnum.de, false);
        ApmManager.getInstance().begin(ApmDataEnum.de, -2L);
        if (errorCode == 13 || errorCode == 15) {
            ApmReporter.reportFailure(ApmDataEnum.dd, "02", 1, false);
        } else if (errorCode == 6 || errorCode == 103 || errorCode == 126 || errorCode == 127 || errorCode == 128 || errorCode == 129 || errorCode == 111 || errorCode == 14) {
            ApmReporter.reportFailure(ApmDataEnum.dd, "02", 2, false);
        } else if (errorCode == 108 || errorCode == 12 || errorCode == 112 || errorCode == 102 || errorCode == 107 || errorCode == 113 || errorCode == 114 || errorCode == 117) {
            ApmReporter.reportFailure(ApmDataEnum.dd, "04", 2, false);
        } else if (errorCode == 2) {
            if (this.getNetPlayer() != null && this.getNetPlayer().getPlayMode() == 1) {
                ApmReporter.reportFailure(ApmDataEnum.dd, "04", 9, false);
            }
        }
    }

    /**
     * After the base report, an auto-skip may be scheduled.
     */
    @Override
    protected void reportPlayerError(int errorCode, int errType) {
        super.reportPlayerError(errorCode, errType);
        isEvenRow();
    }

    /**
     * When the loader has auto-skip on, it posts a task 3 s later that flags a card as moved and
     * calls selectLeft on the top card listener. The task does nothing if the content view is gone
     * by then.
     */
    private void isEvenRow() {
        if (cardController != null && cardController.isAutoSkip()) {
            autoSkipTask = new Runnable() {
                @Override
                public void run() {
                    if (!contentView) return;
                    cardView.setHaveMoveCard(true);
                    if (cardView.getFlingCardListener() != null) {
                        cardView.getTopCardListener().selectLeft();
                    }
                }
            };
            postRunnable(autoSkipTask, 3000);
        }
    }


    /**
     * Returns null for an empty list; otherwise it builds a new object each call with both opus
     * ids and the item's pk id as songId.
     */
    @Override
    protected PlaySongInfo getCurrentOpusInfo() {
        JudgesMainItem judgesMainItem;
        PlaySongInfo songInfo = null;
        if (this.judgesList != null && this.judgesList.size() > 0) {
            judgesMainItem = this.judgesList.get(0);
            songInfo = new PlaySongInfo();
            songInfo.opusId1 = judgesMainItem.getOpusId1();
            songInfo.opusId2 = judgesMainItem.getOpusId2();
            songInfo.songId = judgesMainItem.getPkId();
            return songInfo;
        }
        return songInfo;
    }

    @Override
    protected void onBufferingStart() {
        // Marks de as successful before restarting it, since onPlayerError leaves it marked as
        // failed.
        if (this.playing) {
            ApmManager.getInstance().setSuccess(ApmDataEnum.de, true);
            ApmManager.getInstance().begin(ApmDataEnum.de, -2L);
        }
        super.onBufferingStart();
    }

    @Override
    protected void onBufferingEnd() {
        // Each buffering end during play closes the de measurement and adds one to bufferCount.
        if (this.playing) {
            ApmManager.getInstance().end(ApmDataEnum.de, -2L);
            this.bufferCount++;
        }
        super.onBufferingEnd();
    }

    @Override
    public void onPlayProgressCallback(long total, long current) {
        // Makes sure a card is active on every progress tick before the base class handles it.
        unregisterAllReceivers();
        super.onPlayProgressCallback(total, current);
    }

    /**
     * Says whether voting is allowed now and shows a toast when it is not. Example: left 3, right
     * 2 gives 10 - 5 = 5 seconds remaining and returns false; left 6, right 4 gives 0, opens
     * voting and returns true. If either side is under 2, the play-both toast is shown. Unlike
     * pausePlayback, this does not call the VoteListener.
     */
    public boolean postRefreshView() {
        if (this.enableVoted) return true;
        if (this.leftPlayCount >= 2 && this.rightPlayCount >= 2) {
            int vlaue = 10 - (this.leftPlayCount + this.rightPlayCount);
            if (vlaue <= 0) {
                this.enableVoted = true;
                if (DebugLog.isDebug)
                    DebugLog.debug(TAG, "enableVoted 已经播放了10秒了!");
                return true;
            }
            String message = this.context.getString(ResourceIds.StringIds.voteRemainingSeconds, vlaue);
            ToastUtils.show(this.context, message);
        } else {
            ToastUtils.show(this.context, this.context.getString(ResourceIds.StringIds.votePlayBothFirst));
        }
        return false;
    }

    /**
     * Example: left 2, right 8 totals 10, so pausePlayback opens voting and no tick is posted;
     * left 9, right 1 fails the both-at-least-2 rule, so the next tick is scheduled. The early
     * return needs both an adapter and an open vote.
     */
    private void checkEnableVoted() {
        if (adapter != null && this.enableVoted) {
            return;
        }
        if (this.leftPlayCount >= 2 && this.rightPlayCount >= 2) {
            int total = this.leftPlayCount + this.rightPlayCount;
            boolean flag = total >= 10;
            if (flag && pausePlayback()) {
                return;
            }
        }
        postRunnable(this.voteCheckTask, 1000L);
    }

    @Override
    protected void showPlayComplete() {
        this.playing = false;
        this.removeRunnable(this.voteCheckTask);
        ApmManager.getInstance().addParam(ApmDataEnum.dd, "buf_cnt", (new StringBuilder()).append(this.bufferCount).toString());
        ApmManager.getInstance().setSuccess(ApmDataEnum.dd, true);
        ApmManager.getInstance().submit(ApmDataEnum.dd, -2L);
        super.showPlayComplete();
    }

    /**
     * Creates the lyric callback once and reuses it. It requests the default lyric for
     * currentItem; an empty song hash sends no request and triggers no failure callback.
     */
    public void updatePlayHashes() {
        if (lyricLoadCallback == null) {
            lyricLoadCallback = new BaseTwoNetPlayerDelegate.LyricLoadCallback(this);
        }

        if (currentItem == null) {
            if (DebugLog.isDebug)
                DebugLog.debug(TAG, "loadLyric mJudgesMainItem is null");
            return;
        }

        String songHash = currentItem.getSongHash();
        if (DebugLog.isDebug)
            DebugLog.info(TAG, "loadLyric hashKey :" + songHash);

        if (!TextUtils.isEmpty(songHash)) {
            SongHelper.fetchDefaultLyric(context, currentItem.getSongId(),
                    currentItem.getSingerName(), currentItem.getSongName(),
                    currentItem.getPlayTime(), songHash, lyricLoadCallback);
        }
    }

    /**
     * The failure is forwarded to the listener and also reported as "03"/5.
     */
    @Override
    protected void onLyricLoadFailed(int errCode) {
        if (DebugLog.isDebug)
            DebugLog.debug(TAG, "loadLyric fail");
        if (lyricListener != null) {
            lyricListener.onLyricLoadFailed(errCode);
        }
        ApmReporter.reportFailure(ApmDataEnum.dd, "03", 5, false);
    }

    @Override
    protected void onLyricLoaded(String encryptedLyricLocalPath, String lyricLocalPath) {
        if (DebugLog.isDebug)
            DebugLog.info(TAG, "loadLyric success filePath:" + encryptedLyricLocalPath);

        if (lyricPlayer != null && lyricListener != null) {
            lyricListener.onLyricLoaded(currentItem, encryptedLyricLocalPath);
        }
    }

    /**
     * Reports the session that is ending, closes dd, and clears the counters and flags for the
     * next one.
     */
    public void onEventMainThread(ResetPlayStatsEvent bVar) {
        this.reportPlayStats();
        ApmManager.getInstance().end(ApmDataEnum.dd, -2L);
        ApmManager.getInstance().finish(ApmDataEnum.dd, -2L);
        this.bufferCount = 0;
        this.playing = false;
        this.playFinished = false;
        this.errorCode = 0;
    }

    /**
     * True means the session timed out: a start time is set, at least 5000 ms have passed, no
     * player was prepared, and the list is not empty. Example: start at T with a reset at T+6000
     * and no prepare gives true.
     */
    boolean refreshLyricAndView() {
        int i = (this.judgesList == null || this.judgesList.size() <= 0) ? 0 : 1;
        return this.startTimeMillis != 0L && System.currentTimeMillis() - this.startTimeMillis >= 5000L && !this.playFinished && i != 0;
    }

    /**
     * A timed-out session with no error is reported as "00"/7. With an error, fs is "70" plus the
     * code padded to two digits, so 6 gives "7006" and 108 gives "70108". A session that did not
     * time out is submitted as a success with buf_cnt.
     */
    private void reportPlayStats() {
        if (this.refreshLyricAndView()) {
            ApmManager.getInstance().setSuccess(ApmDataEnum.dd, false);
            if (errorCode == 0) {
                ApmReporter.reportFailure(ApmDataEnum.dd, "00", 7, false);
            } else {
                ApmManager.getInstance().addParam(ApmDataEnum.dd, "te", "E4");
                ApmManager.getInstance().addParam(ApmDataEnum.dd, "position", "00");
                String errStr = errorCode < 10 ? "0" + errorCode : "" + errorCode;
                ApmManager.getInstance().addParam(ApmDataEnum.dd, "fs", "70" + errStr);
                ApmReporter.report(ApmDataEnum.dd, false);
            }
        } else {
            ApmManager.getInstance().setSuccess(ApmDataEnum.dd, true);
            ApmManager.getInstance().addParam(ApmDataEnum.dd, "buf_cnt", (new StringBuilder()).append(this.bufferCount).toString());
            ApmManager.getInstance().submit(ApmDataEnum.dd, -2L);
        }
    }

    /**
     * The stop callback gets the timeout flag before the base stop, then stats are reported.
     * Counting, saved rows and the wave views are cleared last, and the views are detached so they
     * stop calling back into this delegate.
     */
    @Override
    public void onStop() {
        this.onPlayStopCallback(this.refreshLyricAndView());
        super.onStop();
        this.reportPlayStats();
        this.removeRunnable(this.voteCheckTask);

        if (playIndexMap != null) {
            playIndexMap.clear();
        }

        if (leftWaveView != null) {
            leftWaveView.stopWave();
            leftWaveView.setPlayCallback(null);
            leftWaveView = null;
        }

        if (rightWaveView != null) {
            rightWaveView.stopWave();
            rightWaveView.setPlayCallback(null);
            rightWaveView = null;
        }
    }

    /**
     * Only stops the adapter's animations and both waves; playback and counting are left running.
     */
    public void registerHeadsetReceiver() {
        if (adapter != null) {
            adapter.stopAnimations();
        }
        if (this.leftWaveView != null) {
            this.leftWaveView.stopWave();
        }

        if (this.rightWaveView != null) {
            this.rightWaveView.stopWave();
        }
    }


    /**
     * Zeroes both counters and closes voting so the next card must be heard again, and cancels any
     * pending tick or auto-skip.
     */
    @Override
    public void resetPlayer() {
        super.resetPlayer();
        this.removeRunnable(this.voteCheckTask);
        if (this.autoSkipTask != null) {
            this.removeRunnable(this.autoSkipTask);
        }
        this.leftPlayCount = 0;
        this.enableVoted = false;
        this.rightPlayCount = 0;
    }

    /**
     * Returns whether the content view is still present.
     */
    public boolean registerReceivers() {
        return this.contentView;
    }

    /**
     * Returns null when there is no card view or no selected card.
     */
    @Override
    protected ViewCache getViewAdapter() {
        ViewCache viewHolder = null;
        if (cardView != null) {
            View cardView1 = cardView.getSelectedView();
            if (cardView1 == null) {
                if (DebugLog.isDebug) DebugLog.info(TAG, "getCurrentDataViewHolder getSelectedView() is null");
            } else {
                viewHolder = (ViewCache) cardView1.getTag();
            }
        }
        return viewHolder;
    }

    /**
     * Fills the existing songInfo from the first item and returns null if songInfo does not exist
     * yet. With an empty list, songInfo is returned unchanged. The vote rates go into the volume
     * fields.
     */
    @Override
    protected PlaySongInfo getCurrentPlaySong() {
        if (songInfo == null) return null;
        if (this.judgesList != null && this.judgesList.size() > 0) {
            JudgesMainItem judgesMainItem = this.judgesList.get(0);
            String opusHash1 = judgesMainItem.getOpusHash1();
            String opusHash2 = judgesMainItem.getOpusHash2();

            float mVolume1 = judgesMainItem.getVoteRate1();
            float mVolume2 = judgesMainItem.getVoteRate2();

            songInfo.opusHash1 = opusHash1;
            songInfo.opusHash2 = opusHash2;
            songInfo.volume1 = mVolume1;
            songInfo.volume2 = mVolume2;
            songInfo.imageUrl = judgesMainItem.getSongName();
            songInfo.lyricHash = judgesMainItem.getSongHash();
            songInfo.lyricType = judgesMainItem.getSongId();
            songInfo.durationSec = judgesMainItem.getPlayTime();
            songInfo.albumName = judgesMainItem.getSingerName();
            songInfo.opusId1 = judgesMainItem.getOpusId1();
            songInfo.opusId2 = judgesMainItem.getOpusId2();
        }
        return songInfo;
    }

    @Override
    protected boolean onSeekStart(SeekBar seekBar) {
        // The card view's layout flag is cleared only when the base class confirms the seek
        // started.
        boolean isSeeking = super.onSeekStart(seekBar);
        if (isSeeking && cardView != null) {
            cardView.setIsOnLayout(false);
        }
        return isSeeking;
    }

    /**
     * Null when the list is null or empty.
     */
    private JudgesMainItem getFirstItem() {
        JudgesMainItem judgesMainItem= null;
        if (judgesList != null && judgesList.size() > 0) {
            judgesMainItem = judgesList.get(0);
        }
        return  judgesMainItem;
    }

    /**
     * Turns on memory play and saves the current lyric row for the first item's song, which
     * initLyricData later turns into row + 1. With no item, no anchorView or isSongCustom 0,
     * nothing is saved, but the flag stays set.
     */
    public void unregisterHeadsetReceiver() {
        this.memoryPlayEnabled = true;
        JudgesMainItem judgesMainItem = getFirstItem();
        if (judgesMainItem == null || anchorView == null || isSongCustom == 0)
            return;

        int memoryPlayIndex = com.zaltatro.ktv.android.record.helper.LyricIndexHelper.getRowIndex(anchorView, isSongCustom, null, null
                , alphaNone);
        int songId = judgesMainItem.getSongId();

        if (DebugLog.isDebug)
            DebugLog.debug(TAG, "memoryPlayIndex:" + memoryPlayIndex + " songId:" + songId);

        playIndexMap.put(songId, memoryPlayIndex);
    }

    /**
     * Re-measures the selected card only while the first item is selected.
     */
    @Override
    protected void onProgressUpdated() {
        JudgesMainItem judgesMainItem = null;
        if (judgesList != null && judgesList.size() > 0) {
            judgesMainItem = judgesList.get(0);
        }
        if (judgesMainItem != null && judgesMainItem.isSelect() && cardView != null && cardView.getSelectedView() != null) {
            cardView.measureCardView(cardView.getSelectedView());
        }
    }

}

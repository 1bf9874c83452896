/*
 * Runs the judging screen for a pair of network recordings, where the top card of a swipe stack
 * shows the two performances being compared. A one-second tick counts how long each side has
 * played, and once both sides reach 2 seconds and the total reaches 10, voting unlocks and the
 * action listener fires. It also keeps per-song memory of the last lyric row so playback can
 * resume, starts and stops the wave and pulse animations on the selected card, and auto-swipes
 * after a play error. APM measures for play and buffering are opened and closed around the base
 * class's load, prepare, error and complete callbacks.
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
import com.zaltatro.common.apm.ApmReporter;
import com.zaltatro.common.apm.ApmReporter2;
import com.zaltatro.common.userCenter.CancelFollowEvent;
import com.zaltatro.common.userCenter.FollowStatusEvent;
import com.zaltatro.common.utils.LogUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dto.sing.match.JudgesMainItem;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.framework.lyric.LyricData;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.widget.flingswipe.SwipeFlingAdapterView;
import com.zaltatro.ktv.android.match.adapter.JudgesMainAdapter;
import com.zaltatro.ktv.android.match.event.DownloadMusicEvent;
import com.zaltatro.ktv.android.match.widget.AttractedButton;
import com.zaltatro.ktv.android.record.helper2.LyricDataUtil;
import com.zaltatro.ktv.android.song.LyricHelper;
import com.zaltatro.ktv.android.song.view.KtvWaveView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Delegate that adds judging rules, lyric memory and metrics to the two-player base; the current
 * item is always element 0 of judgesItems, which is the top card.
 */
public class JudgesHandleNetPlayerDelegate extends BaseTwoNetPlayerDelegate implements KtvWaveView.PlayCallback {

    private SwipeFlingAdapterView cardView;
    private KtvWaveView leftWave;
    private KtvWaveView rightWave;
    /**
     * Zero means not set, and isPlayTimedOut then never reports a timeout.
     */
    private long startTime = 0L;
    /**
     * Set once the player is prepared and cleared on each DownloadMusicEvent; it separates a slow
     * start from a started play in isPlayTimedOut.
     */
    private boolean playStarted = false;
    /**
     * True from postRefreshView until the play completes or the next download event; only while
     * true do buffering callbacks count toward bufferCount and the buffer measure.
     */
    private boolean loading = false;
    private int bufferCount = 0;
    /**
     * Seconds counted while the left side plays; pauseCount counts the seconds while leftPlaying
     * is false.
     */
    private int playSeconds = 0;
    private int pauseCount = 0;
    private boolean voteFinished = false;
    /**
     * Maps song id to the lyric row index saved by rememberPlayIndex; initLyricData resumes one
     * row after it.
     */
    private Map<Integer, Integer> playIndexMap = new HashMap<>();
    private List<JudgesMainItem> judgesItems;
    private JudgesMainAdapter adapter;
    private JudgeMainCanvassDelegate swipeHelper;
    private ActionListener actionListener;
    private LyricListener lyricListener;
    private boolean memoryEnabled;
    private JudgesMainItem mJudgesMainItem;
    private boolean playing = false;
    private int lastErrorCode = 0;
    /**
     * Ticks once a second. When playback is stopped or seeking, it neither counts nor reposts
     * itself, so the chain ends until scheduleLyricTick is called again.
     */
    private Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            if (!playStopped && !isSeeking) {
                if (leftPlaying) {
                    playSeconds++;
                } else {
                    pauseCount++;
                }

                scheduleLyricTick();
            }
        }
    };

    public JudgesHandleNetPlayerDelegate(KtvBaseFragment fragment, SwipeFlingAdapterView cardView, View rootView) {
        super(fragment);
        this.cardView = cardView;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setJudgesItems(List<JudgesMainItem> judgesItems) {
        this.judgesItems = judgesItems;
    }

    /**
     * If the lyric controller already exists, it is handed to the adapter at once.
     */
    public void setAdapter(JudgesMainAdapter adapter) {
        this.adapter = adapter;
        if (lyricController != null && this.adapter != null) {
            this.adapter.setLyricController(lyricController);
        }
    }

    /**
     * Sets the shared isSeeking flag, so while paused the tick neither counts seconds nor reposts
     * itself.
     */
    public void setPaused(boolean mPaused) {
        this.isSeeking = mPaused;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setSwipeHelper(JudgeMainCanvassDelegate swipeHelper) {
        this.swipeHelper = swipeHelper;
    }

    /**
     * Loads lyrics into the base and, if a row was remembered for the current song, sets
     * memoryLastRowIndex to that row plus one. For example, a saved row 11 in a 12-row lyric gives
     * 12, which is at least totalRows, so playback starts at row 0 and the memory is dropped. Null
     * lyric data gives totalRows 0, which always resets to 0.
     */
    public void initLyricData(LyricData lyricData) {
        super.onLyricLoaded(lyricData);
        playing = false;

        JudgesMainItem currentItem = getCurrentItem();
        if (currentItem != null) {
            int songId = currentItem.getSongId();
            int playIndexCount = -1;
            if (playIndexMap.containsKey(songId)) {
                playIndexCount = playIndexMap.get(songId);
            }
            if (playIndexCount > -1) {
                int playingRowIndex = playIndexCount + 1;
                this.memoryLastRowIndex = playingRowIndex;
                if (LogUtils.isDebug) {
                    LogUtils.debug("JudgesHandleNetPlayerDelegate", "initLyricData playingRowIndex:" + playingRowIndex + " songId:" + songId);
                }

                int totalRows = 0;
                if (lyricData != null) {
                    String[][] content = lyricData.getWords();
                    if (content != null) {
                        totalRows = content.length;
                    }
                    if (LogUtils.isDebug) {
                        LogUtils.debug("JudgesHandleNetPlayerDelegate", "initLyricData totalRows:" + totalRows);
                    }
                }

                if (this.memoryLastRowIndex >= totalRows) {
                    if (LogUtils.isDebug) {
                        LogUtils.debug("JudgesHandleNetPlayerDelegate", "initLyricData 播放到最后一句了 songId:" + songId);
                    }
                    this.memoryLastRowIndex = 0;
                    playIndexMap.remove(songId);
                }
            }
        }
    }

    public void setCurrentItem(JudgesMainItem currentItem) {
        this.mJudgesMainItem = currentItem;
    }

    public void setLyricListener(LyricListener lyricListener) {
        this.lyricListener = lyricListener;
    }

    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Forwards the hash of the opus now playing so the adapter can mark it.
     */
    @Override
    protected void onHashChanged(String hash) {
        if (adapter != null) {
            adapter.setOpusHash(hash);
        }
    }

    /**
     * Removes any pending tick before scheduling a new one, so only one tick chain runs at a time.
     */
    @Override
    protected void onPlayersReady() {
        if (adapter != null && !voteFinished) {
            removeCallbacks(tickRunnable);
            scheduleLyricTick();
        }
    }

    @Override
    protected void onBeforeStart() {
        ensureActiveCard();
    }

    /**
     * Makes sure the swipe stack has a selected card before playback or progress updates touch it.
     */
    private void ensureActiveCard() {
        if (cardView.getSelectedView() == null) {
            cardView.initActiveCard();
        }
    }

    /**
     * A cancelled follow is applied as status 0 to the matching player.
     */
    public void onEventMainThread(CancelFollowEvent relationEvent) {
        if (relationEvent == null) {
            return;
        }
        long singerId = relationEvent.getUserId();
        updatePlayerRelation(0, singerId);
    }

    /**
     * Ignored while the delegate is inactive.
     */
    public void onEventMainThread(FollowStatusEvent relationEvent) {
        if(!active){
            return;
        }
        if (relationEvent == null) {
            return;
        }
        int followStatus = relationEvent.getFollowStatus();
        long singerId = relationEvent.getUserId();
        updatePlayerRelation(followStatus, singerId);
    }

    /**
     * Updates only the first adapter item, and only when it is selected and its selected player id
     * matches the event's user id. The relation goes to player 1 if that player's id matches,
     * otherwise to player 2, and the follow button on the selected card is refreshed with the same
     * status.
     */
    private void updatePlayerRelation(int followStatus, long singerId) {
        JudgesMainItem data = null;
        if (adapter != null && adapter.getCount() > 0) {
            data = (JudgesMainItem) adapter.getItemT(0);
        }

        if (data == null || !data.isSelect()) {
            return;
        }

        long selectedPlayId = data.getSelectedPid();
        if (selectedPlayId != singerId) {
            return;
        }

        PlayerBase player = data.getPlayerBase1();
        if (player == null) {
            return;
        }

        // status 2 is shown as 4 on the follow button
        if (followStatus == 2) {
            followStatus = 4;
        }
        if (player.getPlayerId() == selectedPlayId) {
            data.setP1Relation(followStatus);
        } else {
            data.setP2Relation(followStatus);
        }

        View rowView = cardView.getSelectedView();
        if (rowView == null) {
            if (LogUtils.isDebug) {
                LogUtils.info("JudgesHandleNetPlayerDelegate", "updatePlayerStatusView getSelectedView() is null");
            }
            return;
        }
        ViewHolder holder = (ViewHolder) rowView.getTag();
        if (holder == null) {
            return;
        }
        ((AttractedButton)holder.getView(ResourceIds.ViewIds.follow_button)).setFollowStatus(followStatus);
    }

    /**
     * Starts the wave and pulse on the side given by leftPlaying and stops the other wave; when
     * not playing, both waves stop. If no card is selected yet and playback is on, it only creates
     * the active card and returns, so the waves update on a later call. The wave views are kept in
     * fields so onDestroy and stopAllAnimations can stop them.
     */
    @Override
    @TargetApi(16)
    public void updatePlayerStatusView(final boolean isPlaying) {
        if (cardView == null) {
            return;
        }
        View selectedView = cardView.getSelectedView();
        if (selectedView == null) {
            if (LogUtils.isDebug) {
                LogUtils.info("JudgesHandleNetPlayerDelegate", "updatePlayerStatusView getSelectedView() is null isPlaying:" + isPlaying);
            }
            if (isPlaying) {
                cardView.initActiveCard();
            }
            return;
        }

        if (LogUtils.isDebug) {
            LogUtils.info("JudgesHandleNetPlayerDelegate", "updatePlayerStatusView isPlaying:" + isPlaying + " playingHash:" + playingHash);
        }

        final ViewHolder holder = (ViewHolder) selectedView.getTag();
        if (holder == null) {
            return;
        }

        leftWave = (KtvWaveView) holder.getView(ResourceIds.ViewIds.left_wave);
        rightWave = (KtvWaveView) holder.getView(ResourceIds.ViewIds.right_wave);
        // Registers this delegate as the play callback on both waves; onDestroy clears these
        // callbacks.
        leftWave.setPlayCallback(this);
        rightWave.setPlayCallback(this);
        View pulseFrame1 = (View) holder.getView(ResourceIds.ViewIds.left_pulse_frame);
        View pulseFrame2 = (View) holder.getView(ResourceIds.ViewIds.right_pulse_frame);
        if (isPlaying && leftPlaying) {
            leftWave.start();
            rightWave.stop();
            playPulseAnimation(pulseFrame1);
        } else if (isPlaying && !leftPlaying) {
            leftWave.stop();
            rightWave.start();
            playPulseAnimation(pulseFrame2);
        } else {
            leftWave.stop();
            rightWave.stop();
        }
    }

    /**
     * Switches off the card view's layout flag before animating, then inflates a new pulse
     * animator set for each call and runs it on the given frame.
     */
    private void playPulseAnimation(View pulseFrame) {
        cardView.setIsOnLayout(false);
        AnimatorSet pulseSet = (AnimatorSet) AnimatorInflater.loadAnimator(context, ResourceIds.AnimatorIds.pulse);
        pulseSet.setTarget(pulseFrame);
        pulseSet.start();
    }

    /**
     * Marks voting as finished and notifies the action listener. It always returns true, so
     * scheduleLyricTick stops ticking after it.
     */
    private boolean completeVoting() {
        voteFinished = true;

        if (actionListener != null) {
            actionListener.onAction();
        }
        return true;
    }

    /**
     * Runs before the base refreshes for a new hash. It marks the play as loading and clears the
     * playing flag, starts the tick if no second has been counted yet, forgets any remembered row
     * for the current song so the new play starts at row 0, and may show the switch-play tip.
     */
    @Override
    protected void postRefreshView(String hash) {
        loading = true;
        playing = false;
        if (playSeconds == 0) {
            scheduleLyricTick();
        }

        JudgesMainItem currentItem = getCurrentItem();
        if (currentItem != null) {
            int songId = currentItem.getSongId();
            if (playIndexMap.containsKey(songId)) {
                playIndexMap.remove(songId);
                if (LogUtils.isDebug) {
                    LogUtils.debug("JudgesHandleNetPlayerDelegate", "移除之前播放记录的索引 songId:" + songId);
                }
            }
        }

        this.memoryLastRowIndex = 0;
        showTipIfNeeded();
        super.postRefreshView(hash);
    }

    /**
     * Shows the tip only after rememberPlayIndex has enabled memory, and only until the preference
     * records it as shown. The tip fades in over 120 ms; 800 ms later the delegate, if still
     * active, saves the preference and starts the bounce.
     */
    private void showTipIfNeeded() {
        if (!memoryEnabled) {
            return;
        }

        if (JudgesPreferences.getInstance().isSwitchPlayTipsShown()) {
            return;
        }

        final TextView tipView = (TextView) findView(ResourceIds.ViewIds.switch_play_tip);
        if (tipView == null) {
            return;
        }
        tipView.setAlpha(0f);
        tipView.setVisibility(View.VISIBLE);
        tipView.animate().alpha(1.0f).setDuration(120).start();

        tipView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(!active){
                    return;
                }
                JudgesPreferences.getInstance().setSwitchPlayTipsShown();
                startTipAnimation(tipView);
            }
        }, 800);
    }

    /**
     * Moves the tip up 25 px and back over 800 ms per pass. A repeat count of 3 with REVERSE gives
     * four passes, about 3.2 s, after which the tip fades out over 120 ms.
     */
    private void startTipAnimation(final TextView tipView) {
        TranslateAnimation animation = new TranslateAnimation(0f,0f,0f,-25f);
        animation.setDuration(800);
        animation.setRepeatCount(3);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setInterpolator(new LinearInterpolator());
        tipView.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override public void onAnimationStart(Animation animation) {
            }
            @Override public void onAnimationEnd(Animation animation) {
                tipView.animate().alpha(0f).setDuration(120).start();
            }
            @Override public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    @Override
    protected void onPrepared(boolean leftPlaying, String playUrl) {
        super.onPrepared(leftPlaying, playUrl);
        // From here on isPlayTimedOut is false, until the next play resets the flag.
        playStarted = true;
        // Closes the JUDGES_PLAY measure at prepare time; a later complete or download event sends
        // it.
        ApmReporter2.getInstance().end(ApmDataEnum.JUDGES_PLAY, -2L);
    }

    /**
     * Records the error code for reportPlayStat and ends the buffer measure as failed. It then
     * reports JUDGES_PLAY errors in groups: codes 13 and 15 as "02"/1; 6, 14, 103, 111 and 126–129
     * as "02"/2; the listed 1xx codes and 12 as "04"/2; and code 2 as "04"/9 only when the current
     * player's source type is 1. Any other code gets no extra report here.
     */
    @Override
    protected void reportPlayError(int playErrorCode, int playErrorSubCode) {
        super.reportPlayError(playErrorCode, playErrorSubCode);

        playing = true;
        this.lastErrorCode = playErrorCode;
        ApmReporter2.getInstance().setSuccess(ApmDataEnum.JUDGES_BUFFER, false);
        ApmReporter2.getInstance().end(ApmDataEnum.JUDGES_BUFFER, -2L);

        if (playErrorCode == 13 || playErrorCode == 15) {
            ApmReporter.reportError(ApmDataEnum.JUDGES_PLAY, "02", 1, false);
        } else if (playErrorCode == 6 || playErrorCode == 103 || playErrorCode == 126 || playErrorCode == 127 || playErrorCode == 128 || playErrorCode == 129 || playErrorCode == 111 || playErrorCode == 14) {
            ApmReporter.reportError(ApmDataEnum.JUDGES_PLAY, "02", 2, false);
        } else if (playErrorCode == 108 || playErrorCode == 12 || playErrorCode == 112 || playErrorCode == 102
                || playErrorCode == 107 || playErrorCode == 113
                || playErrorCode == 114 || playErrorCode == 117) {
            ApmReporter.reportError(ApmDataEnum.JUDGES_PLAY, "04", 2, false);
        } else if (playErrorCode == 2 && getCurrentPlayer() != null) {
            if (getCurrentPlayer().getSourceType() == 1) {
                ApmReporter.reportError(ApmDataEnum.JUDGES_PLAY, "04", 9, false);
            }
        }
    }

    @Override
    protected void onPlayError(int errorType, int additionalErrorType) {
        super.onPlayError(errorType, additionalErrorType);
        scheduleAutoSwipe();
    }

    /**
     * Only when the swipe helper asks for it, this waits 3 s and, if the delegate is still active,
     * marks a card move and has the top card listener select left, but only when a fling card
     * listener exists.
     */
    private void scheduleAutoSwipe() {
        if (swipeHelper != null && swipeHelper.shouldAutoSwipe()) {
            postDelayed(new Runnable() {
                public void run() {
                    if(!active){
                        return;
                    }
                    cardView.setHaveMoveCard(true);
                    if (cardView.getFlingCardListener() != null) {
                        cardView.getTopCardListener().selectLeft();
                    }
                }
            }, 3000);
        }
    }

    /**
     * Builds a minimal PlaySong holding only the two opus ids and the pk id of the top item;
     * returns null when there are no items.
     */
    @Override
    protected PlaySong getErrorPlaySong() {
        if (judgesItems != null && judgesItems.size() > 0) {
            JudgesMainItem data = judgesItems.get(0);
            PlaySong song = new PlaySong();
            song.opusId1 = data.getOpusId1();
            song.opusId2 = data.getOpusId2();
            song.pkId = data.getPkId();
            return song;
        }
        return null;
    }

    @Override
    protected void hideLoadingDelayed() {
        // Closes a buffering period as a success; a failing buffer is closed in reportPlayError
        // instead.
        if (loading) {
            ApmReporter2.getInstance().setSuccess(ApmDataEnum.JUDGES_BUFFER, true);
            ApmReporter2.getInstance().end(ApmDataEnum.JUDGES_BUFFER, -2L);
        }
        super.hideLoadingDelayed();
    }

    @Override
    protected void showLoadingDelayed() {
        // Each buffering period during a load starts the buffer measure and adds one to
        // bufferCount, which is sent as buf_cnt.
        if (loading) {
            ApmReporter2.getInstance().start(ApmDataEnum.JUDGES_BUFFER, -2L);
            bufferCount++;
        }
        super.showLoadingDelayed();
    }

    @Override
    public void onPlayProgressUpdate(long currentPosition, long totalDuration) {
        ensureActiveCard();
        super.onPlayProgressUpdate(currentPosition, totalDuration);
    }

    /**
     * Returns true once voting is unlocked. Otherwise it shows a toast and returns false. With
     * both counters at 2 or more, the toast gives 10 minus their sum: for example, 4 s played and
     * 3 s paused leaves 3. At 6 and 4 the remainder is 0, so voting unlocks at once. If either
     * counter is below 2, it shows the not-ready message.
     */
    public boolean enableVoted() {
        if (voteFinished) {
            return true;
        }

        String message = "";
        if (playSeconds >= 2 && pauseCount >= 2) {
            int remainingSeconds = 10 - (playSeconds + pauseCount);
            if (remainingSeconds <= 0) {
                voteFinished = true;
                if (LogUtils.isDebug) {
                    LogUtils.debug("JudgesHandleNetPlayerDelegate", "enableVoted 已经播放了10秒了!");
                }
                return true;
            }
            message = context.getString(ResourceIds.KtvStringResource.vote_remaining_seconds, remainingSeconds);
        } else {
            message = context.getString(ResourceIds.KtvStringResource.vote_not_ready);
        }

        ToastUtils.show(context, message);
        return false;
    }

    /**
     * Stops once voting is finished, but only while an adapter is set. It unlocks voting when both
     * counters are at least 2 and their sum is at least 10. For example, 9 and 1 keeps ticking
     * because one side has under 2 s. Otherwise it posts the next tick one second later.
     */
    private void scheduleLyricTick() {
        if (adapter != null && voteFinished) {
            return;
        }

        if (playSeconds >= 2 && pauseCount >= 2 && playSeconds + pauseCount >= 10) {
            if (completeVoting()) {
                return;
            }
        }

        postDelayed(tickRunnable, 1000L);
    }

    @Override
    protected void onPlayComplete() {
        // Ends loading so later buffering is not counted, then sends JUDGES_PLAY as a success with
        // the buffer count.
        loading = false;
        ApmReporter2.getInstance().putParam(ApmDataEnum.JUDGES_PLAY, "buf_cnt", "" + bufferCount);
        ApmReporter2.getInstance().setSuccess(ApmDataEnum.JUDGES_PLAY, true);
        ApmReporter2.getInstance().endAndSend(ApmDataEnum.JUDGES_PLAY, -2L);
        super.onPlayComplete();
    }

    /**
     * Requires setCurrentItem first; without an item it only logs. The download callback is
     * created once and reused, and nothing is requested when the item has no song hash.
     */
    public void loadLyric() {
        if (lyricDownloadCallback == null) {
            lyricDownloadCallback = new LyricDownloadCallback(this);
        }

        if (mJudgesMainItem == null) {
            if (LogUtils.isDebug) {
                LogUtils.debug("JudgesHandleNetPlayerDelegate", "loadLyric mJudgesMainItem is null");
            }
            return;
        }

        String hashKey = mJudgesMainItem.getSongHash();
        if (LogUtils.isDebug) {
            LogUtils.info("JudgesHandleNetPlayerDelegate", "loadLyric hashKey :" + hashKey);
        }

        if (!TextUtils.isEmpty(hashKey)) {
            LyricHelper.loadLyric(context, mJudgesMainItem.getSongId(), mJudgesMainItem.getSingerName(), mJudgesMainItem.getSongName(), mJudgesMainItem.getPlayTime(), hashKey, -1, lyricDownloadCallback);
        }
    }

    /**
     * Passes the error code to the lyric listener and reports the failure under JUDGES_PLAY as
     * "03"/5.
     */
    @Override
    protected void onLyricLoadFailed(int errorCode) {
        if (LogUtils.isDebug) {
            LogUtils.debug("JudgesHandleNetPlayerDelegate", "loadLyric fail");
        }
        if (lyricListener != null) {
            lyricListener.onLyricError(errorCode);
        }
        ApmReporter.reportError(ApmDataEnum.JUDGES_PLAY, "03", 5, false);
    }

    @Override
    protected void onLyricFileLoaded(String lyricFilePath, String hash) {
        if (LogUtils.isDebug) {
            LogUtils.info("JudgesHandleNetPlayerDelegate", "loadLyric success filePath:" + lyricFilePath);
        }

        if (lyricController == null) {
            return;
        }

        if (lyricListener != null) {
            lyricListener.onLyricReady(mJudgesMainItem, lyricFilePath);
        }
    }

    public void onEventMainThread(DownloadMusicEvent downloadMusicEvent) {
        // Sends the stats for the previous play before the JUDGES_PLAY measure is restarted and
        // the buffer count, prepared flag and last error code reset.
        reportPlayStat();
        // Starts the JUDGES_PLAY measure and then restarts it, so timing counts from this download
        // event.
        ApmReporter2.getInstance().start(ApmDataEnum.JUDGES_PLAY, -2L);
        ApmReporter2.getInstance().restart(ApmDataEnum.JUDGES_PLAY, -2L);
        bufferCount = 0;
        loading = false;
        playStarted = false;
        lastErrorCode = 0;
    }

    /**
     * True only when a start time is set, at least 5000 ms have passed, the player has not been
     * prepared, and there is at least one item. For example, 6000 ms after start with no prepare
     * and one item gives true.
     */
    boolean isPlayTimedOut() {
        boolean isIsPlaying = false;
        if (judgesItems != null && judgesItems.size() > 0) {
            isIsPlaying = true;
        }

        return startTime != 0L && System.currentTimeMillis() - startTime >= 5000L && !playStarted && isIsPlaying;
    }

    /**
     * On a timeout with no error recorded, it reports "00"/7. On a timeout after an error, it
     * sends fs as "70" plus the code padded to two digits: code 6 gives "7006" and code 113 gives
     * "70113". Without a timeout, including when there are no items, it ends and sends JUDGES_PLAY
     * as a success with buf_cnt.
     */
    private void reportPlayStat() {
        boolean isTimeout = isPlayTimedOut();
        if (isTimeout) {
            ApmReporter2.getInstance().setSuccess(ApmDataEnum.JUDGES_PLAY, false);
            if (lastErrorCode == 0) {
                ApmReporter.reportError(ApmDataEnum.JUDGES_PLAY, "00", 7, false);
            } else {
                ApmReporter2.getInstance().putParam(ApmDataEnum.JUDGES_PLAY, "te", "E4");
                ApmReporter2.getInstance().putParam(ApmDataEnum.JUDGES_PLAY, "position", "00");
                String errorCode = "";
                if (lastErrorCode < 10) {
                    errorCode = "0" + lastErrorCode;
                } else {
                    errorCode = "" + lastErrorCode;
                }
                ApmReporter2.getInstance().putParam(ApmDataEnum.JUDGES_PLAY, "fs", "70" + errorCode);
                ApmReporter.send(ApmDataEnum.JUDGES_PLAY, false);
            }
        } else {
            ApmReporter2.getInstance().setSuccess(ApmDataEnum.JUDGES_PLAY, true);
            ApmReporter2.getInstance().putParam(ApmDataEnum.JUDGES_PLAY, "buf_cnt", "" + bufferCount);
            ApmReporter2.getInstance().endAndSend(ApmDataEnum.JUDGES_PLAY, -2L);
        }
    }

    @Override
    public void onDestroy() {
        // The timeout state is computed and passed to the base before super.onDestroy runs.
        boolean timedOut = isPlayTimedOut();
        setPlayTimedOut(timedOut);
        super.onDestroy();

        // After the base is destroyed, it sends the last stats, stops the tick, drops the row
        // memory, and stops the waves and detaches this delegate from them.
        reportPlayStat();
        removeCallbacks(tickRunnable);
        if (playIndexMap != null) {
            playIndexMap.clear();
        }
        if (leftWave != null) {
            leftWave.stop();
            leftWave.setPlayCallback(null);
            leftWave = null;
        }
        if (rightWave != null) {
            rightWave.stop();
            rightWave.setPlayCallback(null);
            rightWave = null;
        }
    }

    /**
     * Stops the adapter animations and both waves but keeps the wave references, so playback can
     * start them again.
     */
    public void stopAllAnimations() {
        if (adapter != null) {
            adapter.stopAnimations();
        }
        if (leftWave != null) {
            leftWave.stop();
        }
        if (rightWave != null) {
            rightWave.stop();
        }
    }

    /**
     * A new row starts vote counting over: the pending tick is removed and both counters and the
     * finished flag reset, so a new tick must be scheduled to count again.
     */
    @Override
    public void onRowChanged() {
        super.onRowChanged();
        removeCallbacks(tickRunnable);
        playSeconds = 0;
        voteFinished = false;
        pauseCount = 0;
    }

    public boolean isActive() {
        return active;
    }

    /**
     * The holder comes from the selected card's tag, or null when no card is selected.
     */
    @Override
    protected ViewHolder getCurrentDataViewHolder() {
        if (cardView == null) {
            return null;
        }
        View selectedView = cardView.getSelectedView();
        if (selectedView == null) {
            if (LogUtils.isDebug) {
                LogUtils.info("JudgesHandleNetPlayerDelegate", "getCurrentDataViewHolder getSelectedView() is null");
            }
            return null;
        }
        return (ViewHolder) selectedView.getTag();
    }

    /**
     * Returns null when the base has no PlaySong. Otherwise it overwrites the fields of the same
     * PlaySong with the top item's hashes, vote rates, song details and opus ids, and returns it.
     */
    @Override
    protected PlaySong getPlaySong() {
        if (playSong == null) {
            return null;
        }

        if (judgesItems != null && judgesItems.size() > 0) {
            JudgesMainItem data = judgesItems.get(0);
            String hash1 = data.getOpusHash1();
            String hash2 = data.getOpusHash2();
            float votes1 = data.getVoteRate1();
            float votes2 = data.getVoteRate2();
            playSong.opusHash1 = hash1;
            playSong.opusHash2 = hash2;
            playSong.voteRate1 = votes1;
            playSong.voteRate2 = votes2;
            playSong.songName = data.getSongName();
            playSong.songHash = data.getSongHash();
            playSong.songId = data.getSongId();
            playSong.playTime = data.getPlayTime();
            playSong.singerName = data.getSingerName();
            playSong.opusId1 = data.getOpusId1();
            playSong.opusId2 = data.getOpusId2();
        }
        return playSong;
    }

    @Override
    protected boolean onSeekStart(SeekBar seekBar) {
        // When the base accepts the seek, the card view's layout flag is switched off.
        boolean start = super.onSeekStart(seekBar);
        if (start && cardView != null) {
            cardView.setIsOnLayout(false);
        }
        return start;
    }

    private JudgesMainItem getCurrentItem() {
        if (judgesItems != null && judgesItems.size() > 0) {
            return judgesItems.get(0);
        }
        return null;
    }

    /**
     * Turns on lyric memory, which also lets the switch-play tip appear. It then saves the lyric
     * row at the last progress for the current song, but only when lyrics are loaded and progress
     * is not zero.
     */
    public void rememberPlayIndex() {
        memoryEnabled = true;
        JudgesMainItem currentItem = getCurrentItem();
        if (currentItem != null && lyricData != null && lastProgress != 0) {
            int memoryPlayIndex = LyricDataUtil.findRowIndex(lyricData, lastProgress, null, null, lyricAdjust);
            int songId = currentItem.getSongId();
            if (LogUtils.isDebug) {
                LogUtils.debug("JudgesHandleNetPlayerDelegate", "memoryPlayIndex:" + memoryPlayIndex + " songId:" + songId);
            }
            playIndexMap.put(songId, memoryPlayIndex);
        }
    }

    @Override
    protected void measureCurrentCard() {
        JudgesMainItem item = null;
        if (judgesItems != null && judgesItems.size() > 0) {
            item = judgesItems.get(0);
        }

        if (item != null && item.isSelect()) {
            if (cardView != null && cardView.getSelectedView() != null) {
                cardView.measureCardView(cardView.getSelectedView());
            }
        }
    }

    /**
     * Gets the lyric file path for an item, or the error code when the download fails.
     */
    public interface LyricListener {

        void onLyricReady(JudgesMainItem item, String filePath);

        void onLyricError(int errorCode);
    }

    /**
     * Called from completeVoting when voting is unlocked.
     */
    public interface ActionListener {

        void onAction();
    }
}

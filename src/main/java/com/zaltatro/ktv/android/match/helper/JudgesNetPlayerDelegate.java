/*
 * Plays the two performances of one judging card in turn inside a swipeable card stack and unlocks
 * the vote once the user has listened to both long enough. A one-second tick task counts the
 * seconds heard on the left and right sides. scheduleTick stops posting ticks and fires the finish
 * callback once each side has at least 2 seconds and the two together reach 10, and enableVoted
 * checks the same limits and shows a toast when they are not met. Lyric loading, a remembered
 * lyric row per song id, wave views, pulse animations and APM play and buffer timing hang off the
 * base class's lifecycle hooks. A MatchBaseInfo event reports the previous session and restarts
 * timing, resetState zeroes the counters for each pair, and release reports and tears down.
 */
package com.zaltatro.ktv.android.match.helper;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.annotation.TargetApi;
import android.os.Build;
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
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.userCenter.UserLoginEvent;
import com.zaltatro.common.userCenter.UserRelationEvent;
import com.zaltatro.dto.sing.match.JudgesMainItem;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.framework.lyric.LyricData;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.widget.flingswipe.SwipeFlingAdapterView;
import com.zaltatro.ktv.android.match.adapter.JudgesMainAdapter;
import com.zaltatro.ktv.android.match.model.MatchBaseInfo;
import com.zaltatro.ktv.android.match.widget.AttractedButton;
import com.zaltatro.ktv.android.record.helper2.LyricDataUtil;
import com.zaltatro.ktv.android.song.LyricHelper;
import com.zaltatro.ktv.android.song.view.KtvWaveView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JudgesNetPlayerDelegate extends TwoPlayerDelegate implements KtvWaveView.PlayCallback{
    private static final String TAG = "JudgesHandleNetPlayerDelegate";
    /**
     * Compared with the wall clock in shouldReportTiming; while it is 0 no failure report is made.
     */
    private long startTime = 0;
    /**
     * Set in onPrepared and cleared for each new match; while it is true, shouldReportTiming
     * returns false and reportPlayStat commits the success record.
     */
    private boolean hasPlayError = false;
    /**
     * Gates buffer timing in showProgressLater and hideProgressLater and makes getPlayingIndex
     * return -1 while false; cleared on completion and on a new match.
     */
    private boolean playStart = false;// 开始播放时机

    private SwipeFlingAdapterView cardView;
    private KtvWaveView leftWave, rightWave;
    /**
     * A relation type of 2 from a UserRelationEvent is stored and shown as this value instead.
     */
    private final static int STAR_MATCH = 4;
    private PkJudgeCanvassDelegate cardHelper;
    private JudgesMainAdapter adapter;
    /**
     * Counts buffering spells after playback started; reported as buf_cnt and zeroed on each
     * MatchBaseInfo event.
     */
    private int bufferCount = 0;
    private int playedCount = 0;// 左边已播放的秒数
    private int skippedCount = 0;// 右边已播放的秒数
    /**
     * Set once both sides were heard long enough. It makes enableVoted return true at once, and
     * when an adapter is set it stops scheduleTick and onPlayStarted from posting further ticks.
     */
    private boolean voteEnded = false;
    /**
     * Only the first element is ever read, as the pair currently on top.
     */
    private List<JudgesMainItem> judgesItems;
    private JudgesMainItem currentItem;
    private LoadCallback loadCallback;
    private FinishCallback finishCallback;
    /**
     * 记录播放歌曲所在索引
     */
    private Map<Integer, Integer> songIndexMap = new HashMap<Integer, Integer>();
    private boolean memoryPlayEnabled;// 记忆播放开关
    private boolean inPlayError = false;// 是否正在处理播放错误
    private int lastErrorCode = 0;// 上次播放的错误码，用来上报音频时长统计
    /**
     * Held in a field so resetState can cancel a pending automatic left swipe.
     */
    private Runnable autoSkipTask;

    /**
     * Keeps the card stack that the selected card, its wave views and its follow button are read
     * from.
     */
    public JudgesNetPlayerDelegate(KtvBaseFragment fragment, SwipeFlingAdapterView cardView, View viewWinner) {
        super(fragment);
        this.cardView = cardView;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setJudgesList(List<JudgesMainItem> judges) {
        judgesItems = judges;
    }

    public void setAdapter(JudgesMainAdapter adapter) {
        this.adapter = adapter;
        // The listener is only attached if the base class already has a lyric controller at this
        // point.
        if (lyricController != null && adapter != null) {
            adapter.setLyricListener(lyricController);
        }
    }

    /**
     * Writes the base-class seeking flag that tickTask checks, so paused seconds are not counted
     * and the tick chain stops until playback restarts it.
     */
    public void setPaused(boolean paused) {
        this.seeking = paused;
    }

    /**
     * 是否处于播放错误状态
     */
    public boolean updateSongTitle() {
        return inPlayError;
    }

     public void setCardHelper(PkJudgeCanvassDelegate cardHelper) {
        this.cardHelper = cardHelper;
    }

    /**
     * Restores the remembered lyric row for the first item's song after the base has taken the
     * lyrics. Example: a saved row 5 becomes memoryLastPlayIndex 6; with 6 lyric rows, 6 >= 6, so
     * it falls back to 0 and the entry is dropped. With null lyrics the row count stays 0, so any
     * saved row resets.
     */
    public void initLyricData(LyricData lyricData) {
        super.onLyricLoaded(lyricData);
        inPlayError = false;
        JudgesMainItem judgesItem = getFirstItem();
        if (judgesItem == null) {
            return;
        }
        int songId = judgesItem.getSongId();
        int playingRowIndex = -1;
        if (songIndexMap.containsKey(songId)) {
            playingRowIndex = songIndexMap.get(songId);
        }
        if (playingRowIndex > -1) {
            // Resumes from the row after the one saved when playback was left.
            playingRowIndex++;
            memoryLastPlayIndex = playingRowIndex;
            if (DebugLog.isDebug) {
                DebugLog.debug(TAG, "initLyricData playingRowIndex:" + playingRowIndex + " songId:" + songId);
            }
            int totalRows=0;
            if (lyricData != null) {
                String[][] lyric = lyricData.getWords();
                if (lyric!=null){
                    totalRows=lyric.length;
                }
                if (DebugLog.isDebug) {
                    DebugLog.debug(TAG, "initLyricData totalRows:" + totalRows);
                }
            }
            if(memoryLastPlayIndex >= totalRows){
                // 播放到尽头，直接查找第一句
                if (DebugLog.isDebug) {
                    DebugLog.debug(TAG, "initLyricData \u64ad\u653e\u5230\u6700\u540e\u4e00\u53e5\u4e86 songId:" + songId);
                }
                memoryLastPlayIndex = 0;
                songIndexMap.remove(songId);
            }
        }
    }

    public void setCurrentItem(JudgesMainItem judgesMainItem) {
        this.currentItem = judgesMainItem;
    }

    public void setLoadCallback(LoadCallback loadCallback) {
        this.loadCallback = loadCallback;
    }

    public void setFinishCallback(FinishCallback finishCallback) {
        this.finishCallback = finishCallback;
    }

    @Override
    protected void onPlayingHashChanged(String playHash) {
        if (adapter != null) {
            adapter.setOpusHash(playHash);
        }
    }

    @Override
    protected void onPlayStarted() {
        // Old ticks are removed first so only one tick chain runs at a time.
        if (adapter != null && !voteEnded) {
            removeCallbacks(tickTask);
            scheduleTick();
        }
    }

    @Override
    protected void onBeforeStart() {
        // Makes sure the stack has an active card before the base starts playing.
        unregisterHeadsetReceiver();
    }

    /**
     * Turns on memory play and saves the lyric row at lastProgress for the first item's song id;
     * nothing is saved when no progress was made (lastProgress 0) or no lyrics are loaded.
     */
    public void registerReceivers() {
        memoryPlayEnabled = true;
        JudgesMainItem judgesItem = getFirstItem();
        if (judgesItem != null && lyricData != null && lastProgress != 0) {
            // 保存之前播放的歌词行数
            int memoryPlayIndex = LyricDataUtil.findRowIndex(lyricData, lastProgress, null, null, timeOffset);
            int songId = judgesItem.getSongId();
            if (DebugLog.isDebug) {
                DebugLog.debug(TAG, "memoryPlayIndex:" + memoryPlayIndex + " songId:" + songId);
            }
            songIndexMap.put(songId, memoryPlayIndex);
        }
    }

    private void unregisterHeadsetReceiver() {
        // Only the card initialisation is done here; it runs before starting and on every progress
        // callback so a card is always selected.
        if (cardView.getSelectedView() == null) {
            cardView.initActiveCard();
        }
    }

    @Override
    public boolean isPlayable() {
        return active;
    }

    /**
     * A login event clears the relation (type 0) for that user, even when the delegate is
     * inactive.
     */
    public void onEventMainThread(UserLoginEvent event) {
        if (event == null) {
            return;
        }
        updateFollowStatus(0, event.getUserId());
    }

    public void onEventMainThread(UserRelationEvent event) {
        if (!active || event == null) {
            return;
        }
        updateFollowStatus(event.getRelationType(), event.getUserId());
    }

    /**
     * Only the adapter's first item is touched, and only when it is selected and its selected
     * player id equals the event's user. The relation goes to player 1 if that player's id matches
     * and to player 2 otherwise, then the follow button on the selected card is refreshed.
     */
    private void updateFollowStatus(int followType, int fuid) {
        JudgesMainItem judgesMainItem = null;
        if (adapter != null && adapter.getCount() > 0) {
            judgesMainItem = adapter.getItemT(0);
        }
        if (judgesMainItem == null || !judgesMainItem.isSelect()) {
            return;
        }
        int selectedPid = judgesMainItem.getSelectedPid();
        if (selectedPid != fuid) {
            return;
        }
        PlayerBase playerBase = judgesMainItem.getPlayerBase1();
        if (playerBase == null) {
            return;
        }
        if (followType == 2) {
            followType = STAR_MATCH;
        }
        if (playerBase.getPlayerId() == selectedPid) {
            judgesMainItem.setP1Relation(followType);
        } else {
            judgesMainItem.setP2Relation(followType);
        }
        View currentView = cardView.getSelectedView();// 当前卡片的entryView
        if (currentView == null) {
            if (DebugLog.isDebug) {
                DebugLog.info(TAG, "updatePlayerStatusView getSelectedView() is null");
            }
            return;
        }
        ViewHolder viewHolder = (ViewHolder) currentView.getTag();
        if (viewHolder == null) {
            return;
        }
        // The tag of the selected card view is expected to be the ViewHolder that getAdapter also
        // returns.
        AttractedButton attractedButton = (AttractedButton) viewHolder.getView(R.id.gm);
        attractedButton.setFollowStatus(followType);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void onPlayModeChanged(boolean playing) {
        if (cardView == null) {
            return;
        }
        View currentView = cardView.getSelectedView();// 当前卡片的entryView
        if (currentView == null) {
            if (DebugLog.isDebug) {
                DebugLog.info(TAG, "updatePlayerStatusView getSelectedView() is null isPlaying:" + playing);
            }
            // With no selected card, a card is only activated when playback starts, so a later
            // call can find the views.
            if (playing) {
                cardView.initActiveCard();
            }
            return;
        }
        if (DebugLog.isDebug) {
            DebugLog.info(TAG, "updatePlayerStatusView isPlaying:" + playing + " playingHash:" + playingHash);
        }
        ViewHolder viewHolder = (ViewHolder) currentView.getTag();
        if (viewHolder == null) {
            return;
        }
        leftWave = (KtvWaveView) viewHolder.getView(R.id.a7o);
        rightWave = (KtvWaveView) viewHolder.getView(R.id.a7p);
        leftWave.setPlayCallback(this);
        rightWave.setPlayCallback(this);
        View ivLeft = viewHolder.getView(R.id.a6p);
        View ivRight = viewHolder.getView(R.id.a6z);
        if (playing && leftPlayer) {// 播放
            leftWave.start();
            rightWave.stop();
            startPulseAnimation(ivLeft);
        } else if (playing) {
            leftWave.stop();
            rightWave.start();
            startPulseAnimation(ivRight);
        } else {
            leftWave.stop();
            rightWave.stop();
        }
    }

    private void startPulseAnimation(final View view) {
        cardView.setIsOnLayout(false);
        // The animator set is loaded fresh from resources each time and bound to the side's icon.
        AnimatorSet animatorSet = (AnimatorSet) AnimatorInflater.loadAnimator(context, R.anim.a);
        animatorSet.setTarget(view);
        animatorSet.start();
    }

    /**
     * Ends voting and notifies the finish callback; it returns true so it can sit at the end of
     * the condition in scheduleTick and stop further posting.
     */
    private boolean unregisterReceivers() {
        voteEnded = true;
        if (finishCallback != null) {
            finishCallback.onFinish();
        }
        return true;
    }

    @Override
    protected void refreshViewAfterLoad(String filePath) {
        // Marks playback as begun so buffer timing starts counting, and clears the error state for
        // the new load.
        playStart = true;
        inPlayError = false;
        // A tick chain is only started here while no left seconds have been counted for this pair.
        if (playedCount == 0) {
            scheduleTick();
        }
        JudgesMainItem judgesItem = getFirstItem();
        if (judgesItem != null) {
            int songId = judgesItem.getSongId();
            // A fresh load starts from the top, so any remembered row for this song is dropped
            // along with the cached index below.
            if (songIndexMap.containsKey(songId)) {    // 移除之前的播放歌词
                songIndexMap.remove(songId);
                if (DebugLog.isDebug) {
                    DebugLog.debug(TAG, "\u79fb\u9664\u4e4b\u524d\u64ad\u653e\u8bb0\u5f55\u7684\u7d22\u5f15 songId:" + songId);
                }
            }
        }
        memoryLastPlayIndex = 0;// 重置之前缓存的播放行数
        applyPlayingColor();
        // The base load runs after this class has reset its own state.
        super.refreshViewAfterLoad(filePath);
    }

    /**
     * 显示切换播放的提示
     */
    private void applyPlayingColor() {
        // 需要进入记忆播放
        if (memoryPlayEnabled && !JudgePreference.getInstance().isSwitchPlayTipsShown()) {
            // The tip is shown only while memory play is on and the preference says it has not
            // been shown. After 800 ms it is marked as shown and bounced; if the delegate is
            // inactive by then it is not marked, so it can show again next time.
            final TextView tipView = (TextView) findView(R.id.a7r);
            if (tipView != null) {
                tipView.setAlpha(0);
                tipView.setVisibility(View.VISIBLE);
                // Fades in from alpha 0 to 1 over 120 ms.
                tipView.animate().alpha(1).setDuration(120).start();
                tipView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (active) {
                            JudgePreference.getInstance().markSwitchPlayTipsShown();
                            animateHint(tipView);
                        }
                    }
                }, 800);
            }
        }
    }

    private void animateHint(final TextView playTipView) {
        // Moves the tip 25 pixels up and back; repeat count 3 with reverse mode gives four 800 ms
        // runs, about 3.2 s, before it fades out over 120 ms.
        TranslateAnimation animation = new TranslateAnimation(0, 0, 0, -25.0f);
        animation.setDuration(800);
        animation.setRepeatCount(3);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setInterpolator(new LinearInterpolator());
        playTipView.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                playTipView.animate().alpha(0).setDuration(120).start();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    @Override
    protected void onPrepared(boolean skipCache, String localPath) {
        super.onPrepared(skipCache, localPath);
        // APM 音频准备开始
        hasPlayError = true;
        ApmReporter2.getInstance().endTiming(ApmDataEnum.KTV_JUDGE_PLAY, -2L);
    }

    @Override
    protected void onPlayError(int errorCode, int extErrorCode) {
        super.onPlayError(errorCode, extErrorCode);
        // Stays true until lyrics or a new file load clear it; updateSongTitle exposes it.
        inPlayError = true;
        // Kept so reportPlayStat can encode the last failure code; it is cleared with the next
        // pair's timing.
        lastErrorCode = errorCode;// 需要统计最后一次播放错误码
        ApmReporter2.getInstance().setSuccess(ApmDataEnum.KTV_JUDGE_BUFFER, false);// 上报播放失败
        ApmReporter2.getInstance().endTiming(ApmDataEnum.KTV_JUDGE_BUFFER, -2L);
        // Error codes are grouped into two reported positions and types; code 2 is reported only
        // when the active player's source type is 1, and any other code only gets the buffer
        // failure above.
        if (errorCode == 6 || errorCode == 103 || errorCode == 126 || errorCode == 127 || errorCode == 128 ||
                errorCode == 129 || errorCode == 111 || errorCode == 13 || errorCode == 15 || errorCode == 14) {
            ApmReporter.reportError(ApmDataEnum.KTV_JUDGE_PLAY, "02", 1, false);
        } else if (errorCode == 108 || errorCode == 12 || errorCode == 112 || errorCode == 102 ||
                errorCode == 107 || errorCode == 113 || errorCode == 114 || errorCode == 117) {
            ApmReporter.reportError(ApmDataEnum.KTV_JUDGE_PLAY, "04", 2, false);
        } else if (errorCode == 2 && getActivePlayer() != null){
            if (getActivePlayer().getSourceType() == 1) {
                ApmReporter.reportError(ApmDataEnum.KTV_JUDGE_PLAY, "04", 9, false);
            }
        }
    }

    @Override
    protected void reportUploadError() {
        super.reportUploadError();

        // After the base reports the upload error, an automatic left swipe may be scheduled.
        isLeftRowTurn();
    }

    /**
     * If the card helper allows judging, the top card is swiped left after 3 s, but only if the
     * delegate is still active then and the card view has a fling listener.
     */
    private void isLeftRowTurn() {
        if (cardHelper != null && cardHelper.canBeJudged()) {
            autoSkipTask = new Runnable() {
                @Override
                public void run() {
                    if (active) {
                        cardView.setHaveMoveCard(true);
                        if (cardView.getFlingCardListener() != null) {
                            cardView.getTopCardListener().selectLeft();
                        }
                    }
                }
            };
            postDelayed(autoSkipTask, 3000);// 延时三秒
        }
    }

    @Override
    protected PlaySongInfo getUploadSong() {
        if (judgesItems == null || judgesItems.size() == 0) {
            return null;
        }
        JudgesMainItem judgesMainItem = judgesItems.get(0);
        PlaySongInfo uploadSong = new PlaySongInfo();
        uploadSong.opusId1 = judgesMainItem.getOpusId1();
        uploadSong.opusId2 = judgesMainItem.getOpusId2();
        uploadSong.opusType = judgesMainItem.getPkId();
        return uploadSong;
    }

    @Override
    protected void hideProgressLater() {
        // Buffer timing ends as a success only after playback began, matching the start in
        // showProgressLater.
        if (playStart) {
            ApmReporter2.getInstance().setSuccess(ApmDataEnum.KTV_JUDGE_BUFFER, true);
            ApmReporter2.getInstance().endTiming(ApmDataEnum.KTV_JUDGE_BUFFER, -2L);
        }
        super.hideProgressLater();
    }

    @Override
    protected void showProgressLater() {
        if (playStart) {
            ApmReporter2.getInstance().startTiming(ApmDataEnum.KTV_JUDGE_BUFFER, -2L);
            bufferCount++;
        }
        super.showProgressLater();
    }

    @Override
    public void onPlayProgressCallback(long currentProgress, long duration) {
        // Makes sure a card is active on every progress update before the base handles it.
        unregisterHeadsetReceiver();
        super.onPlayProgressCallback(currentProgress, duration);
    }
    
    /**
     * 判断是否可以点击投票(左右两边都播放足够时长才允许投票)
     */
    public boolean enableVoted() {
        // Example: played 1, skipped 5 gives the first tip and false; played 3, skipped 4 leaves
        // 10 - 7 = 3 seconds, shown in the second tip, and false; played 5, skipped 5 leaves 0, so
        // voting ends and true is returned.
        boolean enable = true;
        String tipText = "";
        if (voteEnded) {
            return true;
        }
        if (playedCount < 2 || skippedCount < 2) {
            tipText = context.getString(R.string.l_);
            enable = false;
        } else {
            int remainCount = 10 - (playedCount + skippedCount);
            if (remainCount > 0) {
                tipText = context.getString(R.string.nb, (remainCount));
                enable = false;
            } else {
                // 已经播放了10秒，可以点击投票了
                voteEnded = true;
                if (DebugLog.isDebug) {
                    DebugLog.debug(TAG, "enableVoted \u5df2\u7ecf\u64ad\u653e\u4e8610\u79d2\u4e86!");
                }
            }
        }
        if (!enable) {
            ToastUtils.show(context, tipText);
        }
        return enable;
    }

    /**
     * Adds one second to whichever side is current and posts itself again. While starting or
     * seeking it returns without rescheduling, so counting stays stopped until onPlayStarted or
     * refreshViewAfterLoad schedules it again.
     */
    Runnable tickTask = new Runnable() {
        @Override
        public void run() {
            if (starting || seeking) {
                return;
            }
            if (leftPlayer) {
                playedCount++;
            } else {
                skippedCount++;
            }
            scheduleTick();
        }
    };

    /**
     * When an adapter is set and voting has ended, nothing is posted. Otherwise, once each side
     * has 2 or more seconds and the total reaches 10, unregisterReceivers ends voting and no tick
     * is posted. Example: 4 and 6 ends it; 1 and 9 keeps ticking until the left side reaches 2.
     */
    private void scheduleTick() {
        if (adapter == null || !voteEnded) {
            if (!((playedCount >= 2 && skippedCount >= 2) && playedCount + skippedCount >= 10 && unregisterReceivers())) {
                postDelayed(tickTask, 1000);
            }
        }
    }

    @Override
    protected void onPlayComplete() {
        playStart = false;
        // The play record is committed as a success with the number of buffering spells.
        ApmReporter2.getInstance().addParam(ApmDataEnum.KTV_JUDGE_PLAY, "buf_cnt", String.valueOf(bufferCount));
        ApmReporter2.getInstance().setSuccess(ApmDataEnum.KTV_JUDGE_PLAY, true);
        ApmReporter2.getInstance().commit(ApmDataEnum.KTV_JUDGE_PLAY, -2L);
        super.onPlayComplete();
    }

     /**
      * Loads lyrics for the current item through a callback created only once; no load starts when
      * the item is null or its lyric hash is empty, and the time offset is reset to 0 before each
      * load.
      */
     public void captureHashes(){
        if (lyricLoadCallback == null) {
            lyricLoadCallback = new LyricLoadCallback(this);
        }
        if (currentItem == null) {
            if (DebugLog.isDebug) {
                DebugLog.debug(TAG, "loadLyric mJudgesMainItem is null");
            }
            return;
        }
        String hashKey = currentItem.getSongHash();// 歌词hash
        if (DebugLog.isDebug) {
            DebugLog.info(TAG, "loadLyric hashKey :" + hashKey);
        }
        if (!TextUtils.isEmpty(hashKey)) {
            timeOffset = 0;// 偏移时间
            LyricHelper.loadDefaultLyric(context, currentItem.getSongId(), currentItem.getSingerName(),
                    currentItem.getSongName(), currentItem.getPlayTime(), hashKey, lyricLoadCallback);
        }
    }

    @Override
    protected void onLyricLoadFailed(int errorCode) {
        if (DebugLog.isDebug) {
            DebugLog.debug(TAG, "loadLyric fail");
        }
        if (loadCallback != null) {
            loadCallback.onLoadFailed(errorCode);
        }
        // A lyric failure is also reported under the play key, after the load callback is told.
        ApmReporter.reportError(ApmDataEnum.KTV_JUDGE_PLAY, "03", 5, false);
    }

    @Override
    protected void onLyricFileLoaded(String filePath, String from) {
        if (DebugLog.isDebug) {
            DebugLog.info(TAG, "loadLyric success filePath:" + filePath);
        }
        // Success is forwarded only when the base class has a lyric controller.
        if (lyricController != null && loadCallback != null) {
            loadCallback.onLoadSuccess(currentItem, filePath);
        }
    }

    public void onEventMainThread(MatchBaseInfo matchBaseInfo) {
        // The previous session's result is reported before timing restarts for the new match, and
        // the buffer count, play-start, prepared flag and last error code are cleared with it.
        reportPlayStat();

        // Timing and recording for the new session start here and are closed by onPlayComplete or
        // by the next reportPlayStat.
        ApmReporter2.getInstance().startTiming(ApmDataEnum.KTV_JUDGE_PLAY, -2L);
        ApmReporter2.getInstance().startRecord(ApmDataEnum.KTV_JUDGE_PLAY, -2L);
        bufferCount = 0;
        playStart = false;
        hasPlayError = false;
        lastErrorCode = 0;
    }

    /**
     * True only when a start time is set, at least 5000 ms have passed, the player was never
     * prepared in this match, and a pair exists. Example: start set 6 s ago, no onPrepared, one
     * item gives true.
     */
    public boolean shouldReportTiming() {
        boolean hasSong = judgesItems != null && judgesItems.size() > 0;
        return startTime != 0 && (System.currentTimeMillis() - startTime) >= 5000 && !hasPlayError && hasSong;
    }

    /**
     * When shouldReportTiming holds the session counts as failed: with no error code a generic
     * error is reported, otherwise the code is padded to two digits after 70, so 6 becomes 7006
     * and 103 becomes 70103. In every other case the record is committed as a success with the
     * buffer count.
     */
    private void reportPlayStat() {
        if (shouldReportTiming()) {
            ApmReporter2.getInstance().setSuccess(ApmDataEnum.KTV_JUDGE_PLAY, false);// 上报播放失败
            if (lastErrorCode == 0) {
                ApmReporter.reportError(ApmDataEnum.KTV_JUDGE_PLAY, "00", 7, false);
            } else {
                ApmReporter2.getInstance().addParam(ApmDataEnum.KTV_JUDGE_PLAY, "te", "E4");
                ApmReporter2.getInstance().addParam(ApmDataEnum.KTV_JUDGE_PLAY, "position", "00");
                String errStr = "";
                if (lastErrorCode < 10) {
                    errStr = "0" + lastErrorCode;
                } else {
                    errStr += lastErrorCode;
                }
                ApmReporter2.getInstance().addParam(ApmDataEnum.KTV_JUDGE_PLAY, "fs", "70" + errStr);// 播放失败错误
                ApmReporter.report(ApmDataEnum.KTV_JUDGE_PLAY, false);
            }
        } else {
            ApmReporter2.getInstance().setSuccess(ApmDataEnum.KTV_JUDGE_PLAY, true);
            ApmReporter2.getInstance().addParam(ApmDataEnum.KTV_JUDGE_PLAY, "buf_cnt", String.valueOf(bufferCount));
            ApmReporter2.getInstance().commit(ApmDataEnum.KTV_JUDGE_PLAY, -2L);
        }
    }

    @Override
    public void release() {
        // Whether players stop on release is decided before the base release runs, from the same
        // test that reportPlayStat uses next.
        setStopOnRelease(shouldReportTiming());
        super.release();
        reportPlayStat();
        // Cancels the tick chain so no count is posted after release; the wave views are then
        // stopped and detached from this callback.
        removeCallbacks(tickTask);
        if (songIndexMap != null) {
            songIndexMap.clear();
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
     * Stops the adapter's animations and both waves but keeps the wave references, unlike release.
     */
    public void registerHeadsetReceiver() {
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
     * Reports whether the current item's lyric file loaded, with the item and path on success or
     * the error code on failure.
     */
    public interface LoadCallback {
        void onLoadSuccess(JudgesMainItem judgesMainItem, String filePath);

        void onLoadFailed(int errorCode);
    }

    /**
     * Called when enough listening time has been counted and voting has ended.
     */
    public interface FinishCallback {
        void onFinish();
    }

    @Override
    public void resetState() {
        super.resetState();
        // Counting starts from zero for each new pair, and the old tick and a pending skip are
        // removed so they cannot carry over.
        removeCallbacks(tickTask);
        // The skip task is only set once isLeftRowTurn has run, so it is checked for null.
        if (autoSkipTask != null) {
            removeCallbacks(autoSkipTask);
        }
        playedCount = 0;
        voteEnded = false;
        skippedCount = 0;
    }

    @Override
    protected ViewHolder getAdapter() {
        if (cardView != null) {
            View currentView = cardView.getSelectedView();// 当前卡片的entryView
            if (currentView == null) {
                if (DebugLog.isDebug) {
                    DebugLog.info(TAG, "getCurrentDataViewHolder getSelectedView() is null");
                }
                return null;
            }
            return (ViewHolder) currentView.getTag();
        }
        return null;
    }

    @Override
    protected boolean onStartSeek(SeekBar seekBar) {
        boolean result = super.onStartSeek(seekBar);
        if (result && cardView != null) {
            cardView.setIsOnLayout(false);
        }
        return result;
    }

    @Override
    protected PlaySongInfo getCurrentSong() {
        if (playSongInfo == null) {
            return null;
        }
        if (judgesItems != null && judgesItems.size() > 0) {
            JudgesMainItem judgesMainItem = judgesItems.get(0);
            String opusHash1 = judgesMainItem.getOpusHash1();
            String opusHash2 = judgesMainItem.getOpusHash2();
            float voteRate1 = judgesMainItem.getVoteRate1();
            float voteRate2 = judgesMainItem.getVoteRate2();

            playSongInfo.opusHash = opusHash1;
            playSongInfo.silentHash = opusHash2;
            playSongInfo.leftVolume = voteRate1;
            playSongInfo.rightVolume = voteRate2;
            playSongInfo.songName = judgesMainItem.getSongName();
            playSongInfo.lyricHash = judgesMainItem.getSongHash();
            playSongInfo.songType = judgesMainItem.getSongId();
            playSongInfo.songDuration = judgesMainItem.getPlayTime();
            playSongInfo.songId = judgesMainItem.getSingerName();
        }
        return playSongInfo;
    }

    /**
     * Returns null when the list is null or empty, so callers skip per-song work.
     */
    private JudgesMainItem getFirstItem() {
        return judgesItems != null && judgesItems.size() > 0 ? judgesItems.get(0) : null;
    }


    // ---- play and vote state asked for by the judges main page ----

    private boolean userSwitched;
    /**
     * Defaults to auto-play; isAutoPlayNext still returns false while manual judging is on.
     */
    private boolean autoPlayNext = true;
    private boolean manualJudge;

    /**
     * Stops both players; the seconds already counted for the vote are kept.
     */
    public void stopPlay() {
        // Only pauses; the counters and any pending tick task are left as they are.
        pausePlayers();
    }

    /**
     * Stops counting the listened seconds.
     */
    public void stopUpdateData() {
        // Only the tick task is removed; the counted seconds and voteEnded are kept.
        removeCallbacks(tickTask);
    }

    /**
     * Starts the next pair from zero: no side switched by the user and the vote locked again.
     */
    public void resetPlayState() {
        userSwitched = false;
        // The user's switch flag is cleared before resetState zeroes the counters and cancels
        // pending tasks.
        resetState();
    }

    /**
     * After a failed vote the vote stays open only if both sides were heard long enough
     * (2 seconds each, 10 together).
     */
    public void resetVoteState() {
        // Uses the same limits as scheduleTick; example: 3 and 6 total 9, so the vote is locked
        // again.
        voteEnded = playedCount >= 2 && skippedCount >= 2 && playedCount + skippedCount >= 10;
    }

    /**
     * Forgets the remembered play positions of the songs.
     */
    public void clearPlayCache() {
        if (songIndexMap != null) {
            songIndexMap.clear();
        }
    }

    /**
     * -1 while nothing plays, otherwise 1 for the left side and 2 for the right.
     */
    public int getPlayingIndex() {
        // Before refreshViewAfterLoad has run, or after completion or a new match, -1 is returned.
        if (!playStart) {
            return -1;
        }
        return leftPlayer ? 1 : 2;
    }

    /**
     * The user picks the side to hear: 1 left, 2 right.
     */
    public void switchPlayer(int side) {
        userSwitched = true;
        // The flag stays set until resetPlayState clears it.
        switchPlayStatus(side);
    }

    public boolean isUserSwitched() {
        return userSwitched;
    }

    /**
     * True once both sides were heard long enough to vote.
     */
    public boolean isPlayComplete() {
        return voteEnded;
    }

    public boolean isLyricReady() {
        // Ready when the base class has lyric rows.
        return !isRowsEmpty();
    }

    public boolean isPlayerReady() {
        // Both players must be prepared; one prepared side is not enough.
        return isPlayer1Prepared() && isPlayer2Prepared();
    }

    public void setAutoPlayNext(boolean autoPlayNext) {
        this.autoPlayNext = autoPlayNext;
    }

    public boolean isAutoPlayNext() {
        // Manual judging overrides the auto-play setting.
        return autoPlayNext && !manualJudge;
    }

    /**
     * Manual judging: the user switches the sides and the page does not move on by itself.
     */
    public void startManualJudge() {
        manualJudge = true;
    }

    public void stopManualJudge() {
        manualJudge = false;
    }

    public boolean isManualJudge() {
        return manualJudge;
    }
}

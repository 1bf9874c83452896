/*
 * Runs the lyric and scoring views of the singing-practice screen. It builds a list of
 * PracticeWord entries from lyric timing and a practice range and shares that list with
 * PracticeLyricView. While the lyric view is in mode 1, it marks each word's hit state from pitch
 * samples read from AudioScoreService. Reference pitch data passed to setPitchList is flattened
 * and pushed to the service and to SongPointView, and updatePlaybackTime checks each new sample
 * against it. The class also animates a top tip bar, with hiding posted through a Handler, and
 * slides the pitch panel in or out while moving the lyric frame and fading a blur view. bindViews
 * must run before any method that touches views.
 */
package com.zaltatro.ktv.android.record.helper2;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.common.utils.DimenUtils;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.dto.sing.song.newsongs.SongPitch;
import com.zaltatro.dto.sing.song.newsongs.SongPitchList;
import com.zaltatro.framework.lyric.LyricData;
import com.zaltatro.framework.lyric3.config.StartOffsetMode;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.lyric.PracticeLyricView;
import com.zaltatro.ktv.android.common.widget.KtvThreePointView;
import com.zaltatro.ktv.android.common.widget.songpoint.SongPointView;
import com.zaltatro.ktv.android.record.entity.PracticePitchEntity;
import com.zaltatro.ktv.android.record.entity.PracticeWord;
import com.zaltatro.ktv.android.record.event.RecordEvent2;
import com.zaltatro.ktv.android.record.view.KtvBlurView;
import com.zaltatro.ktv.framework.service.AudioScoreService;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 练歌界面歌词与评分视图控制器
 *
 * <p>管理歌词视图、音高条、提示栏与模糊背景，
 * 以及 {@link PracticeLyricView} 中 {@link PracticeWord} 列表的构建。</p>
 *
 * @see PracticeWord
 */
public class PracticeLyricController {

    private SongPointView songPointView;
    private PracticeLyricView lyricView;
    private TextView subtitleView;
    private ObjectAnimator tipShowAnimator;
    private ObjectAnimator tipHideAnimator;
    private ImageView iconView;
    private KtvThreePointView threePointView;
    private View pointContainer;
    private TextView tipView;
    private FrameLayout lyricFrame;
    private View blurSourceView;
    private KtvBlurView blurView;
    /**
     * Reference pitch segments from setPitchList; findPitchIndex stops at the first segment that
     * starts after the query time, so their order matters.
     */
    private List<SongPitch> pitchList;
    /**
     * Flattened start, duration, pitch triples of pitchList, kept so reloadPitchData can send them
     * again.
     */
    private int[] pitchData;
    private long songBeginTime;
    /**
     * The same list instance is given to the lyric view in bindViews, so it is only ever cleared
     * and refilled in place, never replaced.
     */
    private List<PracticeWord> practiceWords;
    private Context context;
    private boolean isNearStart;
    /**
     * Subtracted from word times in highlightCurrentPitch, so samples are compared against shifted
     * lyric timing.
     */
    private long lyricOffset;
    /**
     * Time of the previous updatePlaybackTime call; the next sample starts here.
     */
    private long currentTime;
    private boolean isBlurVisible;
    private boolean canShowTip;

    public final int tipDuration = 500;

    /** 当前歌词显示模式，0 或 1 */
    private int mode = 0;

    /**
     * Span of the pitch data, from the first segment's start to the last segment's end; stays -1
     * until setPitchList gets a non-empty list.
     */
    private long rangeStart = -1L;
    private long rangeEnd = -1L;
    private Handler handler;
    /** 当前提示状态，-1表示未显示 */
    private int tipState;
    /** 下一次开始查找 {@link PracticeWord} 的下标 */
    private int currentIndex = 0;


    /**
     * tipState -1 means no tip is showing; canShowTip starts true, so the pause tip can appear
     * once.
     */
    public PracticeLyricController(Context context) {
        this.context = context;
        handler = new Handler();
        tipState = -1;
        practiceWords = new ArrayList<>();
        isBlurVisible = false;
        canShowTip = true;
    }

    public void setLyricOffset(long lyricOffset) {
        this.lyricOffset = lyricOffset;
    }


    public void showPitchRects() {
        if (songPointView != null) {
            songPointView.showRect();
        }
    }

    public void hidePitchRects() {
        if (songPointView != null) {
            songPointView.hideAllRect();
        }
    }

    /**
     * 构建练歌词列表
     * @param lyricData 歌词数据
     * @param rangeStart 练歌开始时间（毫秒）
     * @param rangeEnd 练歌结束时间（毫秒）
     */
    public void buildPracticeWords(LyricData lyricData, long rangeStart, long rangeEnd) {
        // Cleared before the null check, so a null lyricData leaves an empty list instead of stale
        // words.
        practiceWords.clear();

        if (lyricData == null) {
            return;
        }

        long[][] wordOffsets = lyricData.getWordOffsets();
        long[] lineTimes = lyricData.getLineStartTimes();
        long[][] wordDurations = lyricData.getWordDurations();

        // Expects getWordDurations to have the same shape as getWordOffsets, one row per line. A
        // word's absolute time is its line start plus its offset: a line at 10000 ms with a word
        // at offset 200 lasting 300 gives 10200 to 10500. The word is kept only if that whole span
        // lies inside the range.
        for (int i = 0; i < wordOffsets.length; ++i) {
            long[] lineOffsets = wordOffsets[i];
            long[] lineDurs = wordDurations[i];
            for (int j = 0; j < lineOffsets.length; ++j) {
                //在指定练习范围内的字
                if (rangeStart <= lineTimes[i] + lineOffsets[j] &&
                        rangeEnd >= lineTimes[i] + lineOffsets[j] + lineDurs[j]) {
                    PracticeWord word = new PracticeWord(lineTimes[i] + lineOffsets[j],
                            lineTimes[i] + lineOffsets[j] + lineDurs[j], 0, i, j);

                    practiceWords.add(word);

                }
            }
        }

    }

    public void bindViews(View rootView) {
        tipView = (TextView) rootView.findViewById(ResourceIds.ViewIds.ktv_practice_tip);
        subtitleView = (TextView) rootView.findViewById(ResourceIds.ViewIds.ktv_practice_subtitle);
        iconView = (ImageView) rootView.findViewById(ResourceIds.ViewIds.ktv_practice_icon);
        songPointView = (SongPointView) rootView.findViewById(ResourceIds.ViewIds.ktv_practice_song_point);
        lyricFrame = (FrameLayout) rootView.findViewById(ResourceIds.ViewIds.ktv_practice_lyric_layout);
        threePointView = (KtvThreePointView) rootView.findViewById(ResourceIds.ViewIds.ktv_practice_three_point);
        pointContainer = rootView.findViewById(ResourceIds.ViewIds.ktv_practice_point_container);
        lyricView = (PracticeLyricView) rootView.findViewById(ResourceIds.ViewIds.ktv_practice_lyric_view);
        blurSourceView = rootView.findViewById(ResourceIds.ViewIds.ktv_practice_blur_source);
        // Hands over the shared word list, so later rebuilds reach the view without binding again.
        lyricView.setPracticeWordList(practiceWords);
        songPointView.setPractice(true);
        // While the three-point view is shown, the point view gets the song begin time and the
        // service's pitch display is switched off; once it is hidden, both are reversed.
        threePointView.setOnVisibilityChanged(new KtvThreePointView.OnVisibilityChanged() {
            @Override
            public void onVisibilityChanged(int newVisibility) {
                if (threePointView.isShown()) {
                    songPointView.setSongBeginTime(songBeginTime);
                    setPitchDisplay(false);
                } else {
                    songPointView.clearSongBeginTime();
                    setPitchDisplay(true);
                }

            }
        });

        blurView = (KtvBlurView) rootView.findViewById(ResourceIds.ViewIds.ktv_practice_blur_view);
        blurView.setBlurredView(blurSourceView);
        blurView.setDownsampleFactor(16);
        blurView.setBlurRadius(5);
        // Alpha 00 makes the overlay fully transparent, so only the blurred source shows.
        blurView.setOverlayColor(Color.parseColor("#00ffffff"));

    }

    public void applyStatusBarPadding() {
        // On SDK 19 and above, the tip bar is given title-bar height with status-bar-high top
        // padding.
        if (DimenUtils.getSdkVersion() >= 19) {
            ((ViewGroup.MarginLayoutParams)tipView.getLayoutParams()).height = DimenUtils.getTitleBarHeight(context);
            tipView.setPadding(0, DimenUtils.getStatusBarHeight(context), 0, 0);
            tipView.requestLayout();
        }
    }

    /**
     * 设置歌词显示模式
     * @param mode 0 或非 0 的显示模式
     */
    public void setMode(int mode) {

        // Mode 0 uses a small playing cell and a custom start offset: the difference between the
        // two lyric top dimensions plus 13 dp converted to px.
        if (mode == 0) {
            lyricView.setMode(0);
            lyricView.setPlayCellBig(false);

            float offsetDp = context.getResources().getDimension(ResourceIds.Dimens.ktv_practice_lyric_top_with_point)
                    - context.getResources().getDimension(ResourceIds.Dimens.ktv_practice_lyric_top_without_point)
                    + DisplayUtils.dip2px(context, 13.0f);

            lyricView.setStartOffsetMode(StartOffsetMode.CUSTOM);
            lyricView.setCustomStartOffset(offsetDp);

        } else {
            // The view is switched to mode 1 and its cells are reset before the normal cell height
            // is read as the start offset.
            lyricView.setMode(1);
            lyricView.setPlayCellBig(true);

            lyricView.resetCellLayout();

            lyricView.setStartOffsetMode(StartOffsetMode.CUSTOM);
            lyricView.setCustomStartOffset(lyricView.getNormalCellHeight());
        }

        // The raw argument is stored, and updatePlaybackTime scores only when it equals 1.
        this.mode = mode;
    }

    public List<PracticeWord> getPracticeWords() {
        return practiceWords;
    }

    /**
     * 播放时间更新
     *
     * @param currentTime 当前播放时间（毫秒）
     */
    public void updatePlaybackTime(long currentTime) {
        if (this.mode != 1) {
            return;
        }

        // The service's current pitch value is used both as the sample's pitch state and as the
        // pitch drawn by the point view.
        int playingTime = getPlayingTime();
        // Must be built before currentTime is overwritten below, because the sample runs from the
        // previous update's time to this one.
        PracticePitchEntity entity = buildSample(currentTime,playingTime);

        if (isSampleInPitch(entity)) {
            highlightCurrentPitch(entity);
        }

        this.currentTime = currentTime;
        setPitchTime(currentTime, playingTime);

    }

    private PracticePitchEntity buildSample(long currentTime, int playingTime) {
        PracticePitchEntity sample = new PracticePitchEntity();
        sample.setPitch(playingTime);//填充演唱者音调
        sample.setStartTime(this.currentTime);
        sample.setEndTime(currentTime);
        sample.calcMidTime();//计算音调段的对应的点
        return sample;
    }

    /**
     * 根据当前播放时间高亮字词
     */
    private void highlightCurrentPitch(PracticePitchEntity entity) {
        // The search starts at currentIndex, the last matched word, so earlier words are not
        // revisited until resetIndex runs. Only the first word whose offset-shifted span contains
        // the sample midpoint gets its state and count updated.
        for (int i = currentIndex; i < practiceWords.size(); i++) {
            PracticeWord word = practiceWords.get(i);

            if (word.getStartTime() - lyricOffset <= entity.getMidTime() && entity.getMidTime() <= word.getEndTime() - lyricOffset) {
                word.setHitState(convertHitState(entity.getPitch()));
                word.increaseHitCount();
                currentIndex = i;
                return;
            }
        }
    }

    /**
     * 回退时重置指定时间之后的字状态
     * @param targetTime 目标回退时间（毫秒）
     */
    public void resetWordsFrom(long targetTime) {
        // The index goes back to 0 so that words can match again after a seek backwards. For
        // example, a target of 30000 clears every word starting at or after 30000 ms and keeps the
        // results of earlier words.
        resetIndex();
        for (PracticeWord word : practiceWords) {
            if (word.getStartTime() >= targetTime) {
                word.clearHitState();
                word.setHitCount(0);
            }
        }
    }

    private boolean isSampleInPitch(PracticePitchEntity sample) {

        // Pitch states above 5 are rejected; any other state counts only if the midpoint falls
        // inside a reference pitch segment.
        if (sample.getPitch() > 5) {
            return false;
        } else {
            return findPitchIndex(sample.getMidTime()) > -1;
        }
    }

    public void resetAllWords() {
        for (PracticeWord word : practiceWords) {
            word.clearHitState();
            word.setHitCount(0);
        }
    }


    public void resetIndex() {
        currentIndex = 0;
    }

    /**
     * 重置字状态
     */
    public void resetPractice() {
        resetIndex(); //重置高亮下标
        resetAllWords(); //重置所有词
        lyricView.resetLyric();
    }

    public void setCurrentTime(long time) {
        currentTime = time;
    }

    private void setPitchTime(long currentSongMs, int currentPitch) {
        // Negative times are clamped to 0 before they reach the point view.
        if (currentSongMs <= 0) {
            currentSongMs = 0L;
        }
        songPointView.setCurrentSongTimeAndPitch(currentSongMs, currentPitch);
    }

    /**
     * 刷新进度
     */
    public void refreshTime(long currentTime) {
        // During the first 3000 ms, a touching or scrolling lyric view gets refresh(-1), the value
        // clearPointHighlight uses, instead of the real time.
        if (currentTime < 3000L && currentTime >= 0L) {
            isNearStart = true;
            if (lyricView.isTouching() || lyricView.isScrolling()) {
                threePointView.refresh(-1);

            } else {
                threePointView.refresh(currentTime);
            }

            return;
        }

        isNearStart = false;
        threePointView.refresh(currentTime);
    }

    public void setPointTopMargin(int topMargin) {
        ((ViewGroup.MarginLayoutParams)threePointView.getLayoutParams()).topMargin = topMargin;
        threePointView.requestLayout();
    }

    /**
     * Sets the container's top margin but makes the three-point view visible; the container's own
     * visibility is changed through setContainerVisibility.
     */
    public void showPointContainer(int topMargin) {
        ((ViewGroup.MarginLayoutParams)pointContainer.getLayoutParams()).topMargin = topMargin;
        threePointView.setVisibility(View.VISIBLE);
        threePointView.requestLayout();
    }

    public void setContainerVisibility(int visibility) {
        pointContainer.setVisibility(visibility);
    }

    public void setSongBeginTime(long time) {
        songBeginTime = time;
    }

    public boolean isPointShown() {
        return threePointView.isShown();
    }

    public void clearPointHighlight() {
        threePointView.refresh(-1);
    }

    /**
     * Linear scan using the half-open interval [start, start + duration). With segments 1000+500
     * and 1600+400, a time of 1550 matches neither and the loop breaks at the second segment,
     * returning -1, while 1600 returns 1.
     */
    private int findPitchIndex(long startTime) {
        int pitchIndex = -1;
        int size = pitchList == null ? 0 : pitchList.size();
        if (size > 0) {
            int i = 0;
            for (; i < size; ++i) {
                SongPitch pitch = pitchList.get(i);
                if (pitch.getStartTime() <= startTime && startTime < pitch.getStartTime() + pitch.getDuration()) {
                    pitchIndex = i;
                    return pitchIndex;
                } else if (startTime < pitch.getStartTime()) {
                    break;
                }
            }
        }
        return pitchIndex;
    }

    private int getPlayingTime() {
        return AudioScoreService.getInstance().getCurrentPitch();
    }

    public void setPitchList(SongPitchList songPitchList) {
        if (songPitchList == null) {
            return;
        }

        pitchList = songPitchList.getPitchList();
        if (pitchList == null) {
            return;
        }

        // Three ints per segment: segments (0,200,p) and (200,300,q) become [0,200,p,200,300,q],
        // with rangeStart 0 and rangeEnd 500.
        int[] data = new int[3 * pitchList.size()];

        //统计出练唱的起始时间
        if (pitchList.size() > 0 ) {
            SongPitch firstPitch = pitchList.get(0);
            SongPitch lastPitch = pitchList.get(pitchList.size() - 1);
            rangeStart = firstPitch.getStartTime();
            rangeEnd = lastPitch.getStartTime() + lastPitch.getDuration();
        }

        int index = 0;
        for (SongPitch pitch : pitchList) {
            data[index * 3] = pitch.getStartTime();
            data[index * 3 + 1] = pitch.getDuration();
            data[index * 3 + 2] = pitch.getPitch2();
            index++;
        }
        pitchData = data;
        uploadPitchData(data, pitchList);
    }

    /**
     * Sends the pitchData field, which setPitchList assigns just before this call; the point-view
     * setup is skipped while songPointView is still null before bindViews.
     */
    private void uploadPitchData(int[] data, List<SongPitch> pitches) {
        AudioScoreService.getInstance().setPitchData(pitchData);
        if (songPointView != null) {
            songPointView.initPitch(pitches);
            songPointView.setFrameInfo(15, 4);
        }
    }

    public void reloadPitchData() {
        if (pitchData != null) {
            AudioScoreService.getInstance().setPitchData(pitchData);
        }
    }

    public void setPitchDisplay(boolean show) {
        AudioScoreService.getInstance().setPitchDisplay(show);
    }

    /**
     * 显示提示语
     * @param toState 提示类型，与当前类型相同时不重复显示
     * @param text 提示文本
     */
    public void showTip(int toState, String text) {
        // A pending auto-hide is cancelled even when the state is unchanged, so repeating the
        // current state keeps the tip visible.
        handler.removeCallbacks(hideTipRunnable);
        if (toState == tipState) {
            return;
        }
        tipState = toState;

        cancelTipAnimations();

        tipView.setText(text);
        // The show animator is created once and reused; its start value is the tip's translation
        // at that first creation.
        if (tipShowAnimator == null) {
            tipShowAnimator = ObjectAnimator.ofFloat(tipView, "translationY",
                    new float[]{tipView.getTranslationY(), 0.0f}).setDuration(200);
        }
        tipShowAnimator.start();
    }

    /**
     * Moves the tip up by its own height at once, with no animation, and drops any pending hide.
     */
    public void hideTipInstant() {
        tipState = -1;
        cancelTipAnimations();
        handler.removeCallbacks(hideTipRunnable);
        tipView.setTranslationY(-tipView.getHeight());
    }

    /**
     * 轻触暂停提示
     */
    public void showPauseTip() {
        // Shown at most once until setTipEnabled(true) allows it again; it hides itself after 3000
        // ms.
        if (4 == tipState || !canShowTip) {
            return;
        }
        canShowTip = false; //重新启用前不再出现此提示
        tipState = 4;
        cancelTipAnimations();
        tipView.setText("轻触选段歌词暂停播放");
        if (tipShowAnimator == null) {
            tipShowAnimator = ObjectAnimator.ofFloat(tipView, "translationY", new float[]{-tipView.getHeight(), 0.0f}).setDuration(200);
        }

        tipShowAnimator.start();
        handler.removeCallbacks(hideTipRunnable);
        handler.postDelayed(hideTipRunnable, 3000);
    }

    /**
     * Hides the tip 1000 ms later and replaces any hide already pending.
     */
    public void scheduleTipHide() {
        handler.removeCallbacks(hideTipRunnable);
        handler.postDelayed(hideTipRunnable, 1000);
    }


    /**
     * 结束正在运行的提示动画
     */
    private void cancelTipAnimations() {
        // end() rather than cancel() jumps a running animation to its final translation before the
        // next animation starts.
        if (tipShowAnimator != null && tipShowAnimator.isRunning()) {
            tipShowAnimator.end();
        }
        if (tipHideAnimator != null && tipHideAnimator.isRunning()) {
            tipHideAnimator.end();
        }
    }

    /**
     * Slides the point view down into place over 500 ms. Meanwhile the lyric frame's top margin
     * moves from the without-point dimension to the with-point dimension, and the blur fades from
     * opaque to transparent. When animate is false, the view's visibility is left as it is.
     */
    public void showLyricPanel(boolean animate) {
        isBlurVisible = true;
        if (animate) {
            songPointView.setVisibility(View.VISIBLE);
        }

        ObjectAnimator translateAnim = ObjectAnimator.ofFloat(songPointView, "translationY",
                new float[]{-songPointView.getHeight(), 0.0f});
        translateAnim.setDuration(500);
        translateAnim.addListener(animatorListener);
        translateAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) lyricFrame.getLayoutParams();

                float endHeight = context.getResources().getDimension(ResourceIds.Dimens.ktv_practice_lyric_top_without_point);
                float startHeight = context.getResources().getDimension(ResourceIds.Dimens.ktv_practice_lyric_top_with_point);
                float heightDiff = startHeight - endHeight;

                // With dimensions of 100 and 180 px at fraction 0.5, the top margin becomes 100 +
                // 80 * 0.5 = 140.
                layoutParams.topMargin = (int) (endHeight + heightDiff * animation.getAnimatedFraction());

                lyricFrame.requestLayout();
                blurView.setAlpha(1 - animation.getAnimatedFraction());
            }
        });
        translateAnim.start();
    }

    /**
     * Reverse of showLyricPanel: the margin shrinks back and the blur fades in; the point view's
     * visibility is not changed.
     */
    public void hideLyricPanel() {
        isBlurVisible = false;
        ObjectAnimator translateAnim = ObjectAnimator.ofFloat(songPointView, "translationY",
                new float[]{0.0f, -songPointView.getHeight()});
        translateAnim.setDuration(500);
        translateAnim.addListener(animatorListener);
        translateAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) lyricFrame.getLayoutParams();

                float endHeight = context.getResources().getDimension(ResourceIds.Dimens.ktv_practice_lyric_top_without_point);
                float startHeight = context.getResources().getDimension(ResourceIds.Dimens.ktv_practice_lyric_top_with_point);
                float heightDiff = endHeight - startHeight;

                layoutParams.topMargin = (int) (startHeight + heightDiff * animation.getAnimatedFraction());

                lyricFrame.requestLayout();
                blurView.setAlpha(animation.getAnimatedFraction());
            }
        });
        translateAnim.start();
    }

    public int getMode() {
        return mode;
    }


    /**
     * Shared by both panel animations; when either ends, it posts a RecordEvent2 with code 296 and
     * the isBlurVisible value at that moment.
     */
    private Animator.AnimatorListener animatorListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            EventBus.getDefault().post(new RecordEvent2(296, new Object[]{isBlurVisible}));
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    };

    /**
     * Invalidates the blur now and again 500 ms later.
     */
    public void refreshBlur() {
        blurView.postDelayed(new Runnable() {
            @Override
            public void run() {
                blurView.invalidate();
            }
        }, 500);
        blurView.invalidate();
    }

    /**
     * Resets tipState first, so the next showTip call goes through for any state; the hide
     * animator is built once and reused, like the show animator.
     */
    private Runnable hideTipRunnable = new Runnable() {
        @Override
        public void run() {
            tipState = -1;
            cancelTipAnimations();
            if (tipHideAnimator == null) {
                tipHideAnimator = ObjectAnimator.ofFloat(tipView, "translationY", new float[]{tipView.getTranslationY(), -tipView.getHeight()}).setDuration(200);
            }
            tipHideAnimator.start();
        }
    };

    public void setTipEnabled(boolean enabled) {
        canShowTip = enabled;
    }

    /**
     * Maps the service's pitch state to a word hit state: 5 gives 1, 0 and 1 give -1, and 4, 2, 3
     * and anything else give 0. It is reached only after isSampleInPitch has rejected states above
     * 5.
     */
    private int convertHitState(int pitchState) {
        switch (pitchState) {
            case 4:
                return 0;

            case 5:
                return 1;

            case 0:
            case 1:
                return -1;

            case 2:
            case 3:
            default: {
                return 0;
            }
        }
    }

}

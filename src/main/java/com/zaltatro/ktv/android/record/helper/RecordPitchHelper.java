/*
 * Runs the practice side of a karaoke recording screen: it binds the tip banner, the pitch panel
 * (SongPointView), the practice lyric view, the three-point countdown and the blur overlay, and
 * keeps a score mark on each practice word. updatePracticeWords refills one PracticeWord list that
 * bindViews hands to the lyric view by reference, so marks and resets set here are what the view
 * draws. setPitchList keeps the song's pitch segments and sends a flattened copy to
 * KtvPlaybackController and the pitch view. In mode 1, each updatePitchTime call turns the span
 * since the previous call into a PracticePitch, scores the word under it and moves the pitch
 * indicator. Showing or hiding the pitch panel animates the lyric margin and blur alpha, then
 * posts the panel state on EventBus.
 */
package com.zaltatro.ktv.android.record.helper;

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

import com.zaltatro.common.utils.ScreenUtils;
import com.zaltatro.common.utils.DensityUtils;
import com.zaltatro.dto.sing.song.newsongs.SongPitch;
import com.zaltatro.dto.sing.song.newsongs.SongPitchList;
import com.zaltatro.framework.lyric.LyricData;
import com.zaltatro.framework.lyric3.config.StartOffsetMode;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.lyric.PracticeLyricView;
import com.zaltatro.ktv.android.common.widget.KtvThreePointView;
import com.zaltatro.ktv.android.common.widget.songpoint.SongPointView;
import com.zaltatro.ktv.android.record.entity.PracticePitch;
import com.zaltatro.ktv.android.record.entity.PracticeWord;
import com.zaltatro.ktv.android.record.event.RecordEvent3;
import com.zaltatro.ktv.android.record.view.KtvBlurView;
import com.zaltatro.ktv.framework.service.KtvPlaybackController;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class RecordPitchHelper {
    private Context context;
    /**
     * End time of the previous frame, used as the start of the next PracticePitch; updated after
     * each mode-1 frame or set directly through setLastPlayTime.
     */
    private long lastPlayTime;
    private ImageView iconView;
    private TextView titleView;
    /**
     * Subtracted from each word's start and end in markCurrentWord before they are compared with a
     * frame time.
     */
    private long lyricOffset;
    private TextView tipTextView;
    private SongPointView songPointView;
    private FrameLayout lyricContainer;
    private PracticeLyricView practiceLyricView;
    /**
     * Never reassigned, only cleared and refilled, so the reference given to the lyric view in
     * bindViews stays current.
     */
    private List<PracticeWord> practiceWordList;
    public final int displayDelay = 500;
    /**
     * Stored exactly as passed to setMode; updatePitchTime does work only when it equals 1.
     */
    private int mode = 0;
    private View threePointContainer;
    private KtvThreePointView threePointView;
    private Handler handler;
    /**
     * -1 means no tip is shown and 4 marks the pause tip; showTip ignores a call whose state
     * equals this value.
     */
    private int tipState;
    /**
     * Set by refreshPitchState: true while the time passed in lies in [0, 3000).
     */
    private boolean nearStartPosition;
    private KtvBlurView blurView;
    private View blurredContentView;
    /**
     * Handed to the pitch view each time the countdown view becomes shown.
     */
    private long songBeginTime;
    /**
     * Set before the panel animation starts and read when it ends, so the posted event carries the
     * latest requested state.
     */
    private boolean pitchPanelVisible;
    /**
     * Lets the pause tip appear once; showing it clears the flag, and only setPauseTipEnabled sets
     * it again.
     */
    private boolean pauseTipEnabled;

    private List<SongPitch> pitchList;
    /**
     * Flat copy of the last pitch list, kept so resendPitchData can push it again.
     */
    private int[] pitchData;
    private ObjectAnimator tipShowAnimator;
    private ObjectAnimator tipHideAnimator;

    /**
     * 第一个音高的开始时间，最后一个音高的结束时间
     */
    private long firstPitchStartTime = -1;
    /**
     * Both stay -1 until setPitchList receives a non-empty list.
     */
    private long lastPitchEndTime = -1;
    /**
     * Index where markCurrentWord begins its scan; it moves to the last matched word so later
     * frames skip earlier words, and returns to 0 only through resetSearchIndex.
     */
    private int searchStartIndex = 0;

    /**
     * new Handler() binds to the calling thread's Looper, so the helper has to be built on a
     * thread that has one, normally the UI thread.
     */
    public RecordPitchHelper(Context context) {
        this.context = context;
        handler = new Handler();
        tipState = -1;
        practiceWordList = new ArrayList<PracticeWord>();
        pitchPanelVisible = false;
        pauseTipEnabled = true;
    }

    public void setLyricOffset(long offset) {
        this.lyricOffset = offset;
    }

    public void showPitchRect() {
        if (songPointView != null) {
            songPointView.showRect();
        }
    }

    public void hidePitchRect() {
        if (songPointView != null) {
            songPointView.hideAllRect();
        }
    }

    /**
     * A word's absolute start is its row start plus its offset, and its end adds the duration;
     * only words lying wholly inside [start, end] are kept. Example: row start 10000, offset 200,
     * duration 300 gives 10200–10500, which start 10000 and end 10400 drop because 10500 > 10400.
     * A null lyricData leaves the list empty, and each row's offsets and durations are read as
     * parallel arrays.
     */
    public void updatePracticeWords(LyricData lyricData, long start, long end) {
        practiceWordList.clear();
        if (lyricData != null) {
            long[][] offsets = lyricData.getWordOffsets();
            long[] startTimes = lyricData.getRowStartTimes();
            long[][] durations = lyricData.getWordDurations();
            for (int i = 0; i < offsets.length; i++) {
                long[] offsetArr = offsets[i];
                long[] durationArr = durations[i];
                for (int j = 0; j < offsetArr.length; j++) {
                    if (start <= startTimes[i] + offsetArr[j]
                            && end >= startTimes[i] + offsetArr[j]
                                    + durationArr[j]) {

                        PracticeWord practiceWord = new PracticeWord(startTimes[i] +
                                offsetArr[j], startTimes[i] + offsetArr[j] +
                                durationArr[j], 0, i, j);

                        practiceWordList.add(practiceWord);
                    }
                }
            }
        }
    }

    /**
     * Must run before setMode, updatePitchTime, the tip, countdown and panel methods, which use
     * these views without null checks; only showPitchRect, hidePitchRect and applyPitchData check
     * songPointView.
     */
    public void bindViews(View rootView) {
        tipTextView = (TextView) rootView.findViewById(ResourceIds.ViewIds.tip_text);
        titleView = (TextView) rootView.findViewById(ResourceIds.ViewIds.title_text);
        iconView = (ImageView) rootView.findViewById(ResourceIds.ViewIds.icon);
        songPointView = (SongPointView) rootView.findViewById(ResourceIds.ViewIds.song_point_view);
        lyricContainer = (FrameLayout) rootView.findViewById(ResourceIds.ViewIds.lyric_container);
        threePointView = (KtvThreePointView) rootView.findViewById(ResourceIds.ViewIds.three_point_view);
        threePointContainer = rootView.findViewById(ResourceIds.ViewIds.three_point_container);
        practiceLyricView = (PracticeLyricView) rootView.findViewById(ResourceIds.ViewIds.practice_lyric_view);
        blurredContentView = rootView.findViewById(ResourceIds.ViewIds.blurred_content);

        practiceLyricView.setPracticeWordList(practiceWordList);
        songPointView.setPractice(true);

        // While the countdown is visible, pitch detection is turned off and the pitch view shows
        // the song begin time; once it is hidden, the begin time is cleared and detection is
        // turned back on.
        threePointView.setOnVisibilityChanged(new KtvThreePointView.OnVisibilityChanged() {
            @Override
            public void onVisibilityChanged(int visibility) {
                if (threePointView.isShown()) {
                    songPointView.setSongBeginTime(songBeginTime);
                    setServiceEnabled(false);
                } else {
                    songPointView.clearSongBeginTime();
                    setServiceEnabled(true);
                }
            }
        });

        blurView = (KtvBlurView) rootView.findViewById(ResourceIds.ViewIds.blur_view);
        blurView.setBlurredView(blurredContentView);
        blurView.setDownsampleFactor(16);
        blurView.setBlurRadius(5);
        // An alpha of 00 makes the overlay fully transparent, so the blur adds no tint.
        blurView.setOverlayColor(Color.parseColor("#00ffffff"));
    }

    /**
     * Only on SDK 19 and above does the tip banner take the top bar's height and get padded down
     * by the status bar height, so its text sits below the status bar.
     */
    public void adjustTopPadding() {
        if (DensityUtils.getSdkVersion() >= 19) {

            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) tipTextView.getLayoutParams();
            layoutParams.height = DensityUtils.getTopBarHeight(context);

            tipTextView.setPadding(0, DensityUtils.getStatusBarHeight(context), 0, 0);
            tipTextView.requestLayout();
        }
    }

    /**
     * In mode 0 the lyric start offset is the with-pitch margin minus the without-pitch margin
     * plus 13 dp; e.g. 120 px − 60 px + 26 px (13 dp at density 2) = 86 px. Any other value gets
     * the big play cell, and updateCellHeight runs before the normal cell height is read as the
     * offset.
     */
    public void setMode(int mode) {
        if (mode == 0) {
            practiceLyricView.setMode(0);
            practiceLyricView.setPlayCellBig(false);

            float offset = context.getResources().
                    getDimension(ResourceIds.Dimens.lyric_top_margin_with_pitch)
                    -
                    context.getResources().
                            getDimension(ResourceIds.Dimens.lyric_top_margin_without_pitch)
                    + ScreenUtils.dpToPx(context, 13.0f);

            practiceLyricView.setStartOffsetMode(StartOffsetMode.CUSTOM);
            practiceLyricView.setCustomStartOffset(offset);

        } else {
            practiceLyricView.setMode(1);
            practiceLyricView.setPlayCellBig(true);
            practiceLyricView.updateCellHeight();
            practiceLyricView.setStartOffsetMode(StartOffsetMode.CUSTOM);
            practiceLyricView.setCustomStartOffset(practiceLyricView.getNormalCellHeight());
        }

        this.mode = mode;
    }

    public List<PracticeWord> getPracticeWordList() {
        return practiceWordList;
    }

    /**
     * The argument is the current playback time, not a pitch; the sung pitch itself comes from
     * getPlayPosition.
     */
    public void updatePitchTime(long pitch) {
        if (mode == 1) {
            //更新分数和练唱模式显示标记
            int playPos = getPlayPosition();
            PracticePitch practicePitch = buildPitchFrame(pitch, playPos);


            //标记当前字
            if (isPitchHit(practicePitch)) {
                markCurrentWord(practicePitch);
            }

            // Updated only after the frame is built, so each frame spans from the previous call to
            // this one.
            lastPlayTime = pitch;

            // 刷新音调
            updatePitchIndicator(pitch, playPos);
        }
    }

    /**
     * 用上次和本次的时间构造音高数据
     */
    private PracticePitch buildPitchFrame(long pitch, int position) {
        // The sung pitch goes in as the frame's pitch; the time and score read later come from
        // this object after calculate().
        PracticePitch practicePitch = new PracticePitch();
        practicePitch.setPitch(position);
        practicePitch.setStartTime(lastPlayTime);
        practicePitch.setEndTime(pitch);
        practicePitch.calculate();


        return practicePitch;
    }

    /**
     * 标记歌词
     */
    private void markCurrentWord(PracticePitch practicePitch) {
        // Each word's window is shifted earlier by lyricOffset: word 10200–10500 with offset 200
        // matches frame times 10000–10300. Only the first match gets marked, and the scan starts
        // at searchStartIndex, so after a backward seek resetSearchIndex must run or earlier words
        // are never found.
        for (int i = searchStartIndex; i < practiceWordList.size(); i++) {
            PracticeWord practiceWord = practiceWordList.get(i);
            if (practiceWord.getStartTime() - lyricOffset <= practicePitch.getTime() && practicePitch.getTime() <= practiceWord.getEndTime() - lyricOffset) {
                practiceWord.setScoreLevel(toScoreLevel(practicePitch.getScore()));
                practiceWord.markScored();
                searchStartIndex = i;
                break;
            }
        }
    }

    /**
     * 重置从该时间开始的字的标记
     */
    public void resetWordsFrom(long pitch) {
        // Compares raw word start times, without lyricOffset; words that start earlier keep their
        // scores, but the search index still goes back to 0.
        resetSearchIndex();
        for (PracticeWord practiceWord : practiceWordList) {
            if (practiceWord.getStartTime() >= pitch) {
                practiceWord.clearScore();
                practiceWord.setMarkState(0);
            }
        }
    }

    private boolean isPitchHit(PracticePitch practicePitch) {
        // A frame counts only if its score is at most 5 and its time falls inside a pitch segment,
        // so toScoreLevel sees no value above 5.
        return practicePitch.getScore() <= 5 && findPitchIndex(practicePitch.getTime()) > -1;
    }

    /**
     * Maps scores 0 and 1 to -1, 2 through 4 to 0 and 5 to 1; anything else, in practice a
     * negative score, falls to 0.
     */
    private int toScoreLevel(int pitchScore) {
        int score = -1;
        switch (pitchScore) {
            case 0:
            case 1:
                score = -1;
                break;
            case 2:
                score = 0;
                break;
            case 3:
                score = 0;
                break;
            case 4:
                score = 0;
                break;
            case 5:
                score = 1;
                break;
            default:
                score = 0;
                break;
        }
        return score;
    }

    public void resetAllWords() {
        for (PracticeWord practiceWord : practiceWordList) {
            practiceWord.clearScore();
            practiceWord.setMarkState(0);
        }
    }

    public void resetSearchIndex() {
        searchStartIndex = 0;
    }

    /**
     * resetAllWords changes only the data; refreshPracticeMarks makes the lyric view redraw the
     * cleared marks.
     */
    public void reset() {
        resetSearchIndex();
        resetAllWords();
        practiceLyricView.refreshPracticeMarks();
    }

    public void setLastPlayTime(long time) {
        lastPlayTime = time;
    }

    private void updatePitchIndicator(long time, int pitch) {
        // Negative times are clamped to 0 before they reach the pitch view.
        if (time <= 0) {
            time = 0;
        }
        songPointView.setCurrentSongTimeAndPitch(time, pitch);
    }

    /**
     * 刷新三点倒计时的显示状态
     */
    public void refreshPitchState(long time) {
        // Within the first 3000 of the time value the countdown is passed -1 while the user
        // touches or scrolls the lyrics, the same value clearThreePoint uses; outside that window
        // the time goes through unchanged.
        if (time < 3 * 1000L && time >= 0) {
            nearStartPosition = true;
            if (practiceLyricView.isTouching() || practiceLyricView.isScrolling()) {
                threePointView.refresh(-1);
            } else {
                threePointView.refresh(time);
            }
        } else {
            nearStartPosition = false;
            threePointView.refresh(time);
        }
    }

    public void setThreePointMargin(int top) {
        ViewGroup.MarginLayoutParams pointsLayoutParams = (ViewGroup.MarginLayoutParams) threePointView.getLayoutParams();
        pointsLayoutParams.topMargin = top;
        threePointView.requestLayout();
    }

    /**
     * Sets the margin on the container, whereas setThreePointMargin sets it on the countdown view
     * itself.
     */
    public void showThreePoint(final int top) {
        ViewGroup.MarginLayoutParams pointsLayoutParams = (ViewGroup.MarginLayoutParams) threePointContainer.getLayoutParams();
        pointsLayoutParams.topMargin = top;
        threePointView.setVisibility(View.VISIBLE);
        threePointView.requestLayout();
    }

    public void setThreePointContainerVisibility(int visibility) {
        this.threePointContainer.setVisibility(visibility);
    }

    public void setSongBeginTime(long time) {
        this.songBeginTime = time;
    }

    public boolean isThreePointShown() {
        return threePointView.isShown();
    }

    public void clearThreePoint() {
        threePointView.refresh(-1);
    }

    /**
     * Segments are half-open [start, start + duration), and the scan stops at the first segment
     * that starts after the time, which relies on pitchList being sorted by start. Example:
     * segments 1000+200 and 1500+100 with time 1300 fail the first, break at the second and return
     * -1.
     */
    private int findPitchIndex(long time) {
        // pitchList is only assigned in setPitchList; a frame that arrives in mode 1 before pitch
        // data has been set finds no pitch.
        int size = pitchList == null ? 0 : pitchList.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                SongPitch songPitch = pitchList.get(i);

                if (songPitch.getStartTime() <= time && time < songPitch.getStartTime() + songPitch.getDuration()) {
                    return i;
                } else if (time < songPitch.getStartTime()) {

                    break;
                }
            }
        }
        return -1;
    }

    private int getPlayPosition() {
        return KtvPlaybackController.getInstance().getCurrentPitch();
    }

    /**
     * Flattens each segment into the triple start, duration, pitch2, so two segments give six
     * ints. A null response or null list keeps the previous data. An empty list pushes an empty
     * array and leaves the first and last times as they were.
     */
    public void setPitchList(SongPitchList aResponse) {
        if (aResponse != null) {
            pitchList = aResponse.getPitchList();
            if (pitchList != null) {
                int[] pitchInfos = new int[pitchList.size() * 3];
                int len = pitchList.size();
                if (len > 0) {
                    SongPitch first = pitchList.get(0);
                    SongPitch last = pitchList.get(len - 1);
                    firstPitchStartTime = first.getStartTime();
                    lastPitchEndTime = last.getStartTime() + last.getDuration();
                }
                int i = 0;
                for (SongPitch songPitch : pitchList) {
                    pitchInfos[i * 3] = songPitch.getStartTime();
                    pitchInfos[i * 3 + 1] = songPitch.getDuration();
                    pitchInfos[i * 3 + 2] = songPitch.getPitch2();
                    i++;
                }

                pitchData = pitchInfos;
                applyPitchData(pitchInfos, pitchList);
            }
        }
    }

    private void applyPitchData(int[] pitchInfos, List<SongPitch> pitchList) {
        // Sends the field, which setPitchList has just set to the same array as pitchInfos.
        KtvPlaybackController.getInstance().setPitchData(pitchData);
        if (songPointView != null) {
            songPointView.initPitch(pitchList);
            // 60 / 4 is integer division and passes 15.
            songPointView.setFrameInfo(60 / 4, 4);
        }
    }

    /**
     * Does nothing until setPitchList has stored a non-null list.
     */
    public void resendPitchData() {
        if (pitchData != null) {
            KtvPlaybackController.getInstance().setPitchData(pitchData);
        }
    }

    public void setServiceEnabled(boolean enabled) {
        KtvPlaybackController.getInstance().setPitchEnabled(enabled);
    }

    /**
     * A pending auto-hide is always cancelled, but a call with the current state changes nothing
     * else, not even the text. The show animator is created once, with start and end values fixed
     * at that moment and shared with showPauseTip, so every later start runs from that first start
     * value.
     */
    public void showTip(final int newState, final String text) {
        handler.removeCallbacks(hideTipRunnable);
        if (newState != tipState) {
            tipState = newState;
            cancelTipAnimations();
            tipTextView.setText(text);
            if (tipShowAnimator == null) {
                tipShowAnimator = ObjectAnimator.ofFloat(tipTextView, "translationY", tipTextView.getTranslationY(), 0f).setDuration(200L);
            }
            tipShowAnimator.start();
        }
    }

    /**
     * Hides at once, without animation, by moving the banner up by its own height.
     */
    public void hideTip() {
        tipState = -1;
        cancelTipAnimations();
        handler.removeCallbacks(hideTipRunnable);
        tipTextView.setTranslationY(-tipTextView.getHeight());
    }

    /**
     * Shown once until setPauseTipEnabled(true) runs again; it hides itself 3000 after showing
     * through hideTipRunnable.
     */
    public void showPauseTip() {
        if (4 != tipState && pauseTipEnabled) {
            pauseTipEnabled = false; //一次显示后状态要标为不可显示
            tipState = 4;
            cancelTipAnimations();
            tipTextView.setText("轻触选段歌词暂停播放");
            if (tipShowAnimator == null) {
                tipShowAnimator = ObjectAnimator.ofFloat(tipTextView, "translationY", -tipTextView.getHeight(), 0f).setDuration(200L);
            }
            tipShowAnimator.start();
            handler.removeCallbacks(hideTipRunnable);
            handler.postDelayed(hideTipRunnable, 3000L);
        }
    }

    /**
     * Clears the tip state and slides the banner up; like the show animator, its start and end
     * values are fixed on first use.
     */
    private Runnable hideTipRunnable = new Runnable() {
        @Override
        public void run() {
            tipState = -1;
            cancelTipAnimations();
            if (tipHideAnimator == null) {
                tipHideAnimator = ObjectAnimator.ofFloat(tipTextView,
                        "translationY", tipTextView.getTranslationY(),
                        -tipTextView.getHeight()).setDuration(200L);
            }
            tipHideAnimator.start();
        }
    };

    /**
     * Replaces any pending hide with one 1000 later.
     */
    public void scheduleHideTip() {
        handler.removeCallbacks(hideTipRunnable);
        handler.postDelayed(hideTipRunnable, 1000L);
    }


    /**
     * end() jumps a running animation to its final value, so the next animation starts from a
     * settled position instead of mid-way.
     */
    private void cancelTipAnimations() {
        if (tipShowAnimator != null && tipShowAnimator.isRunning()) {
            tipShowAnimator.end();
        }
        if (tipHideAnimator != null && tipHideAnimator.isRunning()) {
            tipHideAnimator.end();
        }
    }

    /**
     * Slides the pitch view down from one view height above. On each frame the lyric top margin
     * moves from the without-pitch to the with-pitch margin and the blur fades from 1 to 0; e.g.
     * margins 60 and 120 at fraction 0.5 give 90 and alpha 0.5. Only leaderFirstIn makes the view
     * visible here.
     */
    public void showPitchPanel(boolean leaderFirstIn) {
        pitchPanelVisible = true;
        if (leaderFirstIn) {
            songPointView.setVisibility(View.VISIBLE);
        }
        ObjectAnimator pitchAnimator = ObjectAnimator.ofFloat(songPointView, "translationY", -songPointView.getHeight(), 0);
        pitchAnimator.setDuration(500);
        pitchAnimator.addListener(animationEndListener);
        pitchAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                RelativeLayout.LayoutParams lyricsLp = (RelativeLayout.LayoutParams) lyricContainer.getLayoutParams();
                float fromMargin = context.getResources().getDimension(ResourceIds.Dimens.lyric_top_margin_without_pitch);
                float toMargin = context.getResources().getDimension(ResourceIds.Dimens.lyric_top_margin_with_pitch);
                lyricsLp.topMargin = (int) (fromMargin + (toMargin - fromMargin) * animation.getAnimatedFraction());
                lyricContainer.requestLayout();
                blurView.setAlpha(1 - animation.getAnimatedFraction());

            }
        });
        pitchAnimator.start();
    }

    /**
     * The reverse of showPitchPanel: the margin goes back to the without-pitch value, the blur
     * alpha rises from 0 to 1, and the pitch view's visibility is left unchanged.
     */
    public void hidePitchPanel() {
        pitchPanelVisible = false;
        ObjectAnimator pitchAnimator = ObjectAnimator.ofFloat(songPointView, "translationY", 0, -songPointView.getHeight());
        pitchAnimator.setDuration(500);
        pitchAnimator.addListener(animationEndListener);
        pitchAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                RelativeLayout.LayoutParams lyricsLp = (RelativeLayout.LayoutParams) lyricContainer.getLayoutParams();
                float fromMargin = context.getResources().getDimension(ResourceIds.Dimens.lyric_top_margin_without_pitch);
                float toMargin = context.getResources().getDimension(ResourceIds.Dimens.lyric_top_margin_with_pitch);
                lyricsLp.topMargin = (int) (toMargin + (fromMargin - toMargin) * animation.getAnimatedFraction());
                lyricContainer.requestLayout();
                blurView.setAlpha(animation.getAnimatedFraction());


            }
        });
        pitchAnimator.start();
    }

    private Animator.AnimatorListener animationEndListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // Reads the flag when the animation ends, so overlapping show and hide animations both
            // post the state requested last.
            EventBus.getDefault().post(new RecordEvent3(296, new Object[]{pitchPanelVisible}));
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    };

    public int getMode() {
        return mode;
    }

    /**
     * Invalidates the blur now and once more after 500, so it is also redrawn from the content as
     * it stands after that delay.
     */
    public void refreshBlurView() {
        blurView.postDelayed(new Runnable() {
            @Override
            public void run() {
                blurView.invalidate();
            }
        }, 500);
        blurView.invalidate();
    }

    public void setPauseTipEnabled(boolean pauseTipEnabled) {
        this.pauseTipEnabled = pauseTipEnabled;
    }

}

/*
 * Animates the singing score indicator of the recording page: a point view holding a circle, a
 * floating score text, a combo text and two star images, plus the layout margins of four
 * surrounding views. showScore resets these views for one sung row. showScorePop and playBounce
 * then start a scale-in of the score text, a star bounce, and delayed runnables that fade the
 * circle and flash the small star; the circle fade is reported to a caller's listener. slideIn and
 * slideOut move the point view in or out over 600 ms while easing the neighbours' margins, with
 * the direction chosen by the mode held in modeState. A Handler created on the constructing thread
 * schedules the delayed steps, and cancelAnimations clears them before each new score.
 */
package com.zaltatro.ktv.android.record.helper2;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.widget.songpoint.SongPointView;

/**
 * 录制评分指示动画管理器
 *
 */
public class ScorePointAnimator {

    private SongPointView pointView;//评分中心点
    private TextView scoreText;//显示加分点文本
    private TextView comboText;//连击文本

    /**
     * Shared mode and shown state. The slide listeners read it on every frame, so a mode change
     * during a slide changes which margins move.
     */
    public SongPointState modeState;

    private View scoreView, bottomView, secondaryView, footerView;
    private View circleView;//评分指示器
    private View bonusContainer;//高分评分容器
    private ImageView starImageLarge, starImageSmall;//星

    private Context context;

    /**
     * Created by initDimens with no looper given, so it runs hideRunnable and showRunnable on the
     * constructing thread's looper.
     */
    private Handler handler;
    /**
     * These animators are built lazily on first use and then reused, and cancelAnimations ends any
     * that are still running.
     */
    private ObjectAnimator alphaAnimator;
    private ValueAnimator fadeAnimator;
    private AnimatorSet bounceAnimatorSet;
    /**
     * Records which kind of bounce bounceAnimatorSet was last built for; a change makes playBounce
     * rebuild the set.
     */
    private boolean bounceBigBomb;
    private ObjectAnimator scaleInAnimator;

    private float baseTopMargin, baseBottomMargin;//基础上下边距
    /**
     * Start and end margins of scoreView for the current slide. slideIn and slideOut rewrite them
     * before each animation, and its update listener reads them.
     */
    private float topMarginStart, topMarginEnd, bottomMarginStart, bottomMarginEnd;
    /**
     * Margin ranges for the neighbours in primary mode, fixed by initDimens. gapBottom runs from
     * 65dp to a dimension resource, and gapTop runs from 22dp to 13dp.
     */
    private float gapBottomStart, gapBottomEnd, gapTopStart, gapTopEnd;

    public void setCallbackListener(Animator.AnimatorListener callbackListener) {
        this.callbackListener = callbackListener;
    }

    /**
     * Receives the circle fade events through ListenerForwarder. showScore replaces it with its
     * callback argument on each score shown in primary mode.
     */
    private Animator.AnimatorListener callbackListener;

    public ScorePointAnimator(Context context, SongPointView pointView, View scoreView, View bottomView, View secondaryView, View footerView) {
        this.context = context;
        this.pointView = pointView;
        this.scoreView = scoreView;
        this.bottomView = bottomView;
        this.secondaryView = secondaryView;
        this.footerView = footerView;
        // Without a point view these sub-views stay null. The methods that touch them return early
        // on a null pointView, while showPoint and hidePoint still update modeState.
        if (this.pointView != null) {
            circleView = pointView.findViewById(ResourceIds.ViewIds.song_point_circle);
            bonusContainer = pointView.findViewById(ResourceIds.ViewIds.song_point_bonus_layout);
            scoreText = (TextView) pointView.findViewById(ResourceIds.ViewIds.song_point_score_text);
            comboText = (TextView) pointView.findViewById(ResourceIds.ViewIds.song_point_combo_text);
            starImageLarge = (ImageView) pointView.findViewById(ResourceIds.ViewIds.song_point_star_large);
            starImageSmall = (ImageView) pointView.findViewById(ResourceIds.ViewIds.song_point_star_small);
        }
        initDimens();
    }

    /**
     * 初始化相关View尺寸常数
     */
    private void initDimens() {
        handler = new Handler();
        modeState = new SongPointState();


        if (pointView != null) {
            // The show mode starts as 0 when modeState reports secondary mode and as 1 otherwise.
            pointView.setShowMode(isSecondaryMode() ? 0 : 1);
        }
        baseTopMargin = context.getResources().getDimension(ResourceIds.DimenRes.song_point_base_top_margin);
        baseBottomMargin = context.getResources().getDimension(ResourceIds.DimenRes.song_point_base_bottom_margin);
        // The gaps are converted from dp to pixels once here, so the slides work in pixels
        // throughout.
        gapBottomStart = DisplayUtils.dip2px(KGCommonApplication.getContext(), 65);
        gapBottomEnd = context.getResources().getDimension(ResourceIds.DimenRes.song_point_gap_bottom_end);
        gapTopStart = DisplayUtils.dip2px(KGCommonApplication.getContext(), 22);
        gapTopEnd = DisplayUtils.dip2px(KGCommonApplication.getContext(), 13);
    }

    /**
     * 中止当前动画
     */
    private void cancelAnimations() {
        // Pending fade and star-flash runnables are dropped, so timers left from a previous row
        // cannot act on the views reset for this one.
        handler.removeCallbacks(hideRunnable);
        handler.removeCallbacks(showRunnable);

        if (scaleInAnimator != null && scaleInAnimator.isRunning()) {
            // The running scale-in is ended with its listeners removed, so fadeOutListener does
            // not float and fade the text. removeAllListeners also takes fadeOutListener off, so
            // it is added back for the next start.
            scoreText.setVisibility(View.INVISIBLE);
            scaleInAnimator.removeAllListeners();
            scaleInAnimator.end();
            scaleInAnimator.addListener(fadeOutListener);
        }
        // Ending the remaining animators jumps them to their final values. Ending the circle fade
        // also reports onAnimationEnd to the listener stored for the previous score, because
        // showScore replaces that listener only afterwards.
        if (alphaAnimator != null && alphaAnimator.isRunning()) {
            alphaAnimator.end();
        }
        if (bounceAnimatorSet != null && bounceAnimatorSet.isRunning()) {
            bounceAnimatorSet.end();
        }
        if (fadeAnimator != null && fadeAnimator.isRunning()) {
            fadeAnimator.end();
        }
    }

    public boolean isPrimaryMode() {
        return modeState.isPrimaryMode();
    }

    public boolean isSecondaryMode() {
        return modeState.isSecondaryMode();
    }

    public void showScorePop(boolean fromHighScore, boolean fromHigerScore) {
        if (pointView == null) return;
        // The scale-in is built once on scoreText and runs from 0.1 to 1 with an overshoot. On its
        // end, fadeOutListener floats the text 20dp up while fading it over 300 ms.
        if (scaleInAnimator == null) {
            PropertyValuesHolder xValue = PropertyValuesHolder.ofFloat("scaleX", 0.1f, 1f);
            PropertyValuesHolder yValue = PropertyValuesHolder.ofFloat("scaleY", 0.1f, 1f);
            scaleInAnimator = ObjectAnimator.ofPropertyValuesHolder(scoreText, xValue, yValue);
            scaleInAnimator.setInterpolator(new OvershootInterpolator(1.4f));
            scaleInAnimator.addListener(fadeOutListener);
        }
        // Started for every score. When highScore is false the text is invisible, so the scale and
        // the following float are not seen.
        scaleInAnimator.setDuration(450).start();

        playBounce(fromHighScore, fromHigerScore);

        // After 1100 ms hideRunnable fades the circle out, unless cancelAnimations removes this
        // post because another score arrives first.
        handler.postDelayed(hideRunnable, 1100);
    }

    private void playBounce(boolean bigBomb, boolean combo) {
        // A big bomb scales the large star from 0.5 to 2.1 and back to 1, with 160 ms per phase.
        // Otherwise it goes from 0.75 to 1.3 and back, with 125 ms per phase.
        float bounceBeginScale = bigBomb ? 0.5f : 0.75f;
        float bounceEndScale = bigBomb ? 2.1f : 1.3f;
        int duration = bigBomb ? 160 : 125;

        // The scales are baked into the set's animators, so the set is rebuilt only when its kind
        // changes.
        if (bounceAnimatorSet == null || bounceBigBomb != bigBomb) {
            bounceBigBomb = bigBomb;
            PropertyValuesHolder bounceXValue = PropertyValuesHolder.ofFloat("scaleX", bounceBeginScale, bounceEndScale);
            PropertyValuesHolder bounceYValue = PropertyValuesHolder.ofFloat("scaleY", bounceBeginScale, bounceEndScale);
            ObjectAnimator bounceInAnimator = ObjectAnimator.ofPropertyValuesHolder(starImageLarge, bounceXValue, bounceYValue)
                    .setDuration(duration);

            PropertyValuesHolder bounceOutXValue = PropertyValuesHolder.ofFloat("scaleX", bounceEndScale, 1f);
            PropertyValuesHolder bounceOutYValue = PropertyValuesHolder.ofFloat("scaleY", bounceEndScale, 1f);

            ObjectAnimator bounceOutAnimator = ObjectAnimator.ofPropertyValuesHolder(starImageLarge, bounceOutXValue, bounceOutYValue)
                    .setDuration(duration);
            // Only the shrink phase drives updateListener, so the combo text appears once that
            // phase's animated fraction passes 0.8.
            bounceOutAnimator.addUpdateListener(updateListener);

            bounceAnimatorSet = new AnimatorSet();
            // play(out).after(in) runs the grow phase first, then the shrink back to 1.
            bounceAnimatorSet.play(bounceOutAnimator).after(bounceInAnimator);
        }
        // Set on every play, so the cached listener reveals the combo text only according to this
        // call's combo flag.
        updateListener.shown = combo;
        // setDuration on the set gives each child the same duration.
        bounceAnimatorSet.setDuration(duration).start();

        if (bigBomb) {
            // Only big bombs flash the small star. The flash comes 300 ms in, near the end of the
            // 320 ms two-phase bounce.
            handler.postDelayed(showRunnable, 300);
        }
    }

    public void showScore(boolean highScore, int score, int comboIndex, int numberCombo, Animator.AnimatorListener callback) {
        if (pointView == null) return;
        cancelAnimations();

        // Outside primary mode the circle and score text are hidden and nothing is animated. The
        // callback argument is not stored, so callbackListener keeps its previous value.
        if (!isPrimaryMode()) {
            circleView.setVisibility(View.INVISIBLE);
            scoreText.setVisibility(View.INVISIBLE);
            return;
        } else {
            circleView.setVisibility(View.VISIBLE);
            circleView.setAlpha(1);

            if (highScore) {
                scoreText.setVisibility(View.VISIBLE);
                scoreText.setScaleX(0.1f);
                scoreText.setScaleY(0.1f);
                // The pivot at the bottom centre makes the text grow upward from its base.
                scoreText.setPivotX(scoreText.getWidth() / 2);
                scoreText.setPivotY(scoreText.getHeight());
                scoreText.setTranslationY(0);
                scoreText.setAlpha(1f);
                scoreText.setText("+" + score);
            } else {
                scoreText.setVisibility(View.INVISIBLE);
            }

        }
        this.callbackListener = callback;
        // A combo count of 0 or 1, or any negative value, hides the combo text. From 2 up the text
        // is laid out invisibly, for example as x4 for a count of 4, and playBounce's listener may
        // reveal it later.
        if (numberCombo == 0) {
            comboText.setVisibility(View.GONE);
        } else if (numberCombo > 1) {
            comboText.setVisibility(View.INVISIBLE);
            comboText.setText("x" + numberCombo);
            comboText.setTextSize(20);
        } else {
            comboText.setVisibility(View.GONE);
        }

        // comboIndex 1 to 3 picks the star drawable for both stars. comboIndex 0 hides the bonus
        // container, and any other value leaves the container and the drawables as they were.
        switch (comboIndex) {
            case 0: {
                bonusContainer.setVisibility(View.GONE);
                break;
            }
            case 1: {
                bonusContainer.setVisibility(View.VISIBLE);
                starImageLarge.setImageResource(ResourceIds.DrawableRes.song_point_bonus_level1);
                starImageSmall.setImageResource(ResourceIds.DrawableRes.song_point_bonus_level1);
                // At scale 1, applyScaleMatrix places each drawable against the bottom-right
                // corner of its view.
                applyScaleMatrix(starImageLarge, 1f);
                applyScaleMatrix(starImageSmall, 1f);
                break;
            }
            case 2: {
                bonusContainer.setVisibility(View.VISIBLE);
                starImageLarge.setImageResource(ResourceIds.DrawableRes.song_point_bonus_level2);
                starImageSmall.setImageResource(ResourceIds.DrawableRes.song_point_bonus_level2);
                applyScaleMatrix(starImageLarge, 1f);
                applyScaleMatrix(starImageSmall, 1f);
                break;
            }
            case 3: {
                bonusContainer.setVisibility(View.VISIBLE);
                starImageLarge.setImageResource(ResourceIds.DrawableRes.song_point_bonus_level3);
                starImageSmall.setImageResource(ResourceIds.DrawableRes.song_point_bonus_level3);
                applyScaleMatrix(starImageLarge, 1f);
                applyScaleMatrix(starImageSmall, 1f);
                break;
            }
            default:
                break;
        }
        // The large star starts at 0.5, the begin scale of a big bomb, and the small star stays
        // hidden until showRunnable.
        starImageLarge.setScaleX(0.5f);
        starImageLarge.setScaleY(0.5f);

        starImageSmall.setVisibility(View.INVISIBLE);
        starImageSmall.setScaleX(1.0f);
        starImageSmall.setScaleY(1.0f);

        // Only comboIndex 3 plays the big bomb, and only then can a combo above 1 reveal the combo
        // text. With comboIndex 3 and numberCombo 4, the text x4 shows near the end of the bounce.
        if (comboIndex == 3) {
            showScorePop(true, numberCombo > 1);
        } else {
            showScorePop(false, false);
        }
    }

    /**
     * 切换至mode 1
     */
    public void activateModeOne() {
        if (pointView == null) return;
        pointView.setShowMode(1);
        modeState.setModeOne();
    }

    /**
     * 切换至mode 0
     */
    public void activateModeZero() {
        if (pointView == null) return;
        pointView.setShowMode(0);
        modeState.setModeZero();
    }

    /**
     * 显示评分位置点
     */
    public void showPoint() {
        // The state is marked before sliding, so isShowing reports the new state even when there
        // is no point view to move.
        modeState.markShown();
        slideIn();
    }

    /**
     * 动画滑入评分位置点
     */
    public void slideIn() {
        if (pointView == null) return;
        pointView.showRect();

        int begin;
        // Secondary mode slides in from above, starting at minus the view height, and primary mode
        // slides in from below, starting at plus the height; both end at top margin 0. scoreView
        // eases from the base margins to the mode's own dimension resources, and only primary mode
        // also moves bottomView, secondaryView and footerView.
        if (isSecondaryMode()) {
            topMarginStart = baseTopMargin;
            topMarginEnd = context.getResources().getDimension(ResourceIds.DimenRes.song_point_secondary_top_margin);
            bottomMarginStart = baseBottomMargin;
            bottomMarginEnd = context.getResources().getDimension(ResourceIds.DimenRes.song_point_secondary_bottom_margin);
            begin = -pointView.getHeight();
        } else {
            topMarginStart = baseTopMargin;
            topMarginEnd = context.getResources().getDimension(ResourceIds.DimenRes.song_point_primary_top_margin);
            bottomMarginStart = baseBottomMargin;
            bottomMarginEnd = context.getResources().getDimension(ResourceIds.DimenRes.song_point_primary_bottom_margin);
            begin = pointView.getHeight();
        }
        ValueAnimator valueAnimator = ValueAnimator.ofInt(begin, 0);
        valueAnimator.setTarget(pointView);
        valueAnimator.setDuration(600).start();
        // Each frame blends every margin linearly by fraction and changes the existing layout
        // params in place, then requestLayout applies them. If gapTopStart and gapTopEnd come out
        // as 44 and 26 px, halfway through in primary mode sets the neighbours' top margins to 35.
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = animation.getAnimatedFraction();
                FrameLayout.LayoutParams params1 = (FrameLayout.LayoutParams) pointView.getLayoutParams();
                if (isSecondaryMode()) {
                    params1.topMargin = (int) animation.getAnimatedValue();
                } else {
                    params1.topMargin = (int) animation.getAnimatedValue();
                    RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) bottomView.getLayoutParams();
                    params2.bottomMargin = (int) (gapBottomStart + (gapBottomEnd - gapBottomStart) * fraction);
                    params2 = (RelativeLayout.LayoutParams) secondaryView.getLayoutParams();
                    params2.topMargin = (int) (gapTopStart + (gapTopEnd - gapTopStart) * fraction);
                    params2 = (RelativeLayout.LayoutParams) footerView.getLayoutParams();
                    params2.topMargin = (int) (gapTopStart + (gapTopEnd - gapTopStart) * fraction);

                }

                RelativeLayout.LayoutParams params3 = (RelativeLayout.LayoutParams) scoreView.getLayoutParams();
                params3.topMargin = (int) (topMarginStart + (topMarginEnd - topMarginStart) * fraction);
                params3.bottomMargin = (int) (bottomMarginStart + (bottomMarginEnd - bottomMarginStart) * fraction);

                pointView.requestLayout();
            }
        });

    }

    /**
     * 动画滑出评分位置点
     */
    public void slideOut() {
        if (pointView == null) return;
        int end;
        if (isSecondaryMode()) {
            topMarginStart = context.getResources().getDimension(ResourceIds.DimenRes.song_point_secondary_top_margin);
            topMarginEnd = baseTopMargin;
            bottomMarginStart = context.getResources().getDimension(ResourceIds.DimenRes.song_point_secondary_bottom_margin);
            bottomMarginEnd = baseBottomMargin;
            // The extra 1dp takes the view one dp past its own height, so it ends fully above its
            // slot.
            end = -pointView.getHeight() - DisplayUtils.dip2px(context, 1);
        } else {
            topMarginStart = context.getResources().getDimension(ResourceIds.DimenRes.song_point_primary_top_margin);
            topMarginEnd = baseTopMargin;
            bottomMarginStart = context.getResources().getDimension(ResourceIds.DimenRes.song_point_primary_bottom_margin);
            bottomMarginEnd = baseBottomMargin;
            end = pointView.getHeight();
        }
        // Uses the same per-frame blending as slideIn with the start and end swapped. The final
        // top margin keeps the view off its slot until the next slideIn brings it back to 0.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, end);
        valueAnimator.setTarget(pointView);
        valueAnimator.setDuration(600).start();
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = animation.getAnimatedFraction();
                FrameLayout.LayoutParams params1 = (FrameLayout.LayoutParams) pointView.getLayoutParams();
                if (isSecondaryMode()) {
                    params1.topMargin = (int) animation.getAnimatedValue();
                } else {
                    params1.topMargin = (int) animation.getAnimatedValue();
                    RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) bottomView.getLayoutParams();
                    params2.bottomMargin = (int) (gapBottomEnd + (gapBottomStart - gapBottomEnd) * fraction);
                    params2 = (RelativeLayout.LayoutParams) secondaryView.getLayoutParams();
                    params2.topMargin = (int) (gapTopEnd + (gapTopStart - gapTopEnd) * fraction);
                    params2 = (RelativeLayout.LayoutParams) footerView.getLayoutParams();
                    params2.topMargin = (int) (gapTopEnd + (gapTopStart - gapTopEnd) * fraction);
                }
                RelativeLayout.LayoutParams params3 = (RelativeLayout.LayoutParams) scoreView.getLayoutParams();
                params3.topMargin = (int) (topMarginStart + (topMarginEnd - topMarginStart) * fraction);
                params3.bottomMargin = (int) (bottomMarginStart + (bottomMarginEnd - bottomMarginStart) * fraction);

                pointView.requestLayout();
            }
        });
    }

    /**
     * 隐藏评分位置点
     */
    public void hidePoint() {
        modeState.markHidden();
        slideOut();
    }

    /** The switch of the pitch line the page shows, if it has one. */
    public interface PitchSwitch {
        void turnOn();

        void turnOff();
    }

    public PitchSwitch pitchSwitch;

    /** The lyric row the score point follows (null: none yet). */
    private String currentLyric;

    public void setCurrentLyric(String lyric) {
        currentLyric = lyric;
    }

    public boolean isShowing() {
        return modeState.isShown();
    }

    public void showLine() {
        showPoint();
    }

    public void hideLine() {
        hidePoint();
    }

    /** Shows the pitch line when hidden and hides it when shown; true when it now shows. */
    public boolean switchPanel() {
        // The result is read back from modeState after the change, so it is true once showPoint
        // has marked the point shown.
        if (isShowing()) {
            hidePoint();
        } else {
            showPoint();
        }
        return isShowing();
    }

    /** The pitch line goes above the lyric (mode 0). */
    public void showAtTop() {
        activateModeZero();
    }

    /** The pitch line goes below the lyric (mode 1). */
    public void showAtBottom() {
        activateModeOne();
    }

    /** The score of a sung row: scoreType picks the bonus stars, perfectRow the combo count. */
    public void playScoreAnimation(boolean highScore, int scoreType, int score, int perfectRow,
            Animator.AnimatorListener callback) {
        // Forwards with the arguments reordered: scoreType becomes showScore's comboIndex, and
        // perfectRow becomes its numberCombo.
        showScore(highScore, score, scoreType, perfectRow, callback);
    }

    /**
     * Moves the drawable so its bottom-right corner sits at the origin, scales it around that
     * corner, then places it at the view's bottom-right corner raised by 1dp. At scale 1, a 40 by
     * 40 drawable in a 60 by 50 view starts at x 20 and 1dp above y 10. It needs a drawable set on
     * the view and reads the view's size, which is 0 before layout.
     */
    private void applyScaleMatrix(ImageView imageView, float scale) {
        Matrix m = imageView.getImageMatrix();
        Drawable d = imageView.getDrawable();
        m.reset();
        m.postTranslate(-d.getIntrinsicWidth(), -d.getIntrinsicHeight());
        m.postScale(scale, scale);
        m.postTranslate(imageView.getWidth(), imageView.getHeight() - DisplayUtils.dip2px(pointView.getContext(), 1));
        imageView.setImageMatrix(m);
    }

    Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            // The circle fade is built once and runs from 1 to 0 in 200 ms. ListenerForwarder
            // passes its events to whatever callbackListener holds when each event fires.
            if (alphaAnimator == null) {
                PropertyValuesHolder p = PropertyValuesHolder.ofFloat("alpha", 1f, 0f);
                alphaAnimator = ObjectAnimator.ofPropertyValuesHolder(circleView, p);
                alphaAnimator.addListener(new ListenerForwarder());
            }
            alphaAnimator.setDuration(200).start();
        }
    };

    TextRevealListener updateListener = new TextRevealListener();

    private Animator.AnimatorListener fadeOutListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // The float distance is 20dp converted to pixels. The text's alpha stays 0 until
            // showScore resets it for the next high score.
            scoreText.animate().translationYBy(DisplayUtils.dip2px(KGCommonApplication.getContext(), -20)).alpha(0f).setDuration(300).start();
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    };


    /**
     * Update listener for the bounce's shrink phase; shown holds the combo flag from the latest
     * playBounce.
     */
    class TextRevealListener implements ValueAnimator.AnimatorUpdateListener {
        public boolean shown;

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            float fraction = animation.getAnimatedFraction();
            if (shown) {
                if (fraction > 0.8f) {
                    comboText.setVisibility(View.VISIBLE);
                }
            }
        }
    }


    private Runnable showRunnable = new Runnable() {
        @Override
        public void run() {
            // The small star appears fully transparent, then grows from scale 1 to 2 over 340 ms
            // on a decelerating curve.
            starImageSmall.setVisibility(View.VISIBLE);
            starImageSmall.setAlpha(0f);
            if (fadeAnimator == null) {
                fadeAnimator = ValueAnimator.ofFloat(0, 1);
                fadeAnimator.setInterpolator(new DecelerateInterpolator());
                fadeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float progress = (float) animation.getAnimatedValue();
                        starImageSmall.setScaleX(1 + progress);
                        starImageSmall.setScaleY(1 + progress);
                        // Alpha stays 1 for the first 5% of progress, then follows (1 - progress)
                        // / 0.9. That gives 0.5 at progress 0.55 and 0 at the end.
                        if (progress <= 0.05f) {
                            starImageSmall.setAlpha(1f);
                        } else {
                            starImageSmall.setAlpha((1 - progress) / 0.9f);
                        }
                    }
                });
            }
            fadeAnimator.setDuration(340);
            fadeAnimator.start();
        }
    };

    /**
     * Reads callbackListener at each event, so a listener replaced by showScore gets the events of
     * later fades, and a null listener drops them.
     */
    private class ListenerForwarder implements Animator.AnimatorListener {
        @Override
        public void onAnimationStart(Animator animation) {
            if (callbackListener != null) {
                callbackListener.onAnimationStart(animation);
            }
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if (callbackListener != null) {
                callbackListener.onAnimationEnd(animation);
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            if (callbackListener != null) {
                callbackListener.onAnimationCancel(animation);
            }
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
            if (callbackListener != null) {
                callbackListener.onAnimationRepeat(animation);
            }
        }
    }

}

/*
 * Shows the score result of a recording in a dialog. bindScoreCollect passes the collected line
 * scores to showScore, which either shows an empty layout or does the full result. For a result it
 * counts line grades in key order, finds the longest run of perfect lines, fills the level text,
 * icon and total, and sets spacing by score level. For S, SS and SSS it also switches the window
 * animation, lifts the window, spins the light image without end and flags a particle burst that
 * show starts 100 ms later. The single-word button reports choice 0 to the listener, the other
 * controls only dismiss, and stopAnimations cancels the rotation and the particles.
 */
package com.zaltatro.ktv.android.record.dialog;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.NetworkUtils2;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.animation.leonids.ParticleSystem;
import com.zaltatro.ktv.android.common.dialog.KtvBaseDialog;
import com.zaltatro.ktv.android.record.entity.SongScoreCollectEntity;
import com.zaltatro.ktv.android.record.entity.SongScoreEntity;
import com.zaltatro.ktv.android.record.helper2.SongScoreHelper;
import com.zaltatro.ktv.statistics.KtvStatistics;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public class ScoreResultDialog extends KtvBaseDialog implements View.OnClickListener {

    /**
     * Only showScore sets this, for the top levels, and it is read when the delayed startParticles
     * runs. A bind made before that task runs therefore decides whether particles appear.
     */
    private boolean showParticles = false;

    private Button singleWordButton;
    private Button cancelButton;

    private RelativeLayout outsideLayout;
    private RelativeLayout levelLayout;

    /**
     * Optional. With no listener set, the single-word button still dismisses but reports nothing.
     */
    private OnGradeChosenListener listener;

    private View rootView;
    private View resultLayout;
    private View emptyLayout;
    private ImageView closeImage;
    private ImageView levelIcon;
    private ImageView lightImage;
    private ImageView particleAnchor;
    private TextView perfectCountText, commonCountText, goodCountText, incompleteTipText, levelTipsText, scoreCountText, comboText;

    private ParticleSystem particleSystem;
    private ObjectAnimator rotateAnimator;

    private RelativeLayout headerLayout;
    private RelativeLayout resultTopLayout;

    private Context context;
    private Activity mActivity;

    public interface OnGradeChosenListener {
        public void onGradeChosen(int type);
    }

    public void setListener(OnGradeChosenListener l) {
        this.listener = l;
    }

    public ScoreResultDialog(Context ctx, Activity mAct) {
        super(ctx);
        this.context = ctx;
        this.mActivity = mAct;
    }

    @Override
    protected View getContentView(LayoutInflater inflater) {
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.mz, null);
        initViews();
        applyWindowAnimation(R.style.e);
        return rootView;
    }

    /**
     * Replaces the window animation style and centers the window. showScore calls this again with
     * a second style for the top levels, which overrides the style set when the content view was
     * built.
     */
    private void applyWindowAnimation(int styleId) {
        Window mWindow = getWindow();
        mWindow.setWindowAnimations(styleId);
        WindowManager.LayoutParams wl = mWindow.getAttributes();
        wl.gravity = Gravity.CENTER;
        mWindow.setAttributes(wl);
    }

    @Override
    public void show() {
        super.show();
        // The animator exists only after a top-level bind, and showScore may already have started
        // it, so here it is started only when it is not running.
        if (rotateAnimator != null && !rotateAnimator.isRunning()) {
            rotateAnimator.start();
        }
        // Particles start 100 ms after show, in a task posted through the level icon, so the
        // particle parent and anchor are looked up once the dialog is showing.
        levelIcon.postDelayed(new Runnable() {

            @Override
            public void run() {
                startParticles();
            }
        }, 100);
    }

    /**
     * Caches every view that showScore touches and sends the four tappable views to onClick. The
     * score label is only made bold, and the combo text stays hidden until a streak of two or more
     * perfect lines is found.
     */
    private void initViews() {
        this.resultLayout = this.rootView.findViewById(R.id.bcb);
        this.emptyLayout = this.rootView.findViewById(R.id.bd1);
        this.singleWordButton = (Button) rootView.findViewById(R.id.bcr);
        this.cancelButton = (Button) rootView.findViewById(R.id.bcs);
        this.outsideLayout = (RelativeLayout) rootView.findViewById(R.id.bd5);
        this.closeImage = (ImageView) rootView.findViewById(R.id.bd6);
        this.levelIcon = (ImageView) rootView.findViewById(R.id.bcv);
        TextView Score = (TextView) rootView.findViewById(R.id.bcz);
        this.levelTipsText = (TextView) rootView.findViewById(R.id.bcx);
        this.scoreCountText = (TextView) rootView.findViewById(R.id.bd0);
        this.levelLayout = (RelativeLayout) rootView.findViewById(R.id.bcc);
        this.headerLayout = (RelativeLayout) rootView.findViewById(R.id.bcd);
        this.resultTopLayout = (RelativeLayout) rootView.findViewById(R.id.bcf);
        this.lightImage = (ImageView) rootView.findViewById(R.id.bct);
        this.particleAnchor = (ImageView) rootView.findViewById(R.id.bcu);
        Score.getPaint().setFakeBoldText(true);
        this.perfectCountText = (TextView) rootView.findViewById(R.id.bcj);
        this.comboText = (TextView) rootView.findViewById(R.id.bci);
        this.comboText.setVisibility(View.GONE);
        this.commonCountText = (TextView) rootView.findViewById(R.id.bcp);
        this.goodCountText = (TextView) rootView.findViewById(R.id.bcm);
        this.incompleteTipText = (TextView) rootView.findViewById(R.id.bcw);
        this.singleWordButton.setOnClickListener(this);
        this.cancelButton.setOnClickListener(this);
        this.outsideLayout.setOnClickListener(this);
        this.closeImage.setOnClickListener(this);
    }

    /**
     * A null collection closes the dialog if it is showing and changes no views. Otherwise its
     * average, total and per-line map go to showScore.
     */
    public void bindScoreCollect(SongScoreCollectEntity scoreCollect) {
        if (scoreCollect == null) {
            if (this.isShowing()) {
                this.dismiss();
            }
            return;
        }

        boolean isCompleteRecord = scoreCollect.getIsCompleteRecord();

        this.showScore(scoreCollect.getAverageScore(), scoreCollect.getScoreCount(), scoreCollect.getScoreMap(), isCompleteRecord);
    }

    private void showScore(float averageScore, int score, Map<Integer, SongScoreEntity> scoreMap, boolean isCompleteRecord) {
        RelativeLayout.LayoutParams scoreLayoutParams = (RelativeLayout.LayoutParams) closeImage.getLayoutParams();
        // A zero total, a null map or an empty map all count as not sung at all. The empty layout
        // replaces the result layout, and the close image gets a 10 dp top margin and its own
        // background.
        if (score == 0 || scoreMap == null || scoreMap.size() == 0) {
            // 完全没成唱
            this.resultLayout.setVisibility(View.GONE);
            this.emptyLayout.setVisibility(View.VISIBLE);
            scoreLayoutParams.topMargin = DisplayUtils.dipToPx(context, 10);
            closeImage.setBackgroundResource(R.drawable.pf);
        } else {// 成唱
            int perfectNum = 0;
            int goodNum = 0;
            int commonNum = 0;
            boolean isCombo = false;

            int currentStreakPerfectNum = 0;
            int maxStreakPerfectNum = 0;

            if (DebugLog.isDebug) {
                DebugLog.logDebug("###completeRecord:" + isCompleteRecord);
            }
            if (!isCompleteRecord) {
                incompleteTipText.setVisibility(View.VISIBLE);
            }
            // 按 key 排序
            Map<Integer, SongScoreEntity> parsedScoreMap = new TreeMap<Integer, SongScoreEntity>();
            // Copying into the TreeMap makes the next loop visit lines in ascending key order,
            // whatever order the given map iterates in. The streak counting depends on that order.
            Iterator<Map.Entry<Integer, SongScoreEntity>> it = scoreMap.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<Integer, SongScoreEntity> cur = it.next();
                parsedScoreMap.put(cur.getKey(), cur.getValue());
            }

            Iterator<Map.Entry<Integer, SongScoreEntity>> it2 = parsedScoreMap.entrySet()
                    .iterator();
            while (it2.hasNext()) {
                SongScoreEntity cur = it2.next().getValue();
                // A null entry is skipped without resetting isCombo, so the perfect lines on
                // either side of it count as one streak.
                if (cur == null) {
                    continue;
                }
                int curScore = cur.getScore();
                // The grades are: above 90 is perfect, 81 to 90 is good and 61 to 80 is common. A
                // score of 60 or below counts in none of them but still breaks a perfect streak.
                if (curScore > 90) {
                    perfectNum++;
                    // A perfect line after a break opens a new run: the finished run is first
                    // compared with the best, then the count restarts at 1. Example with scores
                    // 95, 92, 70, 99 in key order: the runs are 2 and 1, and the 2 becomes the
                    // best when 99 opens its run.
                    if (!isCombo) {
                        isCombo = true;
                        if (currentStreakPerfectNum > maxStreakPerfectNum) {
                            maxStreakPerfectNum = currentStreakPerfectNum;
                        }
                        currentStreakPerfectNum = 1;
                    } else {
                        // 属于连续的完美
                        currentStreakPerfectNum++;
                    }
                } else {
                    isCombo = false;
                    if (curScore > 80) {
                        goodNum++;
                    } else if (curScore > 60) {
                        commonNum++;
                    }
                }
            }
            // The last run is never closed inside the loop, so it is compared here. With scores
            // 95, 96, 97 the best becomes 3 only at this point.
            if (currentStreakPerfectNum > maxStreakPerfectNum) {
                maxStreakPerfectNum = currentStreakPerfectNum;
            }
            // One perfect line is not a combo. Two or more in a row show the combo text with the
            // run length.
            if (maxStreakPerfectNum > 1) {
                comboText.setVisibility(View.VISIBLE);
                comboText.setText(mContext.getString(R.string.w_, maxStreakPerfectNum));
            }
            // A zero count leaves whatever text the layout already holds.
            if (perfectNum > 0) {
                perfectCountText.setText("" + perfectNum);
            }
            if (goodNum > 0) {
                goodCountText.setText("" + goodNum);
            }
            if (commonNum > 0) {
                commonCountText.setText("" + commonNum);
            }
            resultLayout.setVisibility(View.VISIBLE);

            emptyLayout.setVisibility(View.GONE);
            // The level text, the icon and the level enum all come from the average score, while
            // the number shown is the total passed in.
            String ktTips = SongScoreHelper.getLevelTipsText(context, averageScore);
            levelTipsText.setText(ktTips);
            int iconResId = SongScoreHelper.getLevelForIconRest(averageScore);
            levelIcon.setImageResource(iconResId);
            scoreCountText.setText(score + "");
            RelativeLayout.LayoutParams spacingResultTopParams;
            RelativeLayout.LayoutParams spacingLevelParams;
            RelativeLayout.LayoutParams layLevelStatisticMarginTopParams;
            RelativeLayout.LayoutParams scoreResultMarginTopParams;
            RelativeLayout.LayoutParams ktbgLayoutParams;
            // These spacing values start at 0 and change only in the level branches below, so a
            // level that matches none of the branches keeps all zeros.
            int sPaddingTop = 0;
            int ssHerdTopMarginResult = 0;
            int ssTipTextMarginBottom = 0;
            int cPaddingTop = 0;
            int cPadding = 0;
            int spPadding = 0;
            final SongScoreHelper.ScoreLevel mScoreLevelEnum = SongScoreHelper.getScoreLevelEnum(averageScore);

            // Level C sets its level and header backgrounds, a header 173 dp high, the icon 48 dp
            // down and a 7 dp margin under the tip.
            if (mScoreLevelEnum == SongScoreHelper.ScoreLevel.C) {
                sPaddingTop = DisplayUtils.dipToPx(context, 10);
                this.levelLayout.setBackgroundResource(R.drawable.f8);
                this.headerLayout.setBackgroundResource(2131559110);
                spPadding = 0;
                cPadding = DisplayUtils.dipToPx(context, 173);
                cPaddingTop = DisplayUtils.dipToPx(context, 48);
                ssTipTextMarginBottom = DisplayUtils.dipToPx(context, 7);
            } else if (mScoreLevelEnum == SongScoreHelper.ScoreLevel.A || mScoreLevelEnum == SongScoreHelper.ScoreLevel.B) {
                sPaddingTop = DisplayUtils.dipToPx(context, 10);
                this.levelLayout.setBackgroundResource(R.drawable.f7);
                lightImage.setVisibility(View.VISIBLE);
                lightImage.setImageResource(R.drawable.a45);
                cPadding = DisplayUtils.dipToPx(context, 173);
                cPaddingTop = DisplayUtils.dipToPx(context, 48);
                ssTipTextMarginBottom = DisplayUtils.dipToPx(context, 7);
                spPadding = 0;
            } else if (mScoreLevelEnum == SongScoreHelper.ScoreLevel.S || mScoreLevelEnum == SongScoreHelper.ScoreLevel.SS || mScoreLevelEnum == SongScoreHelper.ScoreLevel.SSS) {
                lightImage.setVisibility(View.VISIBLE);
                lightImage.setImageResource(R.drawable.a49);
                applyWindowAnimation(R.style.f);
                showParticles = true;

                // The animator is built once per dialog and does one turn every 4000 ms at
                // constant speed, repeating until stopAnimations cancels it. A repeat bind keeps
                // the existing animator.
                if (rotateAnimator == null) {
                    rotateAnimator = ObjectAnimator.ofFloat(lightImage, "rotation", 0, 360);
                    rotateAnimator.setDuration(4000);
                    rotateAnimator.setInterpolator(new LinearInterpolator());
                    rotateAnimator.setRepeatMode(ValueAnimator.RESTART);
                    rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
                    rotateAnimator.start();
                }

                sPaddingTop = DisplayUtils.dipToPx(context, 68);
                cPadding = DisplayUtils.dipToPx(context, 289);
                cPaddingTop = DisplayUtils.dipToPx(context, 106);
                // The negative margin pulls the result top layout 58 dp upward.
                ssHerdTopMarginResult = -DisplayUtils.dipToPx(context, 58);
                ssTipTextMarginBottom = DisplayUtils.dipToPx(context, 65);
                spPadding = DisplayUtils.dipToPx(context, 58);
                Window source = getWindow();
                WindowManager.LayoutParams scoreResultWp = source.getAttributes();
                source.setGravity(Gravity.CENTER);
                // With center gravity, a negative y moves the window up, here by 40 sp converted
                // to pixels.
                scoreResultWp.y = -NetworkUtils2.spToPx(mContext, 40);
                source.setAttributes(scoreResultWp);
            }

            // Applies the chosen spacing in one place for every level: close image margin, result
            // top margin, tip margin, icon margin, level layout margins and header height.
            scoreLayoutParams.topMargin = sPaddingTop;
            spacingResultTopParams = (RelativeLayout.LayoutParams) this.resultTopLayout.getLayoutParams();
            spacingResultTopParams.topMargin = ssHerdTopMarginResult;
            spacingLevelParams = (RelativeLayout.LayoutParams) this.levelTipsText.getLayoutParams();
            spacingLevelParams.bottomMargin = ssTipTextMarginBottom;
            scoreResultMarginTopParams = (RelativeLayout.LayoutParams) levelIcon.getLayoutParams();
            scoreResultMarginTopParams.topMargin = cPaddingTop;
            layLevelStatisticMarginTopParams = (RelativeLayout.LayoutParams) this.levelLayout.getLayoutParams();
            ktbgLayoutParams = (RelativeLayout.LayoutParams) this.headerLayout.getLayoutParams();
            layLevelStatisticMarginTopParams.topMargin = spPadding;
            layLevelStatisticMarginTopParams.bottomMargin = spPadding;
            ktbgLayoutParams.height = cPadding;
        }

    }

    /**
     * Builds a system of up to 14 particles from one drawable, each living 800 ms, added to the
     * view group found by id. Each particle gets a random scale from 0.7 to 1.3, a random speed
     * and spin, and fades out on an accelerating curve.
     */
    private void createParticleSystem() {
        particleSystem = new ParticleSystem(mActivity, 14, R.drawable.a43, 800);
        particleSystem.setParentViewGroup((ViewGroup) findViewById(R.id.bce));
        particleSystem.setScaleRange(0.7f, 1.3f);
        particleSystem.setSpeedRange(0.1f, 0.25f);
        particleSystem.setAcceleration(0.0001f, 90);
        particleSystem.setRotationSpeedRange(90, 180);
        particleSystem.setFadeOut(1000, new AccelerateInterpolator());
    }

    private void startParticles() {
        // Only the top levels set the flag. Each call builds a fresh system, which emits from the
        // anchor image at a rate of 2000 per second.
        if (showParticles) {
            createParticleSystem();
            particleSystem.emit(particleAnchor, 2000);
        }
    }

    private void stopParticles() {
        if (particleSystem != null) {
            particleSystem.cancel();
        }
    }

    /**
     * Cancels the rotation if it is running, and the particle system if one was created. A later
     * show starts the rotation again, and the particles again if the flag is still set.
     */
    public void stopAnimations() {
        if (rotateAnimator != null && rotateAnimator.isRunning()) {
            rotateAnimator.cancel();
        }
        stopParticles();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The single-word choice logs its event and reports type 0 only when a listener is set,
        // and it dismisses either way.
        if (id == R.id.bcr) {
            if (listener != null) {
                KtvStatistics.onEvent(mContext, "ktv_click_grade_toast_singleword");
                listener.onGradeChosen(0);
            }
            this.dismiss();

        } else if (id == R.id.bcs || id == R.id.bd5 || id == R.id.bd6) {
            this.dismiss();
        }
    }
}

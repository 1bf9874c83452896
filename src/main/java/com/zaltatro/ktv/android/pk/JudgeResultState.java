/*
 * Shows the end-of-PK result screen. bindData shows both scores and a looping score animation, and
 * the onResultReady hook submits the result detail through PkRequests. On a successful response,
 * submitPkResult updates the shared userRank on pkMainFragment for any non-draw, posts it on
 * EventBus, and swaps the score animation for the replay and publish buttons and the versus view.
 * It then hands the response to showResult for the rank and star animations. publishWork depends
 * on that submission because it reads the stored response, and replay finishes the main fragment.
 */
package com.zaltatro.ktv.android.pk;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.zaltatro.android.app.player.utils.ViewUtils;
import com.zaltatro.android.child.content.base.BaseResponse;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.statistics.tracker.StatTracker;
import com.zaltatro.common.statistics.tracker.event.StatEvent;
import com.zaltatro.common.statistics.tracker.event.StatKeys;
import com.zaltatro.common.utils.DimenUtils;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.LogUtils;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.fanxing.shortvideo.common.listener.AnimatorEndListener;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.util.JsonUtils;
import com.zaltatro.ktv.android.pk.bean.SubmitPkResult;
import com.zaltatro.ktv.android.pk.network.PkRequests;
import com.zaltatro.ktv.android.pk.widget.PkInfoDetailLayout;
import com.zaltatro.ktv.android.pk.widget.PkLevelStarView;
import com.zaltatro.ktv.android.pk.widget.PkResultVersusView;
import com.zaltatro.ktv.framework.common.util.BrowserUtils;

import de.greenrobot.event.EventBus;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class JudgeResultState extends BasePkFragment implements View.OnClickListener {
    private PkResultVersusView versusView;
    private LottieAnimationView scoreAnimView;
    private ImageView rankIconView;
    private TextView rankLevelText;
    private PkLevelStarView levelStarView;
    /**
     * Read again from pkMainFragment in bindData and in loadJudgeResult, so the detail submitted
     * is the latest result info.
     */
    private ChildPkMainFragment.PkResultInfo pkParams;
    private TextView scoreText;
    /**
     * Set only by a successful submission. publishWork reads its sing id and record id.
     */
    private SubmitPkResult submitResult;
    private TextView replayButton;
    private TextView publishButton;
    private LottieAnimationView resultAnimView;
    private LottieAnimationView flowerAnimView;
    /**
     * Computed in submitPkResult before userRank is overwritten, since the previous level is gone
     * afterwards.
     */
    private boolean rankDowngraded;

    @Override
    protected void initViews() {
        super.initViews();
        publishButton = rootView.findViewById(ResourceIds.ViewIds.publish_button);
        replayButton = rootView.findViewById(ResourceIds.ViewIds.replay_button);
        versusView = rootView.findViewById(ResourceIds.ViewIds.versus_view);
        versusView.setOnClickListener(this);
        scoreAnimView = rootView.findViewById(ResourceIds.ViewIds.score_anim);
        scoreAnimView.setImageAssetsFolder("pk_judge_score_images");
        scoreAnimView.setAnimation("pk_judge_score.json");
        // Loops until a successful submission cancels and hides it, covering the wait for the
        // server.
        scoreAnimView.setRepeatCount(LottieDrawable.INFINITE);
        rankIconView = rootView.findViewById(ResourceIds.ViewIds.rank_icon);
        rankIconView.setOnClickListener(this);
        rankLevelText = rootView.findViewById(ResourceIds.ViewIds.rank_level_text);
        levelStarView = rootView.findViewById(ResourceIds.ViewIds.level_star_view);
        publishButton.setOnClickListener(this);
        replayButton.setOnClickListener(this);
        resultAnimView = rootView.findViewById(ResourceIds.ViewIds.result_anim);
        scoreText = rootView.findViewById(ResourceIds.ViewIds.score_text);
    }

    @Override
    protected void bindData(Object params) {
        super.bindData(params);
        pkMainFragment.resultDelegate.setContentVisible(false);
        ViewUtils.showViews(new View[]{scoreAnimView, scoreText});
        pkParams = pkMainFragment.getResultInfo();
        versusView.setScores(pkParams.averageScore, pkParams.rivalScore);
        pkMainFragment.pkPresenter.showScore(scoreText);
        scoreAnimView.playAnimation();
        // Clearing FLAG_KEEP_SCREEN_ON lets the screen turn off again here. Any exception from the
        // host window is logged, not thrown.
        try {
            getHostActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } catch (Exception e) {
            LogUtils.e(e);
        }
    }

    /**
     * Submission starts only from this hook, not from bindData, so the score animation keeps
     * looping until this runs and the request answers.
     */
    protected void onResultReady() {
        loadJudgeResult();
    }

    private void loadJudgeResult() {
        pkParams = pkMainFragment.getResultInfo();
        if (LogUtils.isDebug) {
            LogUtils.d("JudgeResultState", JsonUtils.getGson().toJson(pkParams));
        }
        submitPkResult();
    }

    private void showResult(final SubmitPkResult result) {
        // A null result leaves the screen as bindData set it.
        if (result == null) {
            return;
        }
        boolean isWin = result.getResult() == 1;

        ViewUtils.showViews(new View[]{rankIconView, rankLevelText, levelStarView, resultAnimView});
        // For 1000 ms the rank icon scales from 1.5 down to 0.9 and back to 1 while the stars fade
        // in. The current star animation starts only after that ends.
        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(levelStarView, "alpha", 0f, 1f);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(rankIconView, "scaleX", 1.5f, 0.9f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(rankIconView, "scaleY", 1.5f, 0.9f, 1f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(scaleX, scaleY, fadeIn);
        animatorSet.setDuration(1000);
        animatorSet.start();
        animatorSet.addListener(new AnimatorEndListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                levelStarView.playCurStarAnimation();
            }
        });
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) resultAnimView.getLayoutParams();
        // Result codes are 1 for a win, -1 for a loss and 0 for a draw. Any other code matches no
        // branch and leaves the animation and level text as they were. A loss uses a 10 dp top
        // margin, against 23.5 dp for the others.
        if (result.getResult() == 1) {
            resultAnimView.setImageAssetsFolder("pk_judge_win_images");
            resultAnimView.setAnimation("pk_judge_win.json");
            layoutParams.topMargin = DimenUtils.dip2px(23.5f);
            rankLevelText.setText(result.getRankLevelName());
        } else if (result.getResult() == -1) {
            layoutParams.topMargin = DimenUtils.dip2px(10);
            resultAnimView.setImageAssetsFolder("pk_judge_lose_images");
            resultAnimView.setAnimation("pk_judge_lose.json");
            rankLevelText.setText(result.getRankLevelName());
        } else if (result.getResult() == 0) {
            layoutParams.topMargin = DimenUtils.dip2px(23.5f);
            resultAnimView.setImageAssetsFolder("pk_judge_dual_images");
            resultAnimView.setAnimation("pk_judge_dual.json");
            // A draw takes the level name from userRank, which submitPkResult leaves unchanged for
            // a draw.
            rankLevelText.setText(pkMainFragment.userRank.rank_level_name);
        }


        resultAnimView.setRepeatCount(0);

        if (isWin) {
            // The flower view is looked up and shown only on a win.
            flowerAnimView = rootView.findViewById(ResourceIds.ViewIds.flower_anim);
            flowerAnimView.setVisibility(View.VISIBLE);
            flowerAnimView.setImageAssetsFolder("pk_judge_flower_images");
            flowerAnimView.setAnimation("pk_judge_win_flower.json");
            flowerAnimView.setRepeatCount(0);
            flowerAnimView.playAnimation();
        }
        // Cancelling first means a repeated call, such as the debug resubmit from the rank icon,
        // starts the result animation afresh.
        resultAnimView.cancelAnimation();
        resultAnimView.playAnimation();

        rankIconView.setImageResource(PkRankUtils.getRankValue(result.getRankLevel(), false));
        // For a non-draw, submitPkResult has already copied result's rank level into userRank
        // before this runs, so the comparison was made there against the previous level.
        boolean isDowngrade = rankDowngraded;
        if (isDowngrade) {
            // The star view runs this on a downgrade, setting the level text to the new result's
            // name.
            levelStarView.setOnDownGradeRunnable(new Runnable() {
                @Override
                public void run() {
                    rankLevelText.setText(result.getRankLevelName());
                }
            });
        }
        boolean isDual = result.getResult() == 0;
        PkLevelStarView.StarConfig config = levelStarView.getConfig();
        config.baseCount = pkMainFragment.userRank.getLevelStarTotalNum();
        // Non-draw results take the star position from the response, floored at 0: levelStarNum 3
        // gives 2 and 0 gives 0. A draw keeps the user's current position.
        config.currentLevel = isDual ? pkMainFragment.userRank.level_star_num - 1 : Math.max(result.getLevelStarNum() - 1, 0);
        // direction carries the raw result code, so 1, -1 or 0.
        config.direction = result.getResult();
        config.levelStarTotal = isDual ? pkMainFragment.userRank.getLevelStarTotalNum() : result.getLevelStarTotalNum();
        config.change = isDual ? 0 : result.getRankLevel() - pkMainFragment.userRank.rank_level;
        config.nextLevel = isDual ? pkMainFragment.userRank.rank_level : result.getRankLevel();
        config.starNum = isDual ? pkMainFragment.userRank.star_num : result.getStarNum();
        config.totalStars = pkMainFragment.userRank.star_num;
        levelStarView.setConfig(config);
    }

    private void submitPkResult() {
        // Without a network, error dialog 2 is shown and no request is made.
        if (!NetworkUtils.isNetworkConnected(KGCommonApplication.getContext())) {
            pkMainFragment.showErrorDialog(2);
            return;
        }
        // The request runs on the io scheduler and its callbacks run on the main thread, where the
        // views are touched.
        PkRequests.submitPk(pkParams.getDetail())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponse<SubmitPkResult>>() {
                    @Override
                    public void call(BaseResponse<SubmitPkResult> response) {
                        // Only a non-null, successful response with data counts. Anything else
                        // shows error dialog 3, as a thrown error does below.
                        if (response != null && response.isSuccess() && response.data != null) {
                            pkMainFragment.scoreSubmitted = true;
                            final SubmitPkResult result = response.data;
                            submitResult = result;
                            // Example: a previous rank level of 5 and a returned level of 4 give
                            // -1, which is a downgrade. A draw computes this too but keeps
                            // userRank.
                            rankDowngraded = submitResult.getRankLevel() - pkMainFragment.userRank.rank_level < 0;
                            if (submitResult.getResult() != 0) { //非平手
                                pkMainFragment.userRank.rank_level = submitResult.getRankLevel();
                                pkMainFragment.userRank.rank_level_name = submitResult.getRankLevelName();
                                pkMainFragment.userRank.star_num = submitResult.getStarNum();
                                pkMainFragment.userRank.upgrade_star_num = submitResult.getUpgradeStarNum();
                                pkMainFragment.userRank.level_star_num = submitResult.getLevelStarNum();
                                // The detail layout may be absent from this view tree, hence the
                                // null check. When present it is refreshed from the updated
                                // userRank.
                                PkInfoDetailLayout pkInfoDetailLayout = rootView.findViewById(ResourceIds.ViewIds.pk_info_detail_layout);
                                if (pkInfoDetailLayout != null) {
                                    pkInfoDetailLayout.setParams(PkInfoDetailLayout.RankUserInfo.fromRankBean(pkMainFragment.userRank));
                                }
                            }
                            // userRank is posted for draws as well, with its values unchanged.
                            EventBus.getDefault().post(pkMainFragment.userRank);
                            scoreText.setText(String.valueOf(100));
                            scoreAnimView.cancelAnimation();
                            scoreAnimView.setVisibility(View.GONE);
                            scoreText.setVisibility(View.GONE);
                            // This is the only place in this class that shows the buttons and
                            // versus view, and it runs after submitResult is set.
                            ViewUtils.showViews(new View[]{replayButton, publishButton, versusView});
                            versusView.playScoreAnimation();
                            showResult(result);
                        } else {
                            pkMainFragment.showErrorDialog(3);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (LogUtils.isDebug) {
                            LogUtils.e(throwable);
                        }
                        pkMainFragment.showErrorDialog(3);
                    }
                });

    }

    private void publishWork() {
        // The content is shown while the release request runs and hidden again on success, failure
        // or error.
        pkMainFragment.setContentVisible(true);
        PkRequests.releasePk(submitResult.getUserSingId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponse>() {
                    @Override
                    public void call(BaseResponse response) {
                        pkMainFragment.setContentVisible(false);
                        if (response.isSuccess()) {
                            // The page URL ends with the record id from the submitted result, and
                            // the page opens with its title bar hidden.
                            String url = "https://activity.music.example/match/v-81c9f8c0/record.html?ft&isHideTitleBar=1&from=select&rid="
                                    + submitResult.getRecordId();
                            Bundle bundle = new Bundle();
                            bundle.putString("web_url", url);
                            bundle.putBoolean("is_hide_titlebar", true);
                            bundle.putBoolean("felxo_fragment_has_playing_bar", false);
                            BrowserUtils.openUrl(url, bundle, true);

                        } else {
                            // The failure toast includes the response's error text, while the
                            // throwable path shows the toast without it.
                            ToastUtils.showToast(KGCommonApplication.getContext(), "发布失败:" + response.error);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        pkMainFragment.setContentVisible(false);
                        LogUtils.e(throwable);
                        ToastUtils.showToast(KGCommonApplication.getContext(), "发布失败");
                    }
                });
    }


    @Override
    protected void onDetach() {
        super.onDetach();
        // Hiding these on detach means a later attach starts without them until another submission
        // succeeds.
        ViewUtils.hideViews(new View[]{publishButton, replayButton, versusView});
    }

    @Override
    public void onClick(View v) {
        // Rapid repeat clicks are dropped before any branch runs.
        if (DisplayUtils.isFastClick()) {
            return;
        }
        if (v == replayButton) {
            pkMainFragment.finish();

            StatTracker.track(new StatEvent(StatKeys.PK_RESULT_CLICK).setParam("svar1", "再来一局"));
        } else if (v == versusView) {
            versusView.playScoreAnimation();
        } else if (v == rankIconView) {
            // In debug builds only, the rank icon resubmits the result, rerunning the whole
            // success path and showResult.
            if (LogUtils.isDebug) {
                submitPkResult();
            }
        } else if (v == publishButton) {
            publishWork();
            StatTracker.track(new StatEvent(StatKeys.PK_RESULT_CLICK).setParam("svar1", "发布作品"));
        }
    }

}

/*
 * Drives the panel that shows a player's PK (head-to-head) result, or shows a matching animation
 * while no opponent is known yet. The constructor binds all views and sets their starting
 * visibility, then registers a `PkMatchingDelegate` on the same root so it follows the fragment's
 * lifecycle. `updateMatchInfo` stores the match settings and may fetch canvass (vote-gathering)
 * data in the background, and `setHintTexts` fills in the waiting text. `showMatchResult` then
 * switches between the no-opponent and matched layouts. In the matched layout it animates both
 * scores and the blood bar, lays out judge avatars once their width is known, and may play a
 * share-button prompt once per result day. Previous scores and share-prompt counts persist in
 * `ConfigManager`, so later calls animate only from the last values shown.
 */
package com.zaltatro.ktv.android.match.helper;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.utils.NetworkUtils2;
import com.zaltatro.common.utils.TimeFormat;
import com.zaltatro.dto.sing.match.CanvassInfoList;
import com.zaltatro.dto.sing.match.MatchInfo;
import com.zaltatro.dto.sing.match.MatchMatchingEntity;
import com.zaltatro.dto.sing.match.MyCompetitionResultEntity;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.account.AccountManager;
import com.zaltatro.ktv.android.common.delegate.BaseDelegate;
import com.zaltatro.ktv.android.common.widget.BloodView;
import com.zaltatro.ktv.android.common.widget.MultiScrollNumber;
import com.zaltatro.ktv.android.match.activity.JudgeListFragment;
import com.zaltatro.ktv.android.match.dialog.CanvassDialog;
import com.zaltatro.ktv.android.playopus.PlayOpusFragment;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.contest.CanvassInfoRequest;
import com.zaltatro.ktv.avatar.AvatarBinder;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.util.click.ClickFilter;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;
import com.zaltatro.ktv.framework.common.util.ConfigManager;
import com.zaltatro.ktv.framework.common.util.KtvFontUtils;
import com.zaltatro.ktv.framework.common.util.TimeUtils;

import java.util.ArrayList;
import java.util.Date;

/**
 * PK结果面板
 */
public class MatchResultPanel extends BaseDelegate implements View.OnClickListener{
    private KtvBaseFragment fragment;
    private Activity activity;
    private TextView titleText;

    private View pendingView;
    private TextView matchTitleText;
    private View headerView;
    private TextView waitingHintText;
    private ImageView backgroundImage;

    private TextView noOpponentText;
    private View matchedContent;
    private View myPlayerView;
    private TextView myNameText;
    private View opponentPlayerView;
    private TextView opponentNameText;
    private MultiScrollNumber myScoreNumber;
    private MultiScrollNumber opponentScoreNumber;
    private View resultContainer;
    private MatchMatchingEntity matchEntity;

    private View honorContainer;
    private LinearLayout judgeAvatarLayout;
    private TextView judgeSummaryText;
    private TextView noJudgeText;

    private Typeface scoreTypeface;
    /**
     * 血条
     */
    private BloodView bloodView;
    private View loadingContainer;
    private View matchingView;
    private PkLoadingAnimator matchingAnimator;
    private TextView waitingText;
    private PkMatchingDelegate scoreListener;
    private MatchInfo matchInfo;
    private View shareButton;
    private CanvassInfoList canvassInfo;

    public MatchResultPanel(KtvBaseFragment fragment, View root) {
        super(fragment);

        this.fragment = fragment;
        this.activity = fragment.getActivity();

        // Views are bound before the delegate and the click listeners, because
        // `bindClickListeners` dereferences the bound views.
        bindViews(root);
        if (fragment != null) {
            scoreListener = new PkMatchingDelegate(fragment);
            scoreListener.bindViews(root);
            fragment.registerDelegate(scoreListener);
        }
        bindClickListeners();
    }

    public void updateMatchInfo(MatchInfo matchInfo) {
        this.matchInfo = matchInfo;
        // A null `matchInfo` does not return here, so the canvass request still goes out; only an
        // explicit switch value of 0 skips it.
        if (matchInfo != null && matchInfo.getCanvassSwitch() == 0) {
            return;
        }
        //请求拉票奖励信息
        if (AccountManager.getPlayerId() != 0) {
            CanvassInfoRequest canvassInfoRequest = new CanvassInfoRequest(activity);
            canvassInfoRequest.request(AccountManager.getPlayerId(), new CanvassInfoRequest.CanvassInfoListener() {
                @Override
                public void onSuccess(CanvassInfoList canvassInfoList) {
                    // The stored list is passed to the canvass dialog only if this callback has
                    // run before the share button is clicked; a failed request is ignored.
                    canvassInfo = canvassInfoList;
                }

                @Override
                public void onFail(int what, String error, ProtocolError errData) {

                }
            });
        }
    }

    private Typeface loadScoreTypeface() {
        if (activity != null) {
            // Returns null when there is no activity, and `bindViews` then keeps the score views'
            // default typeface.
            return KtvFontUtils.loadTypeface(activity, R.raw.a);
        } else {
            return null;
        }
    }

    /**
     * 寻找并绑定视图
     *
     * @param root 扫描视图的根
     */
    private void bindViews(View root) {
        pendingView = root.findViewById(R.id.ai6);
        matchTitleText = (TextView) root.findViewById(R.id.aq7);
        headerView = root.findViewById(R.id.akp);
        waitingHintText = (TextView) root.findViewById(R.id.aqi);
        noOpponentText = (TextView) root.findViewById(R.id.aqe);
        backgroundImage = (ImageView) root.findViewById(R.id.aq4);
        matchedContent = root.findViewById(R.id.aqb);
        // These calls set the starting state until `showMatchResult` runs: the matched content,
        // honor area, pending view and share button are hidden, and the no-judge text is shown.
        matchedContent.setVisibility(View.GONE);//先隐藏
        myPlayerView = root.findViewById(R.id.amu);
        myNameText = (TextView) root.findViewById(R.id.amv);
        opponentPlayerView = root.findViewById(R.id.an6);
        opponentNameText = (TextView) root.findViewById(R.id.an7);
        myScoreNumber = (MultiScrollNumber) root.findViewById(R.id.an0);
        opponentScoreNumber = (MultiScrollNumber) root.findViewById(R.id.an1);

        resultContainer = root.findViewById(R.id.a3c);

        honorContainer = root.findViewById(R.id.aqk);
        judgeAvatarLayout = (LinearLayout) root.findViewById(R.id.aql);
        judgeSummaryText = (TextView) root.findViewById(R.id.aqm);
        noJudgeText = (TextView) root.findViewById(R.id.aqn);

        honorContainer.setVisibility(View.GONE);
        judgeAvatarLayout.setVisibility(View.GONE);
        judgeSummaryText.setVisibility(View.GONE);
        noJudgeText.setVisibility(View.VISIBLE);

        pendingView.setVisibility(View.GONE);

        scoreTypeface = loadScoreTypeface();
        if (scoreTypeface != null) {
            myScoreNumber.setTypeface(scoreTypeface);
            opponentScoreNumber.setTypeface(scoreTypeface);
        }
        loadingContainer = root.findViewById(R.id.aq5);
        matchingView = root.findViewById(R.id.aqc);
        waitingText = (TextView) root.findViewById(R.id.an4);
        bloodView = (BloodView) root.findViewById(R.id.a7f);
        shareButton = root.findViewById(R.id.aq8);
        shareButton.setVisibility(View.GONE);

        titleText = (TextView) root.findViewById(R.id.api);
        titleText.getPaint().setFakeBoldText(true);
    }

    private void bindClickListeners() {
        myPlayerView.setOnClickListener(this);
        opponentPlayerView.setOnClickListener(this);
        honorContainer.setOnClickListener(this);
        shareButton.setOnClickListener(this);
    }

    public void setPendingVisibility(int visible) {
        pendingView.setVisibility(visible);
    }

    public void setHintTexts(String date, String title) {
        // The same formatted date goes into both waiting texts; both containers start hidden, and
        // `showMatchResult` decides which one appears.
        matchTitleText.setText(activity.getString(R.string.s6, title));
        waitingHintText.setText(activity.getString(R.string.rj, date));
        waitingText.setText(activity.getString(R.string.rj, date));
        waitingHintText.setVisibility(View.GONE);//先隐藏掉
        loadingContainer.setVisibility(View.GONE);//先隐藏掉
    }

    /**
     * PK结果
     */
    public void showMatchResult(MatchMatchingEntity result) {
        // The entity is kept for the click handlers, which open opuses, judge lists and the
        // canvass dialog from it.
        matchEntity = result;

        this.loadingContainer.setVisibility(View.GONE);
        // A null result and a result without opponent info are both treated as still matching.
        if (result == null || result.getOpponentInfo() == null) {//对手为空
            // The animator is created and registered once, and reused by later calls without an
            // opponent; its view, hidden once an opponent was shown, shows again.
            if (matchingAnimator == null) {
                matchingAnimator = new PkLoadingAnimator(fragment, this.matchingView);
                if (this.fragment != null) {
                    this.fragment.registerDelegate(matchingAnimator);
                }
            } else if (this.matchingView != null) {
                this.matchingView.setVisibility(View.VISIBLE);
            }
            // The `PkLoadingAnimator` constructor makes its container visible, and `startAnim`
            // does not restart a set that is already running, so repeated calls here are harmless.
            matchingAnimator.startAnim();

            matchedContent.setVisibility(View.GONE);
            noOpponentText.setVisibility(View.VISIBLE);
            honorContainer.setVisibility(View.GONE);
            waitingHintText.setVisibility(View.VISIBLE);//显示等待时间

            resultContainer.setVisibility(View.GONE);
        } else {
            // Once an opponent exists, the matching animation is cancelled and its container
            // hidden; a later call without an opponent makes it visible again.
            if (this.matchingAnimator != null) {
                this.matchingAnimator.stopAnim();
                this.matchingAnimator.hide();
            }
            this.loadingContainer.setVisibility(View.VISIBLE);


            this.waitingHintText.setVisibility(View.GONE);//隐藏等待时间
            this.matchedContent.setVisibility(View.VISIBLE);//显示对战双方
            this.noOpponentText.setVisibility(View.GONE);//隐藏匹配不上提示
            this.honorContainer.setVisibility(View.VISIBLE);//显示PK荣耀
            //拉票入口处理
            if (matchInfo != null && matchInfo.getCanvassSwitch() == 1) {
                shareButton.setVisibility(View.VISIBLE);
            }

            // The matching delegate receives the same entity whenever an opponent is present.
            if (this.scoreListener != null) {
                this.scoreListener.setMatchEntity(this.matchEntity);
            }

            if (CollectionUtils.isEmpty(result.getJudgeList())) {
                judgeAvatarLayout.setVisibility(View.GONE);
                judgeSummaryText.setVisibility(View.GONE);
                noJudgeText.setVisibility(View.VISIBLE);
            } else {
                judgeAvatarLayout.setVisibility(View.VISIBLE);
                judgeSummaryText.setVisibility(View.VISIBLE);
                noJudgeText.setVisibility(View.GONE);

                showJudgeAvatars(result.getJudgeList(), result.getJudgeNum());
            }

            // The last scores shown are read from persisted keys. A score only scrolls up from its
            // old value; a drop or an unchanged pair is set directly.
            int preMyScore = ConfigManager.getInt("keyPkResultMyScore", 0);
            int myScore = result.getMyScore();
            int preOppScore = ConfigManager.getInt("keyPkResultOpponentScore", 0);
            int oppScore = result.getOpponentScore();
            boolean changed = preMyScore != myScore || preOppScore != oppScore;
            int animDuration1 = 0;
            int animDuration2 = 0;

            // `changed` covers both scores, so if only the opponent's score changed, this side
            // still takes the two-argument form with equal start and end values.
            if ((preMyScore > myScore) || !changed) {
                myScoreNumber.setNumber(myScore);
            } else {
                myScoreNumber.setNumber(preMyScore, myScore);
            }
            // The stop durations are read after `setNumber`, so the blood bar can wait for
            // whichever score animation runs longer.
            animDuration1 = myScoreNumber.getAnimStopDuration();

            if ((preOppScore > oppScore) || !changed) {
                opponentScoreNumber.setNumber(oppScore);
            } else {
                opponentScoreNumber.setNumber(preOppScore, oppScore);
            }
            animDuration2 = opponentScoreNumber.getAnimStopDuration();

            //设置统一的字体大小
            int fontSize = (int) NetworkUtils2.dp2px(activity, 20f);
            opponentScoreNumber.setTextSize(fontSize, false);
            myScoreNumber.setTextSize(fontSize, false);

            // The scores are saved right away, so the next call compares against these values even
            // if the animations never finish.
            ConfigManager.putInt("keyPkResultMyScore", myScore);
            ConfigManager.putInt("keyPkResultOpponentScore", oppScore);

            // With both scores at 0 the bar sits at the midpoint with duration 0, and the share
            // prompt still fires when it ends.
            if (myScore + oppScore == 0) {//双方都0分平
                bloodView.startAnim(0.5f, 0.5f, 0, new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        playSharePrompt();
                    }
                });
            } else {
                // The bar value is the opponent's share of the total. For example, previous scores
                // of 3 (mine) and 1 (opponent) give 1/4 = 0.25, and current scores of 4 and 4 give
                // 0.5; a previous total of 0 starts from the midpoint.
                float from = preMyScore + preOppScore == 0 ? 0.5f : (preOppScore / (preMyScore +
                        preOppScore*1.0f));
                float to = oppScore / (myScore  + oppScore*1.0f);
                // Equal off-centre shares would leave the bar still, so it restarts from the
                // middle instead. For example, 3:1 before and 6:2 now are both 0.25, so the bar
                // animates from 0.5 to 0.25.
                if (from == to && from != 0.5f) {
                    from = 0.5f;
                }

                // The bar animates for as long as the longer score animation, then tries the share
                // prompt.
                bloodView.startAnim(from, to, Math.max(animDuration1, animDuration2), new
                        AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                playSharePrompt();
                            }
                        });
            }

            // Each side binds its avatar and name only when its info is present; otherwise the
            // views keep their earlier contents.
            PlayerBase myInfo = result.getMyInfo();
            if (myInfo != null) {
                AvatarBinder avatarBinder = new AvatarBinder(fragment, myPlayerView);
                avatarBinder.setAvatarSize(NetworkUtils2.dp2px(activity, 50));
                avatarBinder.bind(myInfo, false);
                myNameText.setText(myInfo.getNickname());
            }

            PlayerBase oppInfo = result.getOpponentInfo();
            if (oppInfo != null) {
                AvatarBinder avatarBinder = new AvatarBinder(fragment, opponentPlayerView);
                avatarBinder.setAvatarSize(NetworkUtils2.dp2px(activity, 50));
                avatarBinder.bind(oppInfo, false);
                opponentNameText.setText(oppInfo.getNickname());
            }
        }
    }

    /**
     * 分享文案提示
     */
    private void playSharePrompt() {
        // The prompt only plays when the share button is visible, which happens only when the
        // canvass switch is 1.
        if (shareButton.getVisibility() != View.VISIBLE) return;
        String timeStr = MatchTimeConfigs.getResultTime();
        final long curr = System.currentTimeMillis();
        // Both times are reduced to "HH:mm" and parsed back, so only the time of day is compared.
        // If the result time is earlier than now, the result day is today; otherwise it is
        // yesterday.
        String currentDay = TimeFormat.format(new Date(curr), "HH:mm");
        Date timeSpan = TimeFormat.parse(timeStr, "HH:mm");
        Date currentSpan = TimeFormat.parse(currentDay, "HH:mm");
        if (timeSpan != null && currentSpan != null) {
            long timeSpanMills = timeSpan.getTime();
            long currentSpanMils = currentSpan.getTime();
            String today;
            if (TimeFormat.isBefore(timeSpanMills, currentSpanMils)) {
                //今天的日期
                today = TimeUtils.addDaysAndFormat("yyyy-MM-dd", curr, 0);
            } else {
                //昨天的日期
                today = TimeUtils.addDaysAndFormat("yyyy-MM-dd", curr, -1);
            }
            // The stored date and count limit the prompt to once per result day. For example, a
            // stored date of yesterday with a count of 1 resets the count to 0, so the prompt
            // plays and stores today with a count of 1.
            String shareShowDate = ConfigManager.getString("keyPkingShareAnimShowDate", null);
            int shareShowNum = ConfigManager.getInt("keyPkingShareAnimShowNum", 0);
            //换了一天，重新计数
            if (shareShowDate != null && !shareShowDate.equals(today)) {
                shareShowNum = 0;
            }
            if (shareShowDate == null || shareShowNum < 1) {
                ConfigManager.putString("keyPkingShareAnimShowDate", today);
                ConfigManager.putInt("keyPkingShareAnimShowNum", shareShowNum + 1);
                // Each 250 ms pass scales the button to 1.2× and shifts it 10 px left; five
                // reverse repeats make six passes (1.5 s), ending back at scale 1 and offset 0.
                AnimatorSet animatorSet = new AnimatorSet();
                ObjectAnimator animator1 = ObjectAnimator.ofFloat(shareButton, "scaleX", 1, 1.2f);
                ObjectAnimator animator2 = ObjectAnimator.ofFloat(shareButton, "scaleY", 1, 1.2f);
                ObjectAnimator animator3 = ObjectAnimator.ofFloat(shareButton, "translationX", 0, -10);
                animator3.setRepeatCount(5);
                animator3.setRepeatMode(ValueAnimator.REVERSE);
                animator1.setRepeatCount(5);
                animator1.setRepeatMode(ValueAnimator.REVERSE);
                animator2.setRepeatCount(5);
                animator2.setRepeatMode(ValueAnimator.REVERSE);
                animatorSet.setDuration(250);
                animatorSet.play(animator2).with(animator1).with(animator3);
                animatorSet.start();
            }
        }
    }

    /**
     * The avatar count depends on the layout's measured width, so the work is deferred to a global
     * layout callback that removes itself after its first run.
     */
    @SuppressWarnings("deprecation")
    private void showJudgeAvatars(final ArrayList<PlayerBase> judges, final int judgeNum) {
        //获取评委的数量
        final int judgeCount = judges.size();
        if (judgeAvatarLayout != null) {
            //绘制结束，设置头像等的显示信息
            judgeAvatarLayout.getViewTreeObserver().addOnGlobalLayoutListener
                    (new ViewTreeObserver.OnGlobalLayoutListener() {

                        @Override
                        public void onGlobalLayout() {
                            // Each avatar takes 25 dp plus a 15 dp right margin in
                            // `addJudgeAvatar`, which is 40 dp per slot. For example, a 300 px
                            // width at 80 px per slot fits 3 avatars.
                            int oneItemWidth = (int) NetworkUtils2.dp2px(activity, 40);

                            int fitNum = judgeAvatarLayout.getWidth() / oneItemWidth;
                            //设置摘要
                            if (judgeNum <= fitNum) {
                                judgeSummaryText.setText(activity.getString(R.string.s4,
                                        judgeNum));
                            } else {
                                judgeSummaryText.setText(activity.getString(R.string.s5,
                                        judgeNum));
                            }

                            //如果已经添加了头像
                            if (judgeAvatarLayout.getChildCount() > 0) {
                                judgeAvatarLayout.removeAllViews();
                            }

                            int num;
                            if (judgeCount <= fitNum) {
                                num = judgeCount;
                            } else {
                                num = fitNum;
                            }
                            for (int i = 0; i < num; i++) {
                                PlayerBase player = judges.get(i);
                                addJudgeAvatar(judgeAvatarLayout, player);
                            }

                            // Before Jelly Bean only the older, misspelled removal method exists,
                            // hence the version branch and the deprecation suppression.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                judgeAvatarLayout.getViewTreeObserver().removeOnGlobalLayoutListener
                                        (this);
                            } else {
                                judgeAvatarLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            }
                        }
                    });
        }
    }

    private void addJudgeAvatar(LinearLayout layout, PlayerBase player) {
        //添加评委头像
        View view = LayoutInflater.from(activity).inflate(R.layout.fj, null);
        if (player != null) {
            AvatarBinder binder = new AvatarBinder(fragment, view);
            binder.setIconSize((int) NetworkUtils2.dp2px(activity, 10),
                    (int) NetworkUtils2.dp2px(activity, 10), (ImageView)
                            view.findViewById(R.id.d0));
            binder.bind(player, false);
            // The avatar size is set after `bind` here, while the main avatars set it before
            // binding.
            binder.setAvatarSize((int) NetworkUtils2.dp2px(activity, 25));
        }

        // The 25 dp size and 15 dp margin must together equal the 40 dp slot used to compute how
        // many avatars fit.
        int avatarSize = (int) NetworkUtils2.dp2px(activity, 25);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(avatarSize, avatarSize);
        params.rightMargin = (int) NetworkUtils2.dp2px(activity, 15);
        view.setLayoutParams(params);
        layout.addView(view);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.amu) {//我的头像点击事件
            if (matchEntity != null) {
                // A player id of 0 is passed when the player info is missing; the opus id and hash
                // still come from the entity.
                int playerId = 0;
                if (matchEntity.getMyInfo() != null) {
                    playerId = matchEntity.getMyInfo().getPlayerId();
                }
                openPlayOpus(matchEntity.getMyOpusId(), playerId, matchEntity.getOpusHash1());
            }
        } else if (i == R.id.an6) {//对手的头像点击事件
            if (matchEntity != null) {
                int playerId = 0;
                PlayerBase opponentInfo = matchEntity.getOpponentInfo();
                if (opponentInfo != null) {
                    playerId = opponentInfo.getPlayerId();
                }
                openPlayOpus(matchEntity.getOpponentOpusId(), playerId,matchEntity.getOpusHash2());
            }
        } else if (i == R.id.aqk) {//PK荣耀点击事件
            if (matchEntity != null) {
                // The judge list opens only when there are judges; the player is sent as player 1,
                // with judge type 1.
                if (!CollectionUtils.isEmpty(matchEntity.getJudgeList())) {
                    KtvStatistics.onEvent(activity, "ktv_pk_click_mypkhonor_fans", "2");
                    MyCompetitionResultEntity myCompetitionResultEntity =
                            new MyCompetitionResultEntity();
                    myCompetitionResultEntity.setPkId(matchEntity.getPkId());
                    myCompetitionResultEntity.setPlayerBase1(matchEntity.getMyInfo());
                    myCompetitionResultEntity.setP1SelectNum(matchEntity.getJudgeNum());
                    openJudgeList(myCompetitionResultEntity, 1);
                }
            }
        } else if (i == R.id.aq8) {//前去拉票点击事件
            // `ClickFilter` drops rapid repeat clicks so two dialogs cannot open at once.
            if (ClickFilter.isFastDoubleClick()) {
                return;
            } else {
                if (matchEntity != null) {
                    KtvStatistics.onSimpleEvent(activity, "ktv_pking_share");
                    CanvassDialog dialog = new CanvassDialog(activity, matchEntity.getPkId(),
                            AccountManager.getPlayerId());
                    // If the canvass request has not succeeded yet, the dialog opens without
                    // reward info.
                    if (canvassInfo != null) {
                        dialog.setCanvassInfoList(canvassInfo);
                    }
                    dialog.show();
                }
            }
        }
    }

    /**
     * The bundle keys must match the ones `PlayOpusFragment` reads.
     */
    private void openPlayOpus(long opusId, int ownerId, String opusHash) {
        Bundle bundle = new Bundle();
        bundle.putLong("PLAY_OPUS_ID_KEY", opusId);
        bundle.putString("PLAY_OPUS_HASH_KEY", opusHash);
        bundle.putInt("PLAY_OWNER_ID_KEY", ownerId);
        fragment.startFragment(PlayOpusFragment.class, bundle);
    }

    /**
     * 打开评委列表
     */
    private void openJudgeList(MyCompetitionResultEntity data, int typeOfJudge) {
        Bundle bundle = new Bundle();
        bundle.putInt("type_of_judge", typeOfJudge);
        bundle.putParcelable("key_match_result", data);
        // This goes through the static `FragmentLauncher`, not through `fragment.startFragment` as
        // `openPlayOpus` does.
        FragmentLauncher.startFragment(JudgeListFragment.class, bundle);
    }
}

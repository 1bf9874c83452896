/*
 * Drives the PK result panel of a match screen. It binds the panel's views once, then shows either
 * a waiting state with MatchWaitingHelper's indicator or both players' scores, judges and avatars,
 * and routes taps to opus playback, the judge list or a share dialog. setMatchData is the main
 * entry: it compares incoming scores with the last ones stored in ConfigPrefs to animate the score
 * counters and the BloodView ratio bar, and once the bar ends it may pulse the share button once
 * per match day. loadCanvassInfo has to run before setMatchData for the share button to appear,
 * because setMatchData reads the stored matchInfo switch at that moment; canvass data arrives
 * later and is only used when the share dialog opens.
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
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.DateUtil;
import com.zaltatro.common.utils.LogUtils;
import com.zaltatro.dto.sing.match.CanvassInfoList;
import com.zaltatro.dto.sing.match.MatchInfo;
import com.zaltatro.dto.sing.match.MatchMatchingEntity;
import com.zaltatro.dto.sing.match.MyCompetitionResultEntity;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.delegate.BaseDelegate;
import com.zaltatro.ktv.android.common.user.UserManager;
import com.zaltatro.ktv.android.common.widget.BloodView;
import com.zaltatro.ktv.android.common.widget.MultiScrollNumber;
import com.zaltatro.ktv.android.match.activity.JudgeListFragment;
import com.zaltatro.ktv.android.match.dialog.PkShareDialog;
import com.zaltatro.ktv.android.playopus.PlayOpusFragment;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.match.CanvassInfoProtocol;
import com.zaltatro.ktv.avatar.AvatarBinder;
import com.zaltatro.ktv.utils.KtvStatistics;
import com.zaltatro.ktv.utils.click.ClickFilter;
import com.zaltatro.ktv.framework.common.util.AudioFileHelper;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;
import com.zaltatro.ktv.framework.common.util.ConfigPrefs;
import com.zaltatro.ktv.framework.common.util.TimeFormatter;

import java.util.ArrayList;
import java.util.Date;

public class MatchPkResultHelper extends BaseDelegate implements View.OnClickListener {
    private Activity activity;
    private KtvBaseFragment fragment;
    private View contentView, matchContainer, waitingView;
    private TextView headerText, matchTitleText, waitingText, noOpponentText;
    private ImageView headerImage;
    private View headerLayout;
    private View matchDetailView;
    private View myPlayerView, opponentPlayerView;
    private TextView myNameText, opponentNameText;
    private MultiScrollNumber myScoreView, opponentScoreView;
    private Typeface typeface;
    private MatchWaitingHelper waitingHelper;
    private MatchMatchingEntity matchEntity;
    private View emptyView;
    private View honorButton;
    private LinearLayout judgeLayout;
    private TextView judgeCountText, noJudgeText;
    private BloodView bloodView;
    private TextView titleText;
    private PkMatchDelegate pkDelegate;
    private View shareButton;
    private MatchInfo matchInfo;
    private CanvassInfoList canvassInfo;

    /**
     * Views are bound before PkMatchDelegate is built on the same root view, and it is added to
     * the fragment so it receives lifecycle callbacks; click listeners are attached last because
     * they need the views found by bindViews.
     */
    public MatchPkResultHelper(KtvBaseFragment fragment, View contentView) {
        super(fragment);
        this.fragment = fragment;
        activity = fragment.getActivity();
        bindViews(contentView);
        pkDelegate = new PkMatchDelegate(fragment);
        pkDelegate.initViews(contentView);
        fragment.addDelegate(pkDelegate);
        bindClickListeners();
    }

    /**
     * Returns null when the fragment had no activity at construction, in which case the score
     * counters keep their default typeface.
     */
    private Typeface loadTypeface(){
        if(activity == null){
            return null;
        }
        return AudioFileHelper.getAvenirTypeface(activity,R.raw.ktv_number_font);
    }

    /**
     * Leaves the panel in its initial state: the whole content, detail, honor button, share button
     * and judge row hidden, and only the "no judge" text shown, until setMatchData decides what to
     * reveal.
     */
    private void bindViews(View view){
        contentView = view.findViewById(R.id.ktv_match_pk_content);
        headerText = (TextView) view.findViewById(R.id.ktv_match_pk_header_text);
        headerLayout = view.findViewById(R.id.ktv_match_pk_header_layout);
        waitingText = (TextView) view.findViewById(R.id.ktv_match_pk_waiting_text);
        noOpponentText = (TextView) view.findViewById(R.id.ktv_match_pk_no_opponent_text);
        headerImage = (ImageView) view.findViewById(R.id.ktv_match_pk_header_image);
        matchDetailView = view.findViewById(R.id.ktv_match_pk_detail);
        matchDetailView.setVisibility(View.GONE);
        myPlayerView = view.findViewById(R.id.ktv_match_pk_my_player);
        myNameText = (TextView) view.findViewById(R.id.ktv_match_pk_my_name);
        opponentPlayerView = view.findViewById(R.id.ktv_match_pk_opponent_player);
        opponentNameText = (TextView) view.findViewById(R.id.ktv_match_pk_opponent_name);
        myScoreView = (MultiScrollNumber) view.findViewById(R.id.ktv_match_pk_my_score);
        opponentScoreView = (MultiScrollNumber) view.findViewById(R.id.ktv_match_pk_opponent_score);
        emptyView = view.findViewById(R.id.ktv_match_pk_empty);
        honorButton = view.findViewById(R.id.ktv_match_pk_honor);
        judgeLayout = (LinearLayout) view.findViewById(R.id.ktv_match_pk_judge_layout);
        judgeCountText = (TextView) view.findViewById(R.id.ktv_match_pk_judge_count_text);
        noJudgeText = (TextView) view.findViewById(R.id.ktv_match_pk_no_judge);
        honorButton.setVisibility(View.GONE);
        judgeLayout.setVisibility(View.GONE);
        judgeCountText.setVisibility(View.GONE);
        noJudgeText.setVisibility(View.VISIBLE);

        contentView.setVisibility(View.GONE);

        typeface = loadTypeface();
        if(typeface != null){
            myScoreView.setTypeface(typeface);
            opponentScoreView.setTypeface(typeface);
        }
        matchContainer = view.findViewById(R.id.ktv_match_pk_match_container);
        waitingView = view.findViewById(R.id.ktv_match_pk_waiting);
        matchTitleText = (TextView) view.findViewById(R.id.ktv_match_pk_match_title);
        bloodView = (BloodView) view.findViewById(R.id.ktv_match_pk_blood_view);
        shareButton = view.findViewById(R.id.ktv_match_pk_share);
        shareButton.setVisibility(View.GONE);
        titleText = (TextView) view.findViewById(R.id.ktv_match_pk_title);
        titleText.getPaint().setFakeBoldText(true);
    }

    private void bindClickListeners(){
        myPlayerView.setOnClickListener(this);
        opponentPlayerView.setOnClickListener(this);
        honorButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
    }

    public void setContentVisibility(int visibility){
        contentView.setVisibility(visibility);
    }

    /**
     * The waiting text and the match title get the same competition string; both the waiting text
     * and the match container start hidden so that setMatchData alone picks which one shows.
     */
    public void setHeaderTexts(String competition, String pkKtvRound){
        headerText.setText(activity.getString(R.string.ktv_match_pk_round,pkKtvRound));
        waitingText.setText(activity.getString(R.string.ktv_match_pk_competition,competition));
        matchTitleText.setText(activity.getString(R.string.ktv_match_pk_competition,competition));
        waitingText.setVisibility(View.GONE);
        matchContainer.setVisibility(View.GONE);
    }

    /**
     * A null entity or a missing opponent selects the waiting state; otherwise the detail view,
     * judges, scores, ratio bar and avatars are filled from the entity, which is also kept for
     * click handling.
     */
    public void setMatchData(MatchMatchingEntity entity) {
        this.matchEntity = entity;
        matchContainer.setVisibility(View.GONE);
        if (entity == null || entity.getOpponentInfo() == null) {
            // The waiting helper is created once and registered with the fragment, so its own
            // onResume and onPause restart and stop the loop, even across later calls.
            if (waitingHelper == null) {
                waitingHelper = new MatchWaitingHelper(fragment, waitingView);
                if (fragment != null) {
                    fragment.addDelegate(waitingHelper);
                }
            }
            waitingHelper.startAnim();
            matchDetailView.setVisibility(View.GONE);
            noOpponentText.setVisibility(View.VISIBLE);
            honorButton.setVisibility(View.GONE);
            waitingText.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            return;
        }

        // Only stops and hides the indicator if a waiting state was shown earlier; on a first call
        // with an opponent the helper does not exist yet.
        if(waitingHelper != null){
            waitingHelper.stopAnim();
            waitingHelper.hide();
        }
        matchContainer.setVisibility(View.VISIBLE);
        waitingText.setVisibility(View.GONE);
        matchDetailView.setVisibility(View.VISIBLE);
        noOpponentText.setVisibility(View.GONE);
        honorButton.setVisibility(View.VISIBLE);

        // The share button is shown only if loadCanvassInfo already stored a MatchInfo whose
        // switch is 1; nothing in this class hides it again after bindViews.
        if(matchInfo != null && matchInfo.getCanvassSwitch() == 1){
            shareButton.setVisibility(View.VISIBLE);
        }
        if(pkDelegate != null){
            pkDelegate.setMatchEntity(matchEntity);
        }
        // The judge row and its count appear only for a non-empty judge list; the avatars
        // themselves are laid out later by showJudges once the row has a width.
        if (CollectionUtils.isEmpty(entity.getJudgeList())) {
            judgeLayout.setVisibility(View.GONE);
            judgeCountText.setVisibility(View.GONE);
            noJudgeText.setVisibility(View.VISIBLE);
        } else {
            judgeLayout.setVisibility(View.VISIBLE);
            judgeCountText.setVisibility(View.VISIBLE);
            noJudgeText.setVisibility(View.GONE);
            showJudges(entity.getJudgeList(), entity.getJudgeNum());
        }

        // The previous scores come from preferences under fixed keys, defaulting to 0, so they
        // survive across calls and sessions and are not tied to a particular PK id.
        int lastMyScore = ConfigPrefs.getInt("keyPkResultMyScore",0);
        int myScore = entity.getMyScore();
        int lastOpponentScore = ConfigPrefs.getInt("keyPkResultOpponentScore",0);
        int opponentScore = entity.getOpponentScore();

        // Counters roll from the old value only when something changed and that side did not drop;
        // for example last 3 and 5, now 7 and 5: mine rolls 3 to 7, the opponent's is set as 5 to
        // 5, while a drop such as 8 to 7 jumps straight to 7.
        boolean isUpdateData = !(lastMyScore == myScore && lastOpponentScore == opponentScore);
        if(lastMyScore <= myScore && isUpdateData){
            myScoreView.setNumber(lastMyScore,myScore);
        }else{
            myScoreView.setNumber(myScore);
        }
        // Each duration is read right after its setNumber, so the bar below can run as long as the
        // slower of the two counters.
        int myScoreDuration = myScoreView.getAnimStopDuration();
        if(lastOpponentScore <= opponentScore && isUpdateData){
            opponentScoreView.setNumber(lastOpponentScore,opponentScore);
        }else{
            opponentScoreView.setNumber(opponentScore);
        }
        int opponentDuration = opponentScoreView.getAnimStopDuration();

        int textSize = DisplayUtils.dip2px(activity, 20f);
        opponentScoreView.setTextSize(textSize,false);
        myScoreView.setTextSize(textSize,false);

        // The new scores are stored only after the comparisons above, so the next call diffs
        // against them.
        ConfigPrefs.putInt("keyPkResultMyScore",myScore);
        ConfigPrefs.putInt("keyPkResultOpponentScore",opponentScore);

        // With both scores zero the bar is set to an even split with zero duration, which also
        // avoids dividing by a zero total.
        if(myScore + opponentScore == 0){
            bloodView.startAnim(0.5f,0.5f,0,new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    playShareAnim();
                }
            });
        }else{
            float from;
            float to;
            // Both ends are the opponent's share of the total; for example, last scores 0 and 0
            // give 0.5, and now mine 30 with opponent 10 gives 10 / 40 = 0.25.
            if(lastOpponentScore + lastMyScore == 0){
                from = 0.5f;
            }else{
                from = lastOpponentScore / (float)(lastOpponentScore + lastMyScore);
            }
            to = opponentScore / (float)(opponentScore + myScore);
            // An unchanged, uneven ratio restarts from the middle so the bar still moves; 0.25 to
            // 0.25 becomes 0.5 to 0.25, while a steady 0.5 stays still.
            if(from == to && from != 0.5f){
                from = 0.5f;
            }
            bloodView.startAnim(from,to,Math.max(myScoreDuration,opponentDuration),new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    playShareAnim();
                }
            });
        }

        // Avatar binders are created anew on every call, at 50dp, for whichever player info is
        // present.
        PlayerBase myInfo = entity.getMyInfo();
        if (myInfo != null) {
            AvatarBinder binder = new AvatarBinder(fragment, myPlayerView);
            binder.setAvatarSize(DisplayUtils.dip2px(activity, 50f));
            binder.bindPlayer(myInfo, false);
            myNameText.setText(myInfo.getNickname());
        }
        PlayerBase opponentInfo = entity.getOpponentInfo();
        if (opponentInfo != null) {
            AvatarBinder binder = new AvatarBinder(fragment, opponentPlayerView);
            binder.setAvatarSize(DisplayUtils.dip2px(activity, 50f));
            binder.bindPlayer(opponentInfo, false);
            opponentNameText.setText(opponentInfo.getNickname());
        }
    }

    /**
     * Pulses the share button at most once per match day, and only while the button is visible.
     */
    private void playShareAnim(){
        if(shareButton.getVisibility() !=View.VISIBLE) return;
        String matchTime = MatchTimeUtil.getMatchTime();
        long time = System.currentTimeMillis();
        String minute = DateUtil.format(new Date(time), "HH:mm");
        // Both times are parsed with the same "HH:mm" pattern, so only the time of day is
        // compared; a failed parse ends the method without playing.
        Date matchDate = DateUtil.parse(matchTime, "HH:mm");
        Date minuteDate = DateUtil.parse(minute,"HH:mm");

        if(matchDate == null || minuteDate == null) return;

        String currentDay;
        // When isEarlier holds for the match time against the current minute, today's date becomes
        // the day key, otherwise yesterday's, so a match day can span midnight.
        if(DateUtil.isEarlier(matchDate.getTime(),minuteDate.getTime())){
            currentDay = TimeFormatter.formatWithDayOffset("yyyy-MM-dd",time,0);
        }else{
            currentDay = TimeFormatter.formatWithDayOffset("yyyy-MM-dd",time,-1);
        }

        String lastDate = ConfigPrefs.getString("keyPkingShareAnimShowDate",null);
        // A stored date that differs from the current key resets the count to 0.
        int lastNum = currentDay.equals(lastDate) ? ConfigPrefs.getInt("keyPkingShareAnimShowNum",0) : 0;

        // Plays when fewer than one play was counted for the current key; a missing or different
        // stored date counts as zero plays.
        if(lastNum < 1){

            // The count is written before the animation starts, so it is recorded even if the
            // animation is interrupted.
            ConfigPrefs.putString("keyPkingShareAnimShowDate",currentDay);
            ConfigPrefs.putInt("keyPkingShareAnimShowNum",lastNum + 1);

            // The 250ms duration applies to every child, and 5 reverse repeats make 6 passes of
            // about 1.5s, which ends back at scale 1 and translation 0.
            AnimatorSet animatorSet = new AnimatorSet();
            ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(shareButton,"scaleX",1f,1.2f);
            ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(shareButton,"scaleY",1f,1.2f);
            ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(shareButton,"translationX",0f,-10f);

            alphaAnim.setRepeatCount(5);
            alphaAnim.setRepeatMode(ValueAnimator.REVERSE);

            scaleXAnim.setRepeatCount(5);
            scaleXAnim.setRepeatMode(ValueAnimator.REVERSE);

            scaleYAnim.setRepeatCount(5);
            scaleYAnim.setRepeatMode(ValueAnimator.REVERSE);

            animatorSet.setDuration(250);
            animatorSet.play(scaleYAnim).with(scaleXAnim).with(alphaAnim);
            animatorSet.start();
        }
    }

    /**
     * Avatar placement waits for a global layout pass so the row width is known; each call adds a
     * listener that removes itself after its first run.
     */
    private void showJudges(final ArrayList<PlayerBase> beans, final int judgeNum){
        final int num = beans.size();
        if(judgeLayout != null){
            judgeLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    int margin = DisplayUtils.dip2px(activity,40f);
                    int width = judgeLayout.getWidth();
                    // If the row still reports zero width, it is estimated as the screen width
                    // minus the "no judge" text width and 18dp.
                    if(width == 0){
                        width = activity.getResources().getDisplayMetrics().widthPixels - noJudgeText.getWidth() - DisplayUtils.dip2px(activity,18f);
                    }
                    LogUtils.debug("initJudgeLayout width:" + width);
                    // Each avatar takes 25dp plus a 15dp right margin, i.e. 40dp, so a 300dp row
                    // has room for 7 slots.
                    int maxShowNum = width / margin;

                    // judgeNum is the reported count and can exceed the list size; the "more" text
                    // is chosen when it is larger than the number of slots.
                    if(judgeNum <= maxShowNum){
                        judgeCountText.setText(activity.getString(R.string.ktv_match_pk_judge_num,judgeNum));
                    }else{
                        judgeCountText.setText(activity.getString(R.string.ktv_match_pk_judge_num_more,judgeNum));
                    }

                    int count = 0;
                    // Old avatars are cleared so a repeated layout pass does not append
                    // duplicates.
                    if(judgeLayout.getChildCount() > 0){
                        judgeLayout.removeAllViews();
                    }
                    while(count < (num > maxShowNum ? maxShowNum : num)){
                        addJudgeAvatar(judgeLayout,beans.get(count));
                        count++;
                    }

                    // API 16 renamed the removal method; the older name is used on earlier
                    // releases.
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
                        judgeLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }else{
                        judgeLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                }
            });
        }
    }

    /**
     * A null player still adds an empty 25dp item with its 15dp margin, so the slot spacing stays
     * the same.
     */
    private void addJudgeAvatar(LinearLayout layout, PlayerBase playerBase){
        View view = LayoutInflater.from(activity).inflate(R.layout.ktv_match_judge_item,null);
        if(playerBase != null){
            AvatarBinder binder = new AvatarBinder(fragment,view);
            binder.setBadgeView(DisplayUtils.dip2px(activity,10f),DisplayUtils.dip2px(activity,10f),(ImageView) view.findViewById(R.id.ktv_judge_avatar_badge));
            binder.bindPlayer(playerBase,false);
            binder.setAvatarSize(DisplayUtils.dip2px(activity,25f));
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DisplayUtils.dip2px(activity,25f),DisplayUtils.dip2px(activity,25f));
        params.rightMargin = DisplayUtils.dip2px(activity,15f);
        view.setLayoutParams(params);
        layout.addView(view);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.ktv_match_pk_my_player){
            if(matchEntity != null){
                // A missing player info passes 0 as the owner id; the opus id and hash come from
                // the entity either way.
                long playerId = matchEntity.getMyInfo() != null ? matchEntity.getMyInfo().getPlayerId() : 0;
                openOpus(matchEntity.getMyOpusId(), playerId, matchEntity.getOpusHash1());
            }
        }else if(id == R.id.ktv_match_pk_opponent_player){
            if(matchEntity != null){
                long playerId = matchEntity.getOpponentInfo() != null ? matchEntity.getOpponentInfo().getPlayerId() : 0;
                openOpus(matchEntity.getOpponentOpusId(),playerId, matchEntity.getOpusHash2());
            }
        }else if(id == R.id.ktv_match_pk_honor){
            // The judge list opens only when judges exist, with type 1 and only the local player's
            // side filled in.
            if(matchEntity != null && !CollectionUtils.isEmpty(matchEntity.getJudgeList())){
                KtvStatistics.onEventWithValue(activity, "ktv_pk_click_mypkhonor_fans","2");
                MyCompetitionResultEntity entity = new MyCompetitionResultEntity();
                entity.setPkId(matchEntity.getPkId());
                entity.setPlayerBase1(matchEntity.getMyInfo());
                entity.setP1SelectNum(matchEntity.getJudgeNum());
                openJudgeList(entity,1);
            }
        }else if(id == R.id.ktv_match_pk_share){
            // Fast repeated taps are dropped before a second share dialog can open.
            if(ClickFilter.isFastClick()) return;
            if(matchEntity != null){
                KtvStatistics.onEvent(activity, "ktv_pking_share");
                PkShareDialog dialog = new PkShareDialog(activity,
                        getFragment(), matchEntity.getPkId(), UserManager.getUserId());
                // The canvass data may still be null if the request is pending or failed, and the
                // dialog then opens without it.
                if (canvassInfo != null) {
                    dialog.setCanvassInfo(canvassInfo);
                }
                dialog.show();
            }
        }
    }

    /**
     * Packs the opus id, hash and owner id into the argument keys PlayOpusFragment reads, and
     * starts it from this fragment.
     */
    private void openOpus(long opusId,long userId, String opusHash){
        Bundle args = new Bundle();
        args.putLong("PLAY_OPUS_ID_KEY", opusId);
        args.putString("PLAY_OPUS_HASH_KEY", opusHash);
        args.putLong("PLAY_OWNER_ID_KEY", userId);
        fragment.startFragment(PlayOpusFragment.class,args);
    }


    private void openJudgeList(MyCompetitionResultEntity matchResultEntity,int type){
        Bundle args = new Bundle();
        args.putInt("type_of_judge",type);
        args.putParcelable("key_match_result",matchResultEntity);
        // Started through the static FragmentLauncher rather than through the owning fragment.
        FragmentLauncher.startFragment(JudgeListFragment.class,args);
    }

    /**
     * 加载竞猜信息
     */
    public void loadCanvassInfo(MatchInfo matchInfo) {
        // matchInfo is stored before the checks, so setMatchData sees it even when no request is
        // made; a null matchInfo still leads to a request.
        this.matchInfo = matchInfo;
        if (matchInfo != null && matchInfo.getCanvassSwitch() == 0) {
            return;
        }
        long kugouId = UserManager.getUserId();
        // A user id of 0 ends the method without a request.
        if (kugouId == 0) {
            return;
        }
        new CanvassInfoProtocol(activity).request(UserManager.getUserId(), new CanvassInfoProtocol.Callback() {
            @Override
            public void onSuccess(CanvassInfoList canvassInfo) {
                // Only a success replaces the cached list; a failure keeps whatever was stored
                // before.
                MatchPkResultHelper.this.canvassInfo = canvassInfo;
            }

            public void onFail(int errCode, String errMsg, ProtocolError error) {

            }
        });
    }
}

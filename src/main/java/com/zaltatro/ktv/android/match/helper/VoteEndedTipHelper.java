/*
 * Switches the judging screen into a paused-voting state when JudgeUtils.isInJudgeTime() is true.
 * It restyles the button as a paused vote button, pushes the empty view down and hides the vote
 * tip. It then fills the empty view's message with a two-part styled text. The three lists are
 * parallel: index i of messages, colors and textSizes describes one text segment. They are cleared
 * on each call, so repeated calls do not keep appending segments.
 */
package com.zaltatro.ktv.android.match.helper;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.util.click.ClickFilter;

import java.util.ArrayList;

public class VoteEndedTipHelper {

    private Activity activity;
    View parentView;
    View tipView;
    private Button button;
    private KtvEmptyView emptyView;
    private ArrayList<String> messages = new ArrayList<>();
    private ArrayList<Integer> colors = new ArrayList<>();
    private ArrayList<Float> textSizes = new ArrayList<>();

    public VoteEndedTipHelper(Activity activity, Button button, KtvEmptyView emptyView, View parentView) {
        this.button = button;
        this.emptyView = emptyView;
        this.activity = activity;
        this.parentView = parentView;
        // tipView stays null when parentView is null, and the null check before hiding it then
        // skips that step.
        if(parentView != null) {
            tipView = parentView.findViewById(ResourceIds.ViewIds.judge_vote_tip);
        }
    }

    /**
     * 判断是否暂停投票时间段
     */
    public void showVoteEndedTip(){
        // Nothing on screen changes when isInJudgeTime() is false.
        if(!JudgeUtils.isInJudgeTime()){
            return;
        }
        if(activity == null){
            return;
        }
        int colorEnabled = activity.getResources().getColor(ResourceIds.ColorRes.judge_vote_paused_text);
        button.setText(ResourceIds.KtvStringResource.judge_vote_paused);
        button.setVisibility(View.VISIBLE);
        button.setBackgroundResource(ResourceIds.DrawableRes.judge_vote_paused_button_bg);
        button.setTextColor(colorEnabled);
        // The 75 dp top margin is applied only when the empty view sits in a RelativeLayout; other
        // layout params are left as they are.
        if(emptyView.getLayoutParams() instanceof RelativeLayout.LayoutParams){
            ((RelativeLayout.LayoutParams) emptyView.getLayoutParams()).topMargin = DisplayUtils.dip2px(activity,75f);
        }
        if(tipView != null){
            tipView.setVisibility(View.GONE);
        }

        messages.clear();
        colors.clear();
        textSizes.clear();
        int textColor1 = activity.getResources().getColor(ResourceIds.ColorRes.judge_empty_title);
        int textColor2 = activity.getResources().getColor(ResourceIds.ColorRes.judge_empty_subtitle);

        messages.add("投票时间已过\n");
        // The second segment joins the stop-vote start time and the rest end time with "-" before
        // the paused-voting text.
        messages.add(MatchTimeUtil.getStopVoteStartTime() + "-" + MatchTimeUtil.getRestEndTimeOrDefault()+"暂停投票");
        colors.add(textColor1);
        colors.add(textColor2);

        // dip2px returns pixels as an int, so the sizes are cast to float and passed in pixels, 20
        // dp for the title and 16 dp for the subtitle.
        textSizes.add((float) DisplayUtils.dip2px(activity,20f));
        textSizes.add((float) DisplayUtils.dip2px(activity,16f));

        TextView emptyTv = emptyView.getEmptyMessageView();
        // The three lists are passed together and each holds two entries, so each segment has its
        // own color and size.
        ClickFilter.setMultiStyleText(activity,emptyTv,messages,colors,textSizes,null,false,null);
    }
}

/*
 * Fills a summary of the current player's votes for the day and a tier display from a
 * PlayerVoteSummary. The constructor binds views and click listeners, so bindVoteSummary can be
 * called at any time after construction; it sets defaults, then picks one tier from today's vote
 * count and lead percentage and fills the badge, target count, tip and action label. onClick logs
 * a statistics event chosen by view id (and for the checkbox stores or clears a timestamp in
 * JudgePreference), then forwards every click to the caller's extraClickListener.
 */
package com.zaltatro.ktv.android.match.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaltatro.common.useraccount.widget.SkinBasicIconCheckbox;
import com.zaltatro.common.utils.NetworkUtils2;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.dto.sing.match.PlayerVoteSummary;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.glide.GlideCircleTransform;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.account.AccountManager;
import com.zaltatro.ktv.android.common.dialog.KtvBaseDialog;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.match.helper.JudgePreference;
import com.zaltatro.ktv.android.match.helper.MatchTimeConfigs;
import com.zaltatro.ktv.android.match.helper.MatchUtils;
import com.zaltatro.ktv.statistics.KtvStatistics;

public class VoteSummaryDialog extends KtvBaseDialog implements View.OnClickListener {

    private TextView todayVotesText;// 今日票数
    private TextView targetVotesText;// 晋级票数
    private TextView leadPercentText;// 票数领先百分比
    private TextView rankPercentText;// 排名百分比
    private TextView titleText;// 标题
    private ImageView selfAvatarView;// 用户头像
    private ImageView rankBadgeView;// 排名图片
    private SkinBasicIconCheckbox remindCheckbox;// 复选框
    private ImageView crownView1;
    private ImageView crownView2;
    private TextView statusText;// 状态文字

    private TextView actionText;// 操作按钮
    private TextView actionTextAlt;// 另一操作按钮
    private TextView tipText;// 文案提示
    private PlayerVoteSummary voteSummary;
    private View reportView;

    /**
     * Runs after the statistics logic for every click on the four views registered in
     * bindClickListeners; when it is null, clicks only log.
     */
    private View.OnClickListener extraClickListener;

    public void setExtraClickListener(View.OnClickListener extraClickListener) {
        this.extraClickListener = extraClickListener;

    }

    public VoteSummaryDialog(Context context) {
        super(context);
        bindViews();
        bindClickListeners();
        setCanceledOnTouchOutside(true);
    }

    @Override
    protected View getContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.cu, null);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.q8) {
            KtvStatistics.onEventValue(mContext, "ktv_pk_judge_rebackpop2", "2");// 复选框
            // A checked box stores the current time as the exit-dialog last time; an unchecked box
            // stores 0L.
            if (remindCheckbox.isChecked()) {
                JudgePreference.getInstance().setExitDialogLastTime(System.currentTimeMillis());
            } else {
                JudgePreference.getInstance().setExitDialogLastTime(0L);
            }
        } else if (id == R.id.q_) {
            // The logged value depends on the action button's current label, which bindVoteSummary
            // sets to one of gb, ga, gd or ge. For example, in the top tier with the user below
            // the leader the label is gd, so "3" is logged; a label matching none logs nothing,
            // but the click is still forwarded.
            String tag = "";
            if ((v instanceof TextView) && v != null) {
                TextView btn = (TextView) v;
                tag = btn.getText().toString();
            }
            if (!StringUtils.isEmpty(tag) && tag.equals(mContext.getString(R.string.gb))) {
                KtvStatistics.onEventValue(mContext, "ktv_pk_judge_rebackpop1", "1");
            } else if (!StringUtils.isEmpty(tag) && tag.equals(mContext.getString(R.string.ga))) {
                KtvStatistics.onEventValue(mContext, "ktv_pk_judge_rebackpop1", "2");
            } else if (!StringUtils.isEmpty(tag) && tag.equals(mContext.getString(R.string.gd))) {
                KtvStatistics.onEventValue(mContext, "ktv_pk_judge_rebackpop1", "3");
            } else if (!StringUtils.isEmpty(tag) && tag.equals(mContext.getString(R.string.ge))) {
                KtvStatistics.onEventValue(mContext, "ktv_pk_judge_rebackpop1", "4");
            }
        } else if (id == R.id.q6) {
            KtvStatistics.onEventValue(mContext, "ktv_pk_judge_rebackpop2", "1");
        } else if (id == R.id.qa) {
            KtvStatistics.onEventValue(mContext, "ktv_pk_judge_rebackpop2", "3");
        }
        // Forwarding happens for every id, the checkbox included.
        if (extraClickListener != null) {
            extraClickListener.onClick(v);
        }
    }

    private void bindViews() {
        reportView = findViewById(R.id.q6);
        selfAvatarView = (ImageView) findViewById(R.id.pr);
        rankBadgeView = (ImageView) findViewById(R.id.pz);
        todayVotesText = (TextView) findViewById(R.id.pv);
        targetVotesText = (TextView) findViewById(R.id.q3);
        leadPercentText = (TextView) findViewById(R.id.px);
        rankPercentText = (TextView) findViewById(R.id.q5);
        titleText = (TextView) findViewById(R.id.po);
        remindCheckbox = (SkinBasicIconCheckbox) findViewById(R.id.q8);
        actionText = (TextView) findViewById(R.id.q_);
        actionTextAlt = (TextView) findViewById(R.id.qa);
        Drawable unCheckDrawable = mContext.getResources().getDrawable(R.drawable.k1);
        Drawable checkedDrawable = mContext.getResources().getDrawable(R.drawable.k2);
        // The checked drawable comes first, then the unchecked one, then a tint color from
        // resources.
        remindCheckbox.setIconDrawables(checkedDrawable, unCheckDrawable,
                mContext.getResources().getColor(2131559040));
        statusText = (TextView) findViewById(R.id.q1);
        crownView1 = (ImageView) findViewById(R.id.ps);
        crownView2 = (ImageView) findViewById(R.id.q0);
        tipText = (TextView) findViewById(R.id.pn);
    }


    /**
     * A null summary is stored and leaves every view as it was.
     */
    public void bindVoteSummary(PlayerVoteSummary voteSummary) {
        this.voteSummary = voteSummary;
        if (voteSummary != null) {
            int votedNumToday = voteSummary.getVotedNumToday();
            int leadVotedNumToday = voteSummary.getLeadVotedNumToday();
            int votedNumNo1Today = voteSummary.getVotedNumOfNo1Today();
            int leadVotedNumNo1Today = voteSummary.getLeadVotedNumOfNo1Today();
            String selfPortrait = AccountManager.getHeadImg();
            PlayerBase no1Player = voteSummary.getPlayerBaseOfNo1();
            titleText.setText(mContext.getString(R.string.lt, MatchTimeConfigs.getResultTime()));
            if (!StringUtils.isEmpty(selfPortrait)) {
                Glide.with(mContext)
                        .load(ImageUrlUtils.getAvatarUrl(selfPortrait))
                        .placeholder(2130838930)
                        .transform(new GlideCircleTransform(mContext))
                        .into(selfAvatarView);
            }
            // Defaults for every tier; each branch below overrides only some of them. When
            // votedNumToday is 0 or negative no branch matches and these defaults remain.
            actionText.setText(R.string.gb);
            // 领先票数占比
            int leadPercentToday = (int) ((float) leadVotedNumToday / (float) votedNumToday * 100.0f);
            statusText.setText(R.string.gc);
            rankPercentText.setText(mContext.getString(R.string.gh,
                    leadPercentToday) + "%");
            leadPercentText.setText(mContext.getString(R.string.gk,
                    leadVotedNumToday, leadPercentToday) + "%");
            crownView1.setVisibility(View.GONE);
            crownView2.setVisibility(View.GONE);
            // Default badge size is 56 dp wide and 51 dp high; the top tier makes it 50 by 50, and
            // the all-lead 5 to 7 tier makes it 57 by 57.
            rankBadgeView.getLayoutParams().height = NetworkUtils2.dip2px(mContext,
                    51.0F);
            rankBadgeView.getLayoutParams().width = NetworkUtils2.dip2px(mContext,
                    56.0F);
            todayVotesText.setText(votedNumToday + "");// 今日所获得票数
            // 按今日票数与领先占比分档展示
            if (votedNumToday >= 30 && leadPercentToday >= 90) {
                int layoutHeight = NetworkUtils2.dip2px(mContext,
                        50.0F);
                rankBadgeView.getLayoutParams().height = layoutHeight;
                rankBadgeView.getLayoutParams().width = layoutHeight;
                statusText.setText(R.string.gi);
                crownView1.setVisibility(View.VISIBLE);
                crownView2.setVisibility(View.VISIBLE);
                // Below the day's leader: the leader's count becomes the target, the leader's
                // avatar fills the rank badge, and only crownView2 stays visible.
                if (votedNumToday < votedNumNo1Today) {
                    tipText.setText(R.string.gj);
                    actionText.setText(R.string.gd);
                    crownView1.setVisibility(View.GONE);
                    crownView1.setImageResource(R.drawable.r0);
                    crownView2.setImageResource(R.drawable.qz);
                    targetVotesText.setText(votedNumNo1Today + "");// 榜一票数
                    rankPercentText.setText(mContext.getString(R.string.gk,
                                    leadVotedNumNo1Today,
                                    (int) ((float) leadVotedNumNo1Today / (float) votedNumNo1Today * 100.0f)) + "%");
                    if (no1Player != null) {
                        // 用榜一头像
                        String noOnePortrait = no1Player.getHeadImg();
                        if (!StringUtils.isEmpty(noOnePortrait)) {
                            Glide.with(mContext)
                                    .load(ImageUrlUtils.getAvatarUrl(noOnePortrait))
                                    .placeholder(2130838930)
                                    .transform(new GlideCircleTransform(mContext))
                                    .into(rankBadgeView);
                        }
                    }
                } else {
                    // At or above the leader the two slots swap: the self-avatar slot and today's
                    // count show the leader, while the badge and target slot show the user's own
                    // avatar, count and percentage. Both crowns stay visible.
                    tipText.setText(R.string.gg);
                    actionText.setText(R.string.ge);
                    crownView1.setImageResource(R.drawable.r0);
                    crownView2.setImageResource(R.drawable.qz);
                    todayVotesText.setText(votedNumNo1Today + "");// 当日榜一票数
                    leadPercentText.setText(mContext.getString(R.string.gk,
                                    leadVotedNumNo1Today,
                                    (int) ((float) leadVotedNumNo1Today / (float) votedNumNo1Today * 100.0f))
                                    + "%");
                    if (no1Player != null) {
                        // 使用榜一头像
                        String no1Portrait = no1Player.getHeadImg();
                        if (!StringUtils.isEmpty(no1Portrait)) {
                            Glide.with(mContext)
                                    .load(ImageUrlUtils.getAvatarUrl(no1Portrait))
                                    .placeholder(2130838930)
                                    .transform(new GlideCircleTransform(mContext))
                                    .into(selfAvatarView);
                        }
                    }
                    targetVotesText.setText(votedNumToday + "");
                    rankPercentText.setText(mContext.getString(R.string.gk,
                            leadVotedNumToday, leadPercentToday) + "%");
                    if (!StringUtils.isEmpty(selfPortrait)) {
                        Glide.with(mContext)
                                .load(ImageUrlUtils.getAvatarUrl(selfPortrait))
                                .placeholder(2130838930)
                                .transform(new GlideCircleTransform(mContext))
                                .into(rankBadgeView);
                    }
                }
            } else if (votedNumToday >= 30 && leadPercentToday < 90
                    || votedNumToday >= 20 && votedNumToday <= 29) {
                tipText.setText(R.string.g_);
                Glide.with(mContext)
                        .load(Integer.valueOf(R.drawable.r8))
                        .into(rankBadgeView);
                targetVotesText.setText("30");
                rankPercentText.setText(mContext.getString(R.string.gh,
                        90) + "%");
            } else if (votedNumToday >= 5 && votedNumToday <= 7 && leadPercentToday == 100) {
                rankBadgeView.getLayoutParams().height = NetworkUtils2.dip2px(mContext,
                        57.0F);
                rankBadgeView.getLayoutParams().width = NetworkUtils2.dip2px(mContext,
                        57.0F);
                Glide.with(mContext)
                        .load(Integer.valueOf(R.drawable.o2))
                        .into(rankBadgeView);
                tipText.setText(R.string.g9);
                actionText.setText(R.string.ga);
                targetVotesText.setText("8");
                rankPercentText.setText(mContext.getString(R.string.gh,
                        100) + "%");
            } else if (votedNumToday >= 10 && votedNumToday <= 19) {
                Glide.with(mContext)
                        .load(Integer.valueOf(R.drawable.r4))
                        .into(rankBadgeView);
                // Tiers pass level indexes 4, 3, 2 and 1 to MatchUtils.getLevelName for the tip
                // text, from the 10 to 19 tier down to the 1 to 2 tier.
                tipText.setText(mContext.getString(R.string.g8,
                        MatchUtils.getLevelName(mContext, 4)));
                targetVotesText.setText("20");
                rankPercentText.setText(mContext.getString(R.string.gh,
                        80) + "%");
            } else if (votedNumToday >= 8 && votedNumToday <= 9
                    || (votedNumToday >= 5 && votedNumToday <= 7 && leadPercentToday != 100)) {
                Glide.with(mContext)
                        .load(Integer.valueOf(R.drawable.r_))
                        .into(rankBadgeView);
                tipText.setText(mContext.getString(R.string.g8,
                        MatchUtils.getLevelName(mContext, 3)));
                targetVotesText.setText("10");
                rankPercentText.setText(mContext.getString(R.string.gh,
                        80) + "%");
            } else if (votedNumToday >= 3 && votedNumToday <= 4) {
                Glide.with(mContext)
                        .load(Integer.valueOf(R.drawable.r2))
                        .into(rankBadgeView);
                tipText.setText(mContext.getString(R.string.g8,
                        MatchUtils.getLevelName(mContext, 2)));
                targetVotesText.setText("5");
                rankPercentText.setText(mContext.getString(R.string.gh,
                        80) + "%");
            } else if (votedNumToday >= 1 && votedNumToday <= 2) {
                Glide.with(mContext)
                        .load(Integer.valueOf(R.drawable.r6))
                        .into(rankBadgeView);
                tipText.setText(mContext.getString(R.string.g8,
                        MatchUtils.getLevelName(mContext, 1)));
                targetVotesText.setText("3");
                rankPercentText.setText(mContext.getString(R.string.gh,
                        60) + "%");
            }
        }
    }

    /**
     * Only these four views reach onClick and, through it, extraClickListener.
     */
    private void bindClickListeners() {
        reportView.setOnClickListener(this);
        actionTextAlt.setOnClickListener(this);
        remindCheckbox.setOnClickListener(this);
        actionText.setOnClickListener(this);
    }
}

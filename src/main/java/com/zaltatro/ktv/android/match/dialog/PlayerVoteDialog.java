/*
 * Shows a dialog with the current user's daily judge-voting progress. The constructor calls
 * initViews, then bindClickListeners, then allows cancel on outside touch. bindVoteSummary fills
 * texts and images from a PlayerVoteSummary, picking one tier from today's vote count and lead
 * ratio. Every click on the four wired views is logged to KtvStatistics by onClick and then passed
 * to the optional external listener. initViews must run before bindClickListeners, since the
 * latter dereferences the view fields it assigns.
 */
package com.zaltatro.ktv.android.match.dialog;

import com.bumptech.glide.Glide;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.useraccount.widget.SkinBasicIconCheckbox;
import com.zaltatro.common.utils.BitmapUtils;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.dto.sing.match.PlayerVoteSummary;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.glide.CircleCropTransformation;
import com.zaltatro.ktv.ResourceIds.ColorRes;
import com.zaltatro.ktv.ResourceIds.DrawableRes;
import com.zaltatro.ktv.ResourceIds.KtvStringResource;
import com.zaltatro.ktv.ResourceIds.LayoutIds;
import com.zaltatro.ktv.ResourceIds.ViewIds;
import com.zaltatro.ktv.android.common.dialog.BaseDialog2;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.common.user.UserManager;
import com.zaltatro.ktv.android.match.helper.JudgeUtils;
import com.zaltatro.ktv.android.match.helper.JudgesPreferences;
import com.zaltatro.ktv.android.match.helper.MatchTimeUtil;
import com.zaltatro.ktv.statistics.KtvStatistics;

/**
 * 显示评价弹窗
 */
public class PlayerVoteDialog extends BaseDialog2 implements
        View.OnClickListener {
    /**
     * Root of the first option; only used to attach the click handler, and its clicks log
     * "ktv_pk_judge_rebackpop2" with value "1".
     */
    private View firstOptionView;
    /**
     * 投票数文本对象
     */
    private TextView votedCountText;
    /**
     * 主要显示的票数目标文本对象
     */
    private TextView voteTargetText;
    /**
     * 领先票数和占比文本对象
     */
    private TextView leadPercentDetailText;
    /**
     * 主要显示的评价文本对象
     */
    private TextView percentText;
    /**
     * 评价标题对象
     */
    private TextView titleText;
    /**
     * 第一个评价按钮文本对象
     */
    private TextView actionText;
    /**
     * 第二个评价按钮文本对象
     */
    private TextView secondActionText;
    /**
     * 当前投票等级文本对象
     */
    private TextView levelText;
    /**
     * 提示对象
     */
    private TextView messageText;
    /**
     * 头像
     */
    private ImageView avatarImage;
    /**
     * 徽章图片对象
     */
    private ImageView badgeImage;
    /**
     * 左边排名图标
     */
    private ImageView rankIconLeft;
    /**
     * 右边排名图标
     */
    private ImageView rankIconRight;
    /**
     * 下次不再提醒
     */
    private SkinBasicIconCheckbox rebackCheckbox;
    /**
     * 投票概要对象
     */
    private PlayerVoteSummary voteSummary;

    /**
     * 点击事件监听器
     */
    private View.OnClickListener clickListener;

    /**
     * The listener receives every click after the statistics event for it is logged; passing null
     * stops forwarding but not the logging.
     */
    public void setClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * initViews must come before bindClickListeners because the listeners are attached to the
     * fields initViews assigns.
     */
    public PlayerVoteDialog(Context context) {
        super(context);
        initViews();
        bindClickListeners();

        setCanceledOnTouchOutside(true);
    }

    /**
     * Inflating with a null root means the layout params declared on the XML root are not applied
     * against a parent.
     */
    @Override
    protected View getContentView(LayoutInflater inflater) {
        return inflater.inflate(
                LayoutIds.dialog_player_vote, null);
    }

    /**
     * Handles the four wired views by id, logging a statistics event and, for the checkbox,
     * updating the stored last-show time, then forwards the same view to clickListener.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        String content;
        if (id == ViewIds.vote_reback_checkbox) {
            KtvStatistics.onEvent(mContext,
                    "ktv_pk_judge_rebackpop2", "2");

            // A checked box stores the current time as the last show time; an unchecked box resets
            // it to 0L.
            if (rebackCheckbox.isChecked()) {
                JudgesPreferences.getInstance()
                        .setExitDialogLastShowTime(System.currentTimeMillis());
            } else {
                JudgesPreferences.getInstance()
                        .setExitDialogLastShowTime(0L);
            }

        } else if (id == ViewIds.vote_action) {
            // The button text set by bindVoteSummary picks the logged value: default text gives
            // "1", perfect "2", behind-first-place "3", first-place "4"; empty or any other text
            // logs nothing. A non-TextView view yields "" and also logs nothing.
            content = view instanceof TextView ?
                    ((TextView) view).getText().toString() : "";
            if (!StringUtils.isEmpty(content) &&
                    content.equals(mContext.getString(KtvStringResource.vote_action_default))) {
                KtvStatistics.onEvent(mContext, "ktv_pk_judge_rebackpop1", "1");
            } else if (!StringUtils.isEmpty(content) &&
                    content.equals(mContext.getString(KtvStringResource.vote_action_perfect))) {
                KtvStatistics.onEvent(mContext, "ktv_pk_judge_rebackpop1", "2");
            } else if (!StringUtils.isEmpty(content) &&
                    content.equals(mContext.getString(KtvStringResource.vote_action_behind_no1))) {
                KtvStatistics.onEvent(mContext, "ktv_pk_judge_rebackpop1", "3");
            } else if (!StringUtils.isEmpty(content) &&
                    content.equals(mContext.getString(KtvStringResource.vote_action_no1))) {
                KtvStatistics.onEvent(mContext, "ktv_pk_judge_rebackpop1", "4");
            }


        } else if (id == ViewIds.vote_first_option) {
            KtvStatistics.onEvent(mContext,
                    "ktv_pk_judge_rebackpop2", "1");

        } else if (id == ViewIds.vote_second_action) {
            KtvStatistics.onEvent(mContext,
                    "ktv_pk_judge_rebackpop2", "3");
        }

        // Reached for every click, including ids matched by no branch above.
        if (clickListener != null) {
            clickListener.onClick(view);
        }
    }

    /**
     * 初始化View对象
     */
    private void initViews() {
        // The casts below throw ClassCastException if the layout declares a different view type
        // for an id.
        firstOptionView = findViewById(
                ViewIds.vote_first_option);
        avatarImage = (ImageView) findViewById(
                ViewIds.vote_avatar);
        badgeImage = (ImageView) findViewById(
                ViewIds.vote_badge);
        votedCountText = (TextView) findViewById(
                ViewIds.vote_voted_count);
        voteTargetText = (TextView) findViewById(
                ViewIds.vote_target);
        leadPercentDetailText = (TextView) findViewById(
                ViewIds.vote_lead_percent_detail);
        percentText = (TextView) findViewById(
                ViewIds.vote_percent);
        titleText = (TextView) findViewById(
                ViewIds.vote_title);
        rebackCheckbox = (SkinBasicIconCheckbox)
                findViewById(ViewIds.vote_reback_checkbox);
        actionText = (TextView) findViewById(
                ViewIds.vote_action);
        secondActionText = (TextView) findViewById(
                ViewIds.vote_second_action);
        // Two icon drawables and one tint color set the checkbox look; the checked-state drawable
        // is passed first, the unchecked one second.
        Drawable srcDrawable = mContext.getResources()
                .getDrawable(DrawableRes.reback_checkbox_icon);
        Drawable destDrawable = mContext.getResources()
                .getDrawable(DrawableRes.reback_checkbox_icon_checked);
        rebackCheckbox.setIconDrawables(destDrawable, srcDrawable,
                mContext.getResources().getColor(
                        ColorRes.reback_checkbox_color));

        levelText = (TextView) findViewById(ViewIds.vote_level);
        rankIconLeft = (ImageView) findViewById(
                ViewIds.vote_rank_icon_left);
        rankIconRight = (ImageView) findViewById(
                ViewIds.vote_rank_icon_right);
        messageText = (TextView) findViewById(
                ViewIds.vote_message);
    }

    /**
     * 绑定PK结果数据对象
     *
     * @param voteSummary 投票概览对象
     */
    public void bindVoteSummary(PlayerVoteSummary voteSummary) {
        // The summary is stored even when null; a null summary returns early and leaves every view
        // as it was.
        this.voteSummary = voteSummary;

        if (voteSummary == null) {
            return;
        }

        // 今日所投票数
        int votedNumToday = voteSummary.getVotedNumToday();
        // 领先票数
        int leadVotedNumToday = voteSummary.getLeadVotedNumToday();
        // 第一名今日所得票数
        int votedNumOfNo1Today = voteSummary.getVotedNumOfNo1Today();
        // 第一名领先票数
        int leadVotedNumOfNo1Today = voteSummary.getLeadVotedNumOfNo1Today();
        // 选手头像
        String avatarUrl = UserManager.getAvatarUrl();
        // 第一名选手对象
        PlayerBase playerBaseOfNo1 = voteSummary.getPlayerBaseOfNo1();

        // 标题
        titleText.setText(mContext.getString(
                KtvStringResource.vote_dialog_title,
                MatchTimeUtil.getCurrentPeriod()));

        // 显示头像
        if (!StringUtils.isEmpty(avatarUrl)) {
            // Glide loads asynchronously; a later load into the same avatarImage replaces this
            // one.
            Glide.with(mContext)
                    .load(ImageUrlUtils.getThumbnailUrl(avatarUrl))
                    .placeholder(DrawableRes.default_avatar)
                    .transform(new CircleCropTransformation(mContext)).into(avatarImage);
        }
        // Defaults for button, level, percent and detail texts are set first; the tier branches
        // below override some of them.
        actionText.setText(KtvStringResource.vote_action_default);

        // Integer percentage of today's votes that are leading, truncated: lead 29 of 30 gives 96.
        // With zero votes today, 0/0 is NaN and casts to 0, while a positive lead over 0 casts to
        // Integer.MAX_VALUE.
        final int leadFollowedRatio = (int) (100 *
                ((float) leadVotedNumToday / (float) votedNumToday));
        levelText.setText(KtvStringResource.vote_level_default);
        percentText.setText(mContext.getString(
                KtvStringResource.vote_percent_format,
                leadFollowedRatio)
                + "%");
        leadPercentDetailText.setText(mContext.getString(
                KtvStringResource.vote_lead_format,
                leadVotedNumToday,
                leadFollowedRatio)
                + "%");

        // Rank icons start hidden; only the top tier shows them.
        rankIconLeft.setVisibility(View.GONE);
        rankIconRight.setVisibility(View.GONE);
        // Default badge size is 56 by 51 dp; the top tier changes it to 50 dp square and the
        // perfect tier to 57 dp square.
        badgeImage.getLayoutParams().height = DisplayUtils
                .dip2px(mContext, 51);
        badgeImage.getLayoutParams().width = DisplayUtils
                .dip2px(mContext, 56);
        votedCountText.setText(votedNumToday + "");

        // Top tier: at least 30 votes and at least a 90 percent ratio, e.g. 30 votes with lead 29
        // (96).
        if (votedNumToday >= 30 && leadFollowedRatio >= 90) {
            final int pix = DisplayUtils.dip2px(
                    mContext, 50);
            badgeImage.getLayoutParams().height = pix;
            badgeImage.getLayoutParams().width = pix;
            levelText.setText(KtvStringResource.vote_level_top);
            rankIconLeft.setVisibility(View.VISIBLE);
            rankIconRight.setVisibility(View.VISIBLE);


            // Here the user has fewer votes than first place, so first place's count, lead and
            // avatar are shown as the target; the left rank icon is hidden, though its image is
            // still set.
            if (votedNumToday < votedNumOfNo1Today) { // 第一名
                messageText.setText(
                        KtvStringResource.vote_message_behind_no1);
                actionText.setText(KtvStringResource.vote_action_behind_no1);
                rankIconLeft.setVisibility(View.GONE);
                rankIconLeft.setImageResource(
                        DrawableRes.vote_rank_icon_left);
                rankIconRight.setImageResource(
                        DrawableRes.vote_rank_icon_right);

                voteTargetText.setText(votedNumOfNo1Today + "");
                // First place's ratio is computed like leadFollowedRatio; votedNumOfNo1Today is
                // above 30 here, so it is never zero.
                percentText.setText(mContext.getString(
                        KtvStringResource.vote_lead_format,
                        leadVotedNumOfNo1Today,
                        (int) (100 * ((float) leadVotedNumOfNo1Today / (float) votedNumOfNo1Today))) + "%");
                if (playerBaseOfNo1 != null) {
                    final String headImg = playerBaseOfNo1.getHeadImg();
                    if (!StringUtils.isEmpty(headImg)) {
                        Glide.with(mContext)
                                .load(ImageUrlUtils.getThumbnailUrl(headImg))
                                .placeholder(DrawableRes.default_avatar)
                                .transform(new CircleCropTransformation(mContext)).into(badgeImage);
                    }
                }
            } else { // 自己
                // Reached when the user's count equals or exceeds first place's.
                messageText.setText(
                        KtvStringResource.vote_message_no1);
                actionText.setText(KtvStringResource.vote_action_no1);

                rankIconLeft.setImageResource(
                        DrawableRes.vote_rank_icon_left);
                rankIconRight.setImageResource(
                        DrawableRes.vote_rank_icon_right);

                // The voted-count text and main avatar switch to first place's data, while the
                // user's own count and avatar go to the target text and badge.
                votedCountText.setText(votedNumOfNo1Today + "");
                // If votedNumOfNo1Today is 0 this ratio becomes 0 (lead 0) or Integer.MAX_VALUE
                // (positive lead), as with leadFollowedRatio.
                leadPercentDetailText.setText(mContext.getString(
                        KtvStringResource.vote_lead_format,
                        leadVotedNumOfNo1Today,
                        (int) (100 * ((float) leadVotedNumOfNo1Today / (float) votedNumOfNo1Today))) + "%");
                if (playerBaseOfNo1 != null) {
                    final String headImg = playerBaseOfNo1.getHeadImg();
                    if (!StringUtils.isEmpty(headImg)) {
                        Glide.with(mContext)
                                .load(ImageUrlUtils.getThumbnailUrl(headImg))
                                .placeholder(DrawableRes.default_avatar)
                                .transform(new CircleCropTransformation(mContext)).into(avatarImage);
                    }
                }

                voteTargetText.setText(votedNumToday + "");
                percentText.setText(mContext.getString(
                        KtvStringResource.vote_lead_format,
                        leadVotedNumToday,
                        leadFollowedRatio) + "%");
                // Empty avatarUrl leaves the badge image unchanged from its previous content.
                if (!StringUtils.isEmpty(avatarUrl)) {
                    Glide.with(mContext)
                            .load(ImageUrlUtils.getThumbnailUrl(avatarUrl))
                            .placeholder(DrawableRes.default_avatar)
                            .transform(new CircleCropTransformation(mContext)).into(badgeImage);
                }
            }
        } else if ((votedNumToday >= 30 &&
                leadFollowedRatio < 90) ||
                (votedNumToday >= 20 && votedNumToday <= 29)) {
            // Tier for 20 to 29 votes, or 30 and more with a ratio under 90; the target shown is
            // 30 votes at 90 percent.
            messageText.setText(
                    KtvStringResource.vote_message_top_target);
            loadBadgeImage(DrawableRes.vote_badge_level_5);
            voteTargetText.setText("30");
            percentText.setText(mContext.getString(
                    KtvStringResource.vote_percent_format,
                    90)
                    + "%");
        } else if (votedNumToday >= 5 && votedNumToday <= 7 &&
                leadFollowedRatio == 100) {
            // Perfect tier needs 5 to 7 votes with every vote leading, e.g. 6 of 6 gives 100; 6
            // votes with lead 5 gives 83 and falls to level 3 instead.
            final int pix = DisplayUtils.dip2px(
                    mContext, 57);
            badgeImage.getLayoutParams().height = pix;
            badgeImage.getLayoutParams().width = pix;
            loadBadgeImage(DrawableRes.vote_badge_perfect);
            messageText.setText(
                    KtvStringResource.vote_message_perfect);
            actionText.setText(KtvStringResource.vote_action_perfect);
            voteTargetText.setText("8");
            percentText.setText(mContext.getString(
                    KtvStringResource.vote_percent_format,
                    100) + "%");
        } else if (votedNumToday >= 10 &&
                votedNumToday <= 19) {
            // Level 4 tier for 10 to 19 votes, aiming at 20 votes and 80 percent.
            loadBadgeImage(DrawableRes.vote_badge_level_4);
            messageText.setText(mContext.getString(
                    KtvStringResource.vote_message_level,
                    JudgeUtils.getLevelName(mContext, 4)));
            voteTargetText.setText("20");
            percentText.setText(mContext.getString(
                    KtvStringResource.vote_percent_format,
                    80) + "%");
        } else if (votedNumToday >= 8 &&
                votedNumToday <= 9 ||
                votedNumToday >= 5 &&
                        votedNumToday <= 7 &&
                        leadFollowedRatio != 100) {
            // Level 3 tier for 8 to 9 votes, or 5 to 7 votes without a full 100 ratio; the target
            // is 10 votes.
            loadBadgeImage(DrawableRes.vote_badge_level_3);
            messageText.setText(mContext.getString(
                    KtvStringResource.vote_message_level,
                    JudgeUtils.getLevelName(mContext, 3)));
            voteTargetText.setText("10");
            percentText.setText(mContext.getString(
                    KtvStringResource.vote_percent_format,
                    80) + "%");
        } else if (votedNumToday >= 3 &&
                votedNumToday <= 4) {
            // Level 2 tier for 3 to 4 votes, aiming at 5.
            loadBadgeImage(DrawableRes.vote_badge_level_2);
            messageText.setText(mContext.getString(
                    KtvStringResource.vote_message_level,
                    JudgeUtils.getLevelName(mContext, 2)));
            voteTargetText.setText("5");
            percentText.setText(mContext.getString(
                    KtvStringResource.vote_percent_format,
                    80) + "%");
        } else if (votedNumToday >= 1 &&
                votedNumToday <= 2) {
            // Level 1 tier for 1 to 2 votes, aiming at 3 at 60 percent. Zero or negative counts
            // match no tier, so the defaults set above stay and the badge keeps its previous
            // image.
            loadBadgeImage(DrawableRes.vote_badge_level_1);
            messageText.setText(mContext.getString(
                    KtvStringResource.vote_message_level,
                    JudgeUtils.getLevelName(mContext, 1)));
            voteTargetText.setText("3");
            percentText.setText(mContext.getString(
                    KtvStringResource.vote_percent_format,
                    60) + "%");
        }
    }

    /**
     * 加载徽章图标
     *
     * @param resId 资源ID
     */
    private void loadBadgeImage(int resId) {
        // Decodes the drawable sampled to fit a 50 dp square, so the bitmap is not larger than the
        // shown badge.
        final int size = DisplayUtils.dip2px(mContext, 50);
        Bitmap bmp = BitmapUtils.decodeSampledBitmap(mContext.getResources(), resId, size, size);

        // A null decode result clears the badge rather than keeping any earlier image.
        if (bmp != null) {
            badgeImage.setImageBitmap(bmp);
        } else {
            badgeImage.setImageBitmap(null);
        }
    }

    /**
     * 绑定按钮点击事件监听器对象
     */
    private void bindClickListeners() {
        // Only these four views route clicks to onClick; other views in the dialog have no handler
        // set here.
        firstOptionView.setOnClickListener(this);
        secondActionText.setOnClickListener(this);
        rebackCheckbox.setOnClickListener(this);
        actionText.setOnClickListener(this);
    }
}

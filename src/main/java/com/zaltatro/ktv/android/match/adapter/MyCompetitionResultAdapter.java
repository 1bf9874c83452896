/*
 * Fills a user's match-result rows from MyCompetitionResultEntity objects for a BaseListAdapter.
 * renderData fetches the views listed by getFindViewByIDs and sets the score, the result icon and
 * hints, the star gain and level, and both players. The showJudge flag picks the row layout when a
 * row is inflated. Together with the result code and the presence of a second player, it also
 * decides whether the judge section appears. This adapter is the click listener for the judge and
 * player views, and the tapped row's entity or player id travels in the view's tag. Skin text
 * colors are cached in fields and recomputed by updateSkin, and the result-time text comes from a
 * cached configuration or an async request whose reply is also stored in preferences.
 */
package com.zaltatro.ktv.android.match.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.msgcenter.utils.MsgTimeUtils;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.skinpro.type.SkinColorKeys;
import com.zaltatro.common.skinpro.util.SkinColorUtils;
import com.zaltatro.common.skinpro.widget.SkinSupport;
import com.zaltatro.common.utils.ScreenUtils;
import com.zaltatro.dto.sing.match.MatchTimeConfigure;
import com.zaltatro.dto.sing.match.MyCompetitionResultEntity;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.adapter.ViewCache;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter;
import com.zaltatro.ktv.android.common.helper.ActivityNavigator;
import com.zaltatro.ktv.android.common.helper.PlayerNameBinder;
import com.zaltatro.ktv.android.match.activity.JudgeListFragment;
import com.zaltatro.ktv.android.match.helper.JudgeStateHelper;
import com.zaltatro.ktv.android.match.helper.MatchTimeHelper;
import com.zaltatro.ktv.android.match.helper.StarNumHelper;
import com.zaltatro.ktv.android.match.widget.DynamicHeadView;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.match.MatchTimeConfigProtocol;
import com.zaltatro.ktv.delegate.PlayerViewDelegate;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;
import com.zaltatro.ktv.framework.common.util.KtvPreferences;
import com.zaltatro.ktv.statistics.KtvStatistics;

import java.util.List;

/**
 * 赛果列表 Adapter
 */
public class MyCompetitionResultAdapter extends BaseListAdapter<MyCompetitionResultEntity>
        implements View.OnClickListener, SkinSupport {

    /**
     * Host handed to PlayerViewDelegate and PlayerNameBinder when players are bound; set it
     * through setFragment before rows render.
     */
    private AbsFrameworkFragment fragment;
    private long matchId = 0;
    /**
     * Secondary skin text color at 80% alpha, applied to the match date on every bind.
     */
    private int secondaryTextColor;
    /**
     * Same skin color at 62% alpha, used for the no-judge hint.
     */
    private int tertiaryTextColor;
    private boolean showJudge = false;
    /**
     * Pixel minimum widths for the score text: 59dp for short scores, 80dp once both counts
     * together reach 7 digits.
     */
    private int minWidthSmall;
    private int minWidthLarge;
    /**
     * Read once in the constructor; a value of 0 makes the judge count show player 1's vote count
     * instead of the entity's judge number.
     */
    private int voteSource;

    public MyCompetitionResultAdapter(Context context) {
        super(context);
        minWidthSmall = ScreenUtils.dip2px(mContext, 59f);
        minWidthLarge = ScreenUtils.dip2px(mContext, 80f);
        secondaryTextColor = SkinColorUtils.withAlpha(SkinManager.getInstance()
                .getColorByName("skin_secondary_text", ResourceIds.ColorIds.skinSecondaryText), 0.8f);
        tertiaryTextColor = SkinColorUtils.withAlpha(SkinManager.getInstance()
                .getColorByName("skin_secondary_text", ResourceIds.ColorIds.skinSecondaryText), 0.62f);
        voteSource = JudgeStateHelper.getInstance().getVoteSource();

    }

    @Override
    public void setList(List<MyCompetitionResultEntity> list) {
        // A null list is ignored and the previous one kept; a non-null list is stored by reference
        // and nothing here asks the list to refresh.
        if (list != null) {
            this.mList = list;
        }
    }


    @Override
    public int getViewTypeCount() {
        return 2;
    }

    public void setFragment(AbsFrameworkFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void addData(List<MyCompetitionResultEntity> dataList) {
        super.addData(dataList);
    }

    /**
     * Affects both the layout getLayout inflates and the judge-section condition in renderData.
     */
    public void setShowJudge(boolean showJudge) {
        this.showJudge = showJudge;
    }

    public void setMatchId(long matchId) {
        this.matchId = matchId;
    }

    @Override
    public int[] getFindViewByIDs(int position) {
        //ids必须与Holder里面的id一一对应
        int[] ids = new int[]{ResourceIds.ViewIds.matchDate, ResourceIds.ViewIds.totalStar, ResourceIds.ViewIds.player1Icon,
                ResourceIds.ViewIds.player2Icon, ResourceIds.ViewIds.resultStatusIcon, ResourceIds.ViewIds.gainStarNum, ResourceIds.ViewIds.resultSongName,
                ResourceIds.ViewIds.resultLayout, ResourceIds.ViewIds.statusHint, ResourceIds.ViewIds.marginTop, ResourceIds.ViewIds.scoreContainer,
                ResourceIds.ViewIds.goldStar1, ResourceIds.ViewIds.goldStar2, ResourceIds.ViewIds.goldStar3, ResourceIds.ViewIds.player1Name,
                ResourceIds.ViewIds.player2Name, ResourceIds.ViewIds.player1VoteNum, ResourceIds.ViewIds.player2VoteNum,
                ResourceIds.ViewIds.resultHint, ResourceIds.ViewIds.starNumLayout, ResourceIds.ViewIds.firstViewHint, ResourceIds.ViewIds.player1Info,
                ResourceIds.ViewIds.player2Info, ResourceIds.ViewIds.resultTime, ResourceIds.ViewIds.scoreLayout,
                ResourceIds.ViewIds.judgeLayout, ResourceIds.ViewIds.whoJudgeLayout, ResourceIds.ViewIds.judgeNum,
                ResourceIds.ViewIds.judgeNoOne, ResourceIds.ViewIds.judgeHeads, ResourceIds.ViewIds.winPoint,
                ResourceIds.ViewIds.player1ChallengeStar, ResourceIds.ViewIds.player2ChallengeStar};
        return ids;
    }

    @Override
    public View getLayout(LayoutInflater inflater, int position) {
        // Inflating with a null parent means the root layout params declared in the XML are not
        // applied to the row.
        View view = showJudge ? inflater.inflate(ResourceIds.LayoutIds.myCompetitionResultJudgeItem, null) :
                inflater.inflate(ResourceIds.LayoutIds.myCompetitionResultItem, null);
        return view;
    }

    @Override
    public void renderData(int position, View convertView, ViewCache holder) {
        MyCompetitionResultEntity entity = getItemT(position);
        View vMarginTop = holder.getView(ResourceIds.ViewIds.marginTop);
        ImageView ivStatus = (ImageView) holder.getView(ResourceIds.ViewIds.resultStatusIcon);
        TextView tvStarNum = (TextView) holder.getView(ResourceIds.ViewIds.gainStarNum);
        TextView tvSatusHint = (TextView) holder.getView(ResourceIds.ViewIds.statusHint);
        TextView tvTotalStar = (TextView) holder.getView(ResourceIds.ViewIds.totalStar);
        TextView tvSongName = (TextView) holder.getView(ResourceIds.ViewIds.resultSongName);
        TextView tvMatchDate = (TextView) holder.getView(ResourceIds.ViewIds.matchDate);
        TextView tvResultHint = (TextView) holder.getView(ResourceIds.ViewIds.resultHint);
        TextView tvFirstViewHint = (TextView) holder.getView(ResourceIds.ViewIds.firstViewHint);

        TextView tvP1Name = (TextView) holder.getView(ResourceIds.ViewIds.player1Name);
        TextView tvP2Name = (TextView) holder.getView(ResourceIds.ViewIds.player2Name);
        TextView tvP1VoteNum = (TextView) holder.getView(ResourceIds.ViewIds.player1VoteNum);
        TextView tvP2VoteNum = (TextView) holder.getView(ResourceIds.ViewIds.player2VoteNum);

        View layoutResult = holder.getView(ResourceIds.ViewIds.resultLayout);
        View layoutScore = holder.getView(ResourceIds.ViewIds.scoreLayout);
        TextView tvResultTime = (TextView) holder.getView(ResourceIds.ViewIds.resultTime);
        View imIconPlayer1 = holder.getView(ResourceIds.ViewIds.player1Icon);
        View imIconPlayer2 = holder.getView(ResourceIds.ViewIds.player2Icon);
        ImageView imIconGoldStar1 = (ImageView) holder.getView(ResourceIds.ViewIds.goldStar1);
        ImageView imIconGoldStar2 = (ImageView) holder.getView(ResourceIds.ViewIds.goldStar2);
        ImageView imIconGoldStar3 = (ImageView) holder.getView(ResourceIds.ViewIds.goldStar3);


        LinearLayout starNumLay = (LinearLayout) holder.getView(ResourceIds.ViewIds.starNumLayout);

        View judgeLyt = holder.getView(ResourceIds.ViewIds.judgeLayout);
        View who_judge_ll = holder.getView(ResourceIds.ViewIds.whoJudgeLayout);
        TextView judge_num = (TextView) holder.getView(ResourceIds.ViewIds.judgeNum);
        TextView judge_noone = (TextView) holder.getView(ResourceIds.ViewIds.judgeNoOne);
        // The no-judge hint color is set on every bind so it follows the current value of
        // tertiaryTextColor after a skin change.
        judge_noone.setTextColor(tertiaryTextColor);
        ImageView imChallengeStar1 = (ImageView) holder.getView(ResourceIds.ViewIds.player1ChallengeStar);
        ImageView imChallengeStar2 = (ImageView) holder.getView(ResourceIds.ViewIds.player2ChallengeStar);

        DynamicHeadView headView = (DynamicHeadView) holder.getView(ResourceIds.ViewIds.judgeHeads);
        // Each row tags its judge layout with its own entity because the single shared onClick
        // reads the entity back from the tapped view.
        headView.setPosition(position);
        who_judge_ll.setTag(entity);
        who_judge_ll.setOnClickListener(this);
        imIconPlayer2.setOnClickListener(this);

        TextView tvWinPoint = (TextView) holder.getView(ResourceIds.ViewIds.winPoint);

        tvWinPoint.setText(entity.getP1SelectNum() + " : " + entity.getP2SelectNum());
        // The digit count of both vote numbers picks the text size; for example 1234 and 56789
        // give 9 digits, so 11dip and the large width, 123 and 4567 give 7 digits, so 13dip, and
        // 12 and 34 give 4, so 16dip and the small width.
        int nums = (String.valueOf(entity.getP1SelectNum()) + String.valueOf(entity.getP2SelectNum())).length();
        if (nums >= 9) {
            tvWinPoint.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
            tvWinPoint.setMinWidth(minWidthLarge);
        } else if (nums >= 7) {
            tvWinPoint.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            tvWinPoint.setMinWidth(minWidthLarge);
        } else {
            tvWinPoint.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            tvWinPoint.setMinWidth(minWidthSmall);
        }

        View scoreCon = holder.getView(ResourceIds.ViewIds.scoreContainer);
        // A new rounded background (4dp corners, 0.5dp stroke) is built on each bind from the
        // current skin colors, so a skin change shows on the next bind.
        GradientDrawable rd = new GradientDrawable();
        rd.setCornerRadius(ScreenUtils.dip2px(mContext, 4f));
        rd.setColor(SkinManager.getInstance().getColorByName("skin_msg_box", ResourceIds.ColorIds.skinMsgBox));
        rd.setStroke(ScreenUtils.dip2px(mContext, 0.5f), SkinManager.getInstance().getColorByName("skin_line", ResourceIds.ColorIds.skinLine));
        scoreCon.setBackgroundDrawable(rd);
        // The judge section appears only when showJudge is on, the result is 1, 2, 3 or 6, and a
        // second player exists; an empty judge list swaps the count row for the no-judge hint.
        if (showJudge && (entity.getResult() == 1 || entity.getResult() == 2 || entity.getResult() == 3 || entity.getResult() == 6) && entity.getPlayerBase2() != null) {
            judgeLyt.setVisibility(View.VISIBLE);
            if (CollectionUtils.isEmpty(entity.getJudgeList())) {
                who_judge_ll.setVisibility(View.GONE);
                judge_noone.setVisibility(View.VISIBLE);
            } else {
                who_judge_ll.setVisibility(View.VISIBLE);
                judge_noone.setVisibility(View.GONE);
                int judge_num_ = entity.getJudgeNum();
                // With voteSource 0, the number shown is player 1's vote count rather than
                // getJudgeNum().
                if (voteSource == 0) {
                    judge_num_ = entity.getP1SelectNum();
                }
                judge_num.setText(judge_num_ + "");
                headView.setPlayerBases(entity.getJudgeList());
            }
        } else {
            judgeLyt.setVisibility(View.GONE);
        }

        // Only the first row gets a 10dp top padding; other rows reset it to 0 because the view
        // may come from the first position.
        if (position == 0) {
            vMarginTop.setPadding(0, ScreenUtils.dip2px(mContext, 10f), 0, 0);
        } else {
            vMarginTop.setPadding(0, 0, 0, 0);
        }
        // Each result branch sets every visibility it uses because rows are recycled; results 1, 2
        // and 3 differ only in the icon: win, lose or draw.
        if (entity.getResult() == 1) {
            tvMatchDate.setVisibility(View.VISIBLE);
            ivStatus.setImageResource(ResourceIds.DrawableIds.resultWinIcon);
            ivStatus.setVisibility(View.VISIBLE);
            layoutResult.setVisibility(View.VISIBLE);
            tvSatusHint.setVisibility(View.GONE);
            tvResultHint.setVisibility(View.GONE);
            starNumLay.setVisibility(View.VISIBLE);
            tvResultTime.setVisibility(View.GONE);
            layoutScore.setVisibility(View.VISIBLE);
            tvStarNum.setText(formatGainStar(entity.getGainStarNum()));
        } else if (entity.getResult() == 2) {
            tvMatchDate.setVisibility(View.VISIBLE);
            ivStatus.setImageResource(ResourceIds.DrawableIds.resultLoseIcon);
            ivStatus.setVisibility(View.VISIBLE);
            layoutResult.setVisibility(View.VISIBLE);
            tvSatusHint.setVisibility(View.GONE);
            tvResultHint.setVisibility(View.GONE);
            starNumLay.setVisibility(View.VISIBLE);
            tvResultTime.setVisibility(View.GONE);
            layoutScore.setVisibility(View.VISIBLE);
            tvStarNum.setText(formatGainStar(entity.getGainStarNum()));
        } else if (entity.getResult() == 3) {
            tvMatchDate.setVisibility(View.VISIBLE);
            ivStatus.setImageResource(ResourceIds.DrawableIds.resultDrawIcon);
            ivStatus.setVisibility(View.VISIBLE);
            layoutResult.setVisibility(View.VISIBLE);
            tvSatusHint.setVisibility(View.GONE);
            tvResultHint.setVisibility(View.GONE);
            starNumLay.setVisibility(View.VISIBLE);
            tvResultTime.setVisibility(View.GONE);
            layoutScore.setVisibility(View.VISIBLE);
            tvStarNum.setText(formatGainStar(entity.getGainStarNum()));
        } else if (entity.getResult() == 4) {
            tvMatchDate.setVisibility(View.VISIBLE);
            layoutResult.setVisibility(View.GONE);
            ivStatus.setVisibility(View.GONE);
            tvSatusHint.setVisibility(View.VISIBLE);
            tvResultHint.setVisibility(View.GONE);
            starNumLay.setVisibility(View.GONE);
            tvResultTime.setVisibility(View.GONE);
            layoutScore.setVisibility(View.VISIBLE);
            tvStarNum.setText(formatGainStar(entity.getGainStarNum()));
        } else if (entity.getResult() == 5) {
            tvMatchDate.setVisibility(View.VISIBLE);
            ivStatus.setImageResource(ResourceIds.DrawableIds.resultWinIcon);
            ivStatus.setVisibility(View.VISIBLE);
            layoutResult.setVisibility(View.VISIBLE);
            tvSatusHint.setVisibility(View.GONE);
            tvResultHint.setVisibility(View.VISIBLE);
            tvResultHint.setText("");
            starNumLay.setVisibility(View.GONE);
            tvResultTime.setVisibility(View.GONE);
            layoutScore.setVisibility(View.VISIBLE);
            tvStarNum.setText(formatGainStar(entity.getGainStarNum()));
        } else if (entity.getResult() == 6) {
            tvMatchDate.setVisibility(View.GONE);
            ivStatus.setImageResource(ResourceIds.DrawableIds.resultPendingIcon);
            ivStatus.setVisibility(View.VISIBLE);
            layoutResult.setVisibility(View.GONE);
            tvSatusHint.setVisibility(View.GONE);
            if (entity.getPlayerBase2() == null) {
                tvResultHint.setVisibility(View.VISIBLE);
                starNumLay.setVisibility(View.GONE);
                tvResultHint.setText(ResourceIds.StringIds.noOpponentHint);
            } else {
                tvResultHint.setVisibility(View.GONE);
                starNumLay.setVisibility(View.VISIBLE);
            }
            // A cached configuration fills the time at once; otherwise loadMatchTime sets the text
            // when its request answers.
            MatchTimeConfigure configure = MatchTimeHelper.getConfigure();
            if (configure != null) {
                String text = mContext.getString(ResourceIds.StringIds.resultTimeFormat, configure.getResultTime());
                tvResultTime.setText(text);
            } else {
                loadMatchTime(tvResultTime);
            }
            tvResultTime.setVisibility(View.VISIBLE);
            layoutScore.setVisibility(View.GONE);
        }
        tvMatchDate.setTextColor(secondaryTextColor);
        tvSongName.setText(entity.getSongName());
        tvP1VoteNum.setText(mContext.getString(ResourceIds.StringIds.voteNumFormat,entity.getP1SelectNum()));
        tvP2VoteNum.setText(mContext.getString(ResourceIds.StringIds.voteNumFormat, entity.getP2SelectNum()));
        // StarNumHelper derives both the shown star text and a level from the raw star count.
        tvTotalStar.setText("" + StarNumHelper.getStarText(entity.getStarNum()));
        int starLevel = StarNumHelper.getStarLevel(entity.getStarNum());

        // Level N shows the first N gold stars; a level outside 0 to 3 leaves the stars as the
        // reused row had them.
        if (starLevel == 0) {
            imIconGoldStar1.setVisibility(View.GONE);
            imIconGoldStar2.setVisibility(View.GONE);
            imIconGoldStar3.setVisibility(View.GONE);
        } else if (starLevel == 1) {
            imIconGoldStar1.setVisibility(View.VISIBLE);
            imIconGoldStar2.setVisibility(View.GONE);
            imIconGoldStar3.setVisibility(View.GONE);
        } else if (starLevel == 2) {
            imIconGoldStar1.setVisibility(View.VISIBLE);
            imIconGoldStar2.setVisibility(View.VISIBLE);
            imIconGoldStar3.setVisibility(View.GONE);
        } else if (starLevel == 3) {
            imIconGoldStar1.setVisibility(View.VISIBLE);
            imIconGoldStar2.setVisibility(View.VISIBLE);
            imIconGoldStar3.setVisibility(View.VISIBLE);
        }

        // player1
        PlayerBase playerBase1 = entity.getPlayerBase1();
        if (playerBase1 != null) {
            // The player id is stored as the tag so onClick can cast it back to Integer and open
            // that profile.
            imIconPlayer1.setTag(playerBase1.getPlayerId());
            // A new delegate on each bind draws this player's head image at 40dp.
            PlayerViewDelegate delegate = new PlayerViewDelegate(fragment, imIconPlayer1);
            delegate.setSize(ScreenUtils.dip2px(mContext, 40f));
            delegate.bind(playerBase1, true);

            tvP1Name.requestLayout();
            tvP1Name.setText(playerBase1.getNickname());
            tvP1Name.setTextColor(SkinManager.getInstance().getColor(SkinColorKeys.PRIMARY_TEXT));
            new PlayerNameBinder(fragment, tvP1Name, imChallengeStar1).bind(playerBase1);
        }

        // player2
        PlayerBase playerBase2 = entity.getPlayerBase2();
        // Same binding for the opponent; when it is absent, the player 2 views keep whatever the
        // reused row last showed.
        if (playerBase2 != null) {
            imIconPlayer2.setTag(playerBase2.getPlayerId());
            PlayerViewDelegate delegate = new PlayerViewDelegate(fragment, imIconPlayer2);
            delegate.setSize(ScreenUtils.dip2px(mContext, 40f));
            delegate.bind(playerBase2, true);

            tvP2Name.requestLayout();
            tvP2Name.setText(playerBase2.getNickname());
            tvP2Name.setTextColor(SkinManager.getInstance().getColor(SkinColorKeys.PRIMARY_TEXT));
            new PlayerNameBinder(fragment, tvP2Name, imChallengeStar2).bind(playerBase2);
        }

        // isFirst shows an extra hint on the flagged entry and hides it elsewhere, again reset on
        // each bind.
        if (entity.isFirst) {
            tvFirstViewHint.setVisibility(View.VISIBLE);
        } else {
            tvFirstViewHint.setVisibility(View.GONE);
        }
        // Result 6 rows have the date hidden and cleared; others show the formatted creation time.
        if (entity.getResult() == 6) {
            tvMatchDate.setText("");
        } else {
            tvMatchDate.setText(MsgTimeUtils.formatTime(entity.getCreateTime(), ""));

        }
    }

    /**
     * Gives the gain an explicit sign: 5 becomes "+5", 0 becomes "+0" and -3 becomes "-3".
     */
    private String formatGainStar(int star) {
        if (star >= 0) {
            return "+" + Math.abs(star);
        } else {
            return "-" + Math.abs(star);
        }

    }

    /**
     * Recomputes both cached text colors from the new skin, then refreshes the list so every
     * visible row rebinds with them.
     */
    @Override
    public void updateSkin() {
        secondaryTextColor = SkinColorUtils.withAlpha(SkinManager.getInstance()
                .getColorByName("skin_secondary_text", ResourceIds.ColorIds.skinSecondaryText), 0.8f);
        tertiaryTextColor = SkinColorUtils.withAlpha(SkinManager.getInstance()
                .getColorByName("skin_secondary_text", ResourceIds.ColorIds.skinSecondaryText), 0.62f);
        notifyDataSetChanged();
    }

    /**
     * One listener serves all rows, so the target comes from the view id and the row data from its
     * tag; two of the branches also log a statistics event first.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceIds.ViewIds.whoJudgeLayout) {
            KtvStatistics.onEvent(mContext, "ktv_pk_click_mypkhonor_fans");
            openJudgeList((MyCompetitionResultEntity) v.getTag(), 1);
        } else if (v.getId() == ResourceIds.ViewIds.player1Icon) {
            openUserProfile((Integer) v.getTag());
        } else if (v.getId() == ResourceIds.ViewIds.player2Icon) {
            KtvStatistics.onEvent(mContext, "ktv_pk_click_mypkhonor_rival_image");
            openUserProfile((Integer) v.getTag());
        }
    }

    /**
     * Passes the tapped result as a Parcelable and the judge type under fixed keys to a new
     * JudgeListFragment.
     */
    private void openJudgeList(MyCompetitionResultEntity entity, int type) {
        Bundle bd = new Bundle();
        bd.putInt("type_of_judge", type);
        bd.putParcelable("key_match_result", entity);
        FragmentLauncher.startFragment(JudgeListFragment.class, bd);
    }

    private void openUserProfile(int uid) {
        ActivityNavigator.openUserProfile(uid);
    }


    /**
     * Fetches the match time configuration, and stores each non-empty field in KtvPreferences so
     * later reads can fall back on it.
     */
    private void loadMatchTime(final TextView tvResultTime) {
        MatchTimeConfigProtocol protocol = new MatchTimeConfigProtocol(mContext);
        protocol.request(new MatchTimeConfigProtocol.Callback() {

            @Override
            public void success(Object data) {
                handleConfigure((MatchTimeConfigure) data);
            }

            public void handleConfigure(MatchTimeConfigure entity) {
                // A null reply changes nothing, and the result-time text is only set when the
                // reply carries a non-empty result time.
                if (entity != null) {
                    if (!TextUtils.isEmpty(entity.getRestStart())) {
                        KtvPreferences.putString("keyKtvMatchRestStartTime", entity.getRestStart());
                    }
                    if (!TextUtils.isEmpty(entity.getRestEnd())) {
                        KtvPreferences.putString("keyKtvMatchRestEndTime", entity.getRestEnd());
                    }
                    if (!TextUtils.isEmpty(entity.getResultTime())) {
                        KtvPreferences.putString("keyKtvMatchResultTime", entity.getResultTime());
                        String text = mContext.getString(ResourceIds.StringIds.resultTimeFormat, entity.getResultTime());
                        tvResultTime.setText(text);
                    }

                    if (!TextUtils.isEmpty(entity.getStopVoteStartTime())) {
                        KtvPreferences.putString("keyKtvMatchStopVoteStarttime", entity.getStopVoteStartTime());
                    }
                }
            }

            @Override
            public void fail(int what, String errorMessage, ProtocolError error) {
                // On failure the last stored result time is used, or "18:00" if none has been
                // stored.
                String resultTime = KtvPreferences.getString("keyKtvMatchResultTime", "18:00");
                String text = mContext.getString(ResourceIds.StringIds.resultTimeFormat, resultTime);
                tvResultTime.setText(text);
            }
        });
    }

}

/*
 * Binds the rows of the user's own competition results list. For each MyCompetitionResultEntity,
 * renderData sizes the score text by its digit count, switches a group of views on the result code
 * 1 to 6, and shows the star level and both players' avatars; in judge mode it also adds a strip
 * of supporters. setJudgeMode chooses between two row layouts in getLayout, and the skin colours
 * cached in the constructor are recomputed by updateSkin, which re-renders the list. The adapter
 * is its own click listener and reads view tags set during binding: the entity opens
 * JudgeListFragment, a player id opens that user's zone. For pending results the result time comes
 * from MatchTimeConfigs or is fetched with MatchTimeConfigRequest and saved through ConfigManager.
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
import com.zaltatro.common.msgcenter.utils.TextFormatter;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.skinpro.util.ColorUtils;
import com.zaltatro.common.skinpro.widget.SkinWidget;
import com.zaltatro.common.utils.NetworkUtils2;
import com.zaltatro.dto.sing.match.MatchTimeConfigure;
import com.zaltatro.dto.sing.match.MyCompetitionResultEntity;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter2;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.util.ZoneNavigator;
import com.zaltatro.ktv.android.match.activity.JudgeListFragment;
import com.zaltatro.ktv.android.match.helper.JudgePreference;
import com.zaltatro.ktv.android.match.helper.MatchTimeConfigs;
import com.zaltatro.ktv.android.match.helper.TripleGridHelper;
import com.zaltatro.ktv.android.match.widget.DynamicHeadView;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.match.MatchTimeConfigRequest;
import com.zaltatro.ktv.avatar.AvatarBinder;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;
import com.zaltatro.ktv.framework.common.util.ConfigManager;
import com.zaltatro.ktv.statistics.KtvStatistics;

import java.util.List;

public class MyCompetitionAdapter extends BaseListAdapter2<MyCompetitionResultEntity> implements
        View.OnClickListener,SkinWidget {

    private long matchId = 0;
    private AbsFrameworkFragment fragment;
    private int textColorSecondary;
    private int textColorTertiary;

    private boolean judgeMode = false; //是否评委图鉴模式
    /**
     * Read once when the adapter is created, so a later change to the preference is not seen by
     * this adapter.
     */
    private int judgeType = JudgePreference.getInstance().getJudgeType();
    private int minWidthSmall;   //比分显示区域最小宽度
    private int minWidthLarge ; //比分显示区域(带放大字体)最小宽度

    public MyCompetitionAdapter(Context context) {
        super(context);

        // Both colours are the skin's secondary text colour at 80% and 62% alpha, with the second
        // argument passed to SkinManager as the fallback; updateSkin repeats these two lines.
        textColorSecondary = ColorUtils.withAlpha(SkinManager.getInstance().getColor("skin_secondary_text",2131559040), 0.8f);
        textColorTertiary = ColorUtils.withAlpha(SkinManager.getInstance().getColor("skin_secondary_text",2131559040), 0.62f);

        // Converted from dp to pixels once here; renderData uses them as the score text's minimum
        // width, narrow for short scores and wide for long ones.
        minWidthSmall=NetworkUtils2.dip2px(mContext,59);
        minWidthLarge=NetworkUtils2.dip2px(mContext,80);
    }


    @Override
    public void setList(List<MyCompetitionResultEntity> li) {
        // A null list is ignored so the current rows stay; otherwise the caller's list object
        // itself becomes mList, not a copy.
        if (li != null) {
            mList = li;
        }
    }

    @Override
    public int getViewTypeCount(){
        // Reports two view types, while getLayout chooses its layout from judgeMode rather than
        // from the item type.
        return 2;
    }

    public void setFragment(AbsFrameworkFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void addData(List<MyCompetitionResultEntity> list) {
        super.addData(list);
    }

    @Override
    public int[] getFindViewByIDs(int itemType) {
        // Every view renderData reads from the holder is in this list, which also holds R.id.aot
        // and R.id.aoy; the trailing comments count positions from zero.
        return new int[] { R.id.ap6, R.id.aom, R.id.a2w, R.id.aow,R.id.aog,R.id.aoi
                ,R.id.aoq,R.id.aoh,R.id.aoj,R.id.aod,R.id.aof //0--10
                ,R.id.aon,R.id.aoo,R.id.aop,R.id.aos,R.id.aox //11--15
                ,R.id.aou,R.id.aoz,R.id.ap5,R.id.aor,R.id.aoe //16--20
                ,R.id.aot,R.id.aoy,R.id.aok,R.id.aol,R.id.ap0 //21 -25
                ,R.id.ap1,R.id.ap3,R.id.ap4,R.id.ap2,R.id.aov ////26--30
        };
    }

    @Override
    public View getLayout(LayoutInflater arg0,
                          int arg1) {
        //评委图鉴模式，展示不同的item样式
        return judgeMode ? arg0.inflate(R.layout.io,null) : arg0.inflate(R.layout.ip,null);
    }

    @Override
    public void renderData(int position, View contextView,
                           ViewHolder holder) {
        final MyCompetitionResultEntity item= getItemT(position);
        View emptyView=holder.getView(R.id.aod);
        ImageView resultView=(ImageView)holder.getView(R.id.aog);
        TextView giveupTipText = (TextView) holder.getView(R.id.aoi);
        TextView giveupText = (TextView) holder.getView(R.id.aoj);
        TextView starView=(TextView)holder.getView(R.id.aom); //我的等级
        TextView songText=(TextView)holder.getView(R.id.aoq); //歌曲
        TextView tipView = (TextView) holder.getView(R.id.ap6);
        TextView tipView1 = (TextView) holder.getView(R.id.ap5);
        TextView firstView=(TextView)holder.getView(R.id.aoe); //第一,最新标签
        TextView myNameText = (TextView) holder.getView(R.id.aos);
        TextView competitorNameText = (TextView) holder.getView(R.id.aox);
        TextView myVoteText = (TextView) holder.getView(R.id.aou);
        TextView competitorVoteText = (TextView) holder.getView(R.id.aoz);
        View resultLayout = holder.getView(R.id.aoh);
        View giveupLayout = holder.getView(R.id.aol);
        TextView resultTimeText = (TextView) holder.getView(R.id.aok);
        View myImage=holder.getView(R.id.a2w);
        View competitorImage=holder.getView(R.id.aow);
        ImageView star1=(ImageView)holder.getView(R.id.aon);
        ImageView star2=(ImageView)holder.getView(R.id.aoo);
        ImageView star3=(ImageView)holder.getView(R.id.aop);
        LinearLayout voteLayout=(LinearLayout)holder.getView(R.id.aor);

        View judgeLayout = holder.getView(R.id.ap0);
        View noJudgeTip = holder.getView(R.id.ap1);
        TextView viewAll = (TextView) holder.getView(R.id.ap3);
        TextView noJudgeTipText = (TextView) holder.getView(R.id.ap4);
        // Applied on each bind because updateSkin may have changed textColorTertiary.
        noJudgeTipText.setTextColor(textColorTertiary);
        DynamicHeadView dynHeadView = (DynamicHeadView) holder.getView(R.id.ap2);
        dynHeadView.setPosition(position);
        //评委图鉴模式下
        noJudgeTip.setTag(item);
        noJudgeTip.setOnClickListener(this);
        competitorImage.setOnClickListener(this);

        TextView scoreText = (TextView) holder.getView(R.id.aov);
        scoreText.setText(item.getP1SelectNum()+" : "+item.getP2SelectNum());
        // The digit counts of both scores pick the text size: 1234 : 56789 gives 4+5=9, so 11dip
        // with the wide minimum; 123 : 4567 gives 7, so 13dip, still wide; 12 : 345 gives 5, so
        // 16dip with the narrow minimum.
        int scoreSum=String.valueOf(item.getP1SelectNum()).length()+String.valueOf(item.getP2SelectNum()).length();
        if (scoreSum>=9) {
            scoreText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
            scoreText.setMinWidth(minWidthLarge);
        }else if (scoreSum>=7) {
            scoreText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            scoreText.setMinWidth(minWidthLarge);
        }else {
            scoreText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            scoreText.setMinWidth(minWidthSmall);
        }

        View vs=holder.getView(R.id.aof);
        // A new rounded background with 4dp corners and a 0.5dp stroke is built on each bind from
        // the current skin colours, so a skin change shows once updateSkin re-renders.
        GradientDrawable gd = new GradientDrawable();
        gd.setCornerRadius(NetworkUtils2.dip2px(mContext, 4));
        gd.setColor(SkinManager.getInstance().getColor("skin_msg_box", 2131559034));
        gd.setStroke(NetworkUtils2.dip2px(mContext, 0.5f), SkinManager.getInstance().getColor("skin_line", 2131559028));
        vs.setBackgroundDrawable(gd);

        //评委图鉴模式下
        if (judgeMode && (item.getResult() == 1
                || item.getResult() == 2
                || item.getResult() == 3
                || item.getResult() == 6)) {
            if (item.getPlayerBase2() == null) {
                judgeLayout.setVisibility(View.GONE);
            } else {
                judgeLayout.setVisibility(View.VISIBLE);

                // With no judges the plain text tip shows instead of the clickable R.id.ap1 entry,
                // so no judge list can be opened from this row.
                if (CollectionUtils.isEmpty(item.getJudgeList())) {
                    noJudgeTip.setVisibility(View.GONE);
                    noJudgeTipText.setVisibility(View.VISIBLE);
                } else {
                    noJudgeTip.setVisibility(View.VISIBLE);
                    noJudgeTipText.setVisibility(View.GONE);

                    int judgeNum = item.getJudgeNum();
                    // When judgeType is 0 the count shown is the player's own score rather than
                    // getJudgeNum: a judge count of 4 with a score of 7 under type 0 shows
                    // "7人支持我".
                    if (judgeType == 0) {
                        judgeNum = item.getP1SelectNum();
                    }
                    viewAll.setText(judgeNum + "人支持我");
                    dynHeadView.setPlayerBases(item.getJudgeList());
                }
            }
        } else {
            judgeLayout.setVisibility(View.GONE);
        }

        // Only the first row gets 10dp top padding; the reset keeps a reused first-row view from
        // passing its padding to later rows.
        if(position == 0) {
            emptyView.setPadding(0, NetworkUtils2.dip2px(mContext, 10), 0, 0);
        } else {
            emptyView.setPadding(0, 0, 0, 0);
        }

        // Results 1, 2, 3 and 5 show the result icon and score area; 4 hides the icon block and
        // shows the withdrawal mark; 6 is pending and shows the result time instead of the score
        // area. A code outside 1 to 6 runs none of these branches, so those views keep the state
        // they already had.
        if (item.getResult() == 1) { //我的胜利
            tipView.setVisibility(View.VISIBLE);
            resultView.setImageResource(2130840618);
            resultView.setVisibility(View.VISIBLE); //展示结果图标
            resultLayout.setVisibility(View.VISIBLE); //展示结果图标块
            giveupText.setVisibility(View.GONE); //隐藏退赛图标
            tipView1.setVisibility(View.GONE);
            voteLayout.setVisibility(View.VISIBLE); //展示投票区域
            resultTimeText.setVisibility(View.GONE); //隐藏结果时间
            giveupLayout.setVisibility(View.VISIBLE); //展示成绩区域

            giveupTipText.setText(formatGainStars(item.getGainStarNum()));

        } else if (item.getResult() == 2) { //我的失败
            tipView.setVisibility(View.VISIBLE);
            resultView.setImageResource(2130840616);
            resultView.setVisibility(View.VISIBLE); //展示结果图标
            resultLayout.setVisibility(View.VISIBLE); //展示结果图标块
            giveupText.setVisibility(View.GONE); //隐藏退赛图标
            tipView1.setVisibility(View.GONE);
            voteLayout.setVisibility(View.VISIBLE); //展示投票区域
            resultTimeText.setVisibility(View.GONE); //隐藏结果时间
            giveupLayout.setVisibility(View.VISIBLE); //展示成绩区域

            giveupTipText.setText(formatGainStars(item.getGainStarNum()));

        } else if (item.getResult() == 3) { //平局
            tipView.setVisibility(View.VISIBLE);
            resultView.setImageResource(2130840617);
            resultView.setVisibility(View.VISIBLE); //展示结果图标
            resultLayout.setVisibility(View.VISIBLE); //展示结果图标块
            giveupText.setVisibility(View.GONE); //隐藏退赛图标
            tipView1.setVisibility(View.GONE);
            voteLayout.setVisibility(View.VISIBLE); //展示投票区域
            resultTimeText.setVisibility(View.GONE); //隐藏结果时间
            giveupLayout.setVisibility(View.VISIBLE); //展示成绩区域

            giveupTipText.setText(formatGainStars(item.getGainStarNum()));

        } else if (item.getResult() == 4) { //我退赛

            tipView.setVisibility(View.VISIBLE);
            resultLayout.setVisibility(View.GONE); //隐藏结果图标块
            resultView.setVisibility(View.GONE); //隐藏结果图标
            giveupText.setVisibility(View.VISIBLE); //展示退赛图标
            tipView1.setVisibility(View.GONE);
            voteLayout.setVisibility(View.GONE); //隐藏投票区域

            resultTimeText.setVisibility(View.GONE); //隐藏结果时间
            giveupLayout.setVisibility(View.VISIBLE); //展示成绩区域

            giveupTipText.setText(formatGainStars(item.getGainStarNum()));

        } else if (item.getResult() == 5) { //对手退赛
            tipView.setVisibility(View.VISIBLE);
            resultView.setImageResource(2130840618);
            resultView.setVisibility(View.VISIBLE); //展示结果图标
            resultLayout.setVisibility(View.VISIBLE); //展示结果图标块
            giveupText.setVisibility(View.GONE); //隐藏退赛图标
            tipView1.setVisibility(View.VISIBLE);
            tipView1.setText("对手退赛");
            voteLayout.setVisibility(View.GONE); //隐藏投票区域
            resultTimeText.setVisibility(View.GONE); //隐藏结果时间
            giveupLayout.setVisibility(View.VISIBLE); //展示成绩区域

            giveupTipText.setText(formatGainStars(item.getGainStarNum()));

        } else if (item.getResult() == 6) { //待评判(尚未有结果)
            tipView.setVisibility(View.GONE);
            resultView.setImageResource(R.drawable.w8); //结果图标
            resultView.setVisibility(View.VISIBLE); //展示结果图标
            resultLayout.setVisibility(View.GONE); //隐藏结果图标块
            giveupText.setVisibility(View.GONE); //隐藏退赛图标

            // Without an opponent the qw tip takes the place of the vote area.
            if (item.getPlayerBase2() == null) {
                tipView1.setVisibility(View.VISIBLE);
                voteLayout.setVisibility(View.GONE); //隐藏投票区域
                tipView1.setText(R.string.qw);
            } else {
                tipView1.setVisibility(View.GONE);
                voteLayout.setVisibility(View.VISIBLE); //展示投票区域
            }

            // A cached config is used directly; otherwise showResultTime sends a request, so each
            // bind of a pending row without a cached config sends one.
            final MatchTimeConfigure config=MatchTimeConfigs.getMatchTimeConfigure();
            if (config!=null){
                resultTimeText.setText(mContext.getString(R.string.rk,config.getResultTime()));
            }else {
                showResultTime(resultTimeText);
            }

            resultTimeText.setVisibility(View.VISIBLE); //展示结果时间
            giveupLayout.setVisibility(View.GONE); //隐藏成绩区域
        }
        // Applied on each bind because updateSkin may have changed textColorSecondary.
        tipView.setTextColor(textColorSecondary);
        songText.setText(item.getSongName());
        myVoteText.setText(mContext.getString(R.string.s3, item.getP1SelectNum()));
        competitorVoteText.setText(mContext.getString(R.string.s3, item.getP2SelectNum()));

        // The level text and the number of lit stars both come from the star total through
        // TripleGridHelper; a star count outside 0 to 3 leaves the three star views as they were.
        starView.setText("LV."+ TripleGridHelper.getPageCount(item.getStarNum()));

        int starCount=TripleGridHelper.getIndexInPage(item.getStarNum());
        if (starCount==0){
            star1.setVisibility(View.GONE);
            star2.setVisibility(View.GONE);
            star3.setVisibility(View.GONE);
        }else if (starCount==1){
            star1.setVisibility(View.VISIBLE);
            star2.setVisibility(View.GONE);
            star3.setVisibility(View.GONE);
        }else if (starCount==2){
            star1.setVisibility(View.VISIBLE);
            star2.setVisibility(View.VISIBLE);
            star3.setVisibility(View.GONE);
        }else if (starCount==3){
            star1.setVisibility(View.VISIBLE);
            star2.setVisibility(View.VISIBLE);
            star3.setVisibility(View.VISIBLE);
        }

        // When player one is missing, the tag, avatar and name on this row view are left as an
        // earlier bind set them.
        PlayerBase playerBase=item.getPlayerBase1(); //我的头像
        if (playerBase!=null){
            myImage.setTag(playerBase.getPlayerId());
            AvatarBinder binder = new AvatarBinder(fragment, myImage);
            binder.setSize(NetworkUtils2.dip2px(mContext, 40));
            binder.bind(playerBase, true);

            myNameText.setText(playerBase.getNickname());
        }

        playerBase=item.getPlayerBase2(); //对手头像
        if (playerBase!=null){//存在对手
            competitorImage.setTag(playerBase.getPlayerId());
            AvatarBinder binder = new AvatarBinder(fragment, competitorImage);
            binder.setSize(NetworkUtils2.dip2px(mContext, 40));
            binder.bind(playerBase, true);
            competitorNameText.setText(playerBase.getNickname());
        } else {
            // Cleared so onClick ignores a tap when there is no opponent, even if the view was
            // last bound to a row that had one.
            competitorImage.setTag(null);
        }

        if (item.isFirst){ //第一次，最新
            firstView.setVisibility(View.VISIBLE);
        }else {
            firstView.setVisibility(View.GONE);
        }

        // Pending rows are labelled as today; others show the creation time as month and two-digit
        // day.
        if (item.getResult() == 6){
            tipView.setText("今日");
        }else {
            tipView.setText(TextFormatter.formatTime(item.getCreateTime(),"M月dd日"));
        }
    }

    /**
     * Recomputes the same two colours as the constructor, then notifyDataSetChanged has the rows
     * bound again so renderData applies them.
     */
    public void updateSkin() {
        textColorSecondary = ColorUtils.withAlpha(SkinManager.getInstance().getColor("skin_secondary_text",2131559040), 0.8f);
        textColorTertiary = ColorUtils.withAlpha(SkinManager.getInstance().getColor("skin_secondary_text",2131559040), 0.62f);
        notifyDataSetChanged();
    }

    //对手和大头像的点击跳转个人资料页
    @Override
    public void onClick(View v) {
        // Dispatches by view id and reads what renderData stored in the tag: the entity for
        // R.id.ap1, which opens the judge list with type 1, and a player id for R.id.a2w and
        // R.id.aow; for R.id.aow a null tag means no opponent and nothing happens.
        if (v.getId() == R.id.ap1) {
            KtvStatistics.onEvent(mContext, "ktv_pk_click_mypkhonor_fans");
            MyCompetitionResultEntity entity = (MyCompetitionResultEntity) v.getTag();
            openJudgeList(entity, 1);
        } else if (v.getId() == R.id.a2w) {
            openUserProfile((Integer) v.getTag());
        } else if (v.getId() == R.id.aow && v.getTag() != null) {
            KtvStatistics.onEvent(mContext, "ktv_pk_click_mypkhonor_rival_image");
            openUserProfile((Integer) v.getTag());
        }
    }

    /**
     * The entity travels as a Parcelable under "key_match_result" and the type as an int under
     * "type_of_judge", and JudgeListFragment is started with that bundle.
     */
    private void openJudgeList(MyCompetitionResultEntity entity, int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("type_of_judge", type);
        bundle.putParcelable("key_match_result", entity);
        FragmentLauncher.startFragment(JudgeListFragment.class, bundle);
    }

    /**
     * The Integer tag read in onClick is unboxed into this int.
     */
    private void openUserProfile(int memberId) {
        ZoneNavigator.openUserZone(memberId);
    }

    /**
     * Sends the request and writes into the given TextView when it answers. On success each
     * non-empty field of the config is saved to ConfigManager, and the text is set only if a
     * result time came back. On failure the last saved result time is shown, or "18:00" if none
     * was ever saved.
     */
    private void showResultTime(final TextView resultTimeText) {
        MatchTimeConfigRequest request = new MatchTimeConfigRequest(mContext);
        request.request(new MatchTimeConfigRequest.MatchTimeConfigCallback() {
            @Override
            public void onSuccess(MatchTimeConfigure config) {
                if (config != null) {
                    if (!TextUtils.isEmpty(config.getRestStart())) { //休息开始
                        ConfigManager.putString("keyKtvMatchRestStartTime",config.getRestStart());
                    }

                    if (!TextUtils.isEmpty(config.getRestEnd())) { //休息结束
                        ConfigManager.putString("keyKtvMatchRestEndTime",config.getRestEnd());
                    }

                    if (!TextUtils.isEmpty(config.getResultTime())) { //结果公布
                        ConfigManager.putString("keyKtvMatchResultTime",config.getResultTime());
                        resultTimeText.setText(mContext.getString(R.string.rk,config.getResultTime()));
                    }

                    if (!TextUtils.isEmpty(config.getStopVoteStartTime())) { //停止投票开始
                        ConfigManager.putString("keyKtvMatchStopVoteStarttime",config.getStopVoteStartTime());
                    }
                }
            }

            public void onFail(int error, String msg, ProtocolError protocolError) {
                String time=ConfigManager.getString("keyKtvMatchResultTime","18:00");
                resultTimeText.setText(mContext.getString(R.string.rk,time));
            }
        });
    }

    /**
     * The sign is always written, with zero counted as a gain: 3 gives "+3", 0 gives "+0", -2
     * gives "-2".
     */
    private String formatGainStars(int gainStarNum) {
        if (gainStarNum >= 0) {
            return  "+" + Math.abs(gainStarNum);
        }
        return "-" + Math.abs(gainStarNum);
    }

    public void setJudgeMode(boolean judgeMode) {
        // Read by getLayout when a row view is inflated and by renderData on every bind.
        this.judgeMode = judgeMode;
    }

    public void setMatchId(long id) {
        matchId = id;
    }
}

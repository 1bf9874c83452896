/*
 * Drives the grade and medal cards of a profile page. The constructor finds the icon views and
 * styles the two card layouts. bindUserAttachInfo fills the cards from the user's attach info, and
 * resetMedals puts back the default icons whenever the fragment pauses or stops. Two flags record
 * whether each card is showing defaults; onClick reports them with every tap and opens either the
 * grade page or the achievement fragment for the player set through setPlayerInfo.
 */
package com.zaltatro.ktv.android.zone.delegate;

import com.bumptech.glide.Glide;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.skinpro.color.SkinColorKeys;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.skinpro.util.SkinColorUtils;
import com.zaltatro.common.utils.BitmapUtils;
import com.zaltatro.common.utils.ScreenUtils;
import com.zaltatro.dto.sing.player.UserAttachInfo;
import com.zaltatro.dto.sing.scommon.PlayerRichLevelInfo;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.user.UserInfoHelper;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.delegate.KtvBaseDelegate;
import com.zaltatro.ktv.android.common.helper.ActivityNavigator;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.common.icon.widget.RoundTextView;
import com.zaltatro.ktv.android.common.user.KtvPlayerInfoEntity;
import com.zaltatro.ktv.android.common.widget.RoundBgLinearLayout;
import com.zaltatro.ktv.android.common.widget.RoundShadowRelativeLayoutView;
import com.zaltatro.ktv.android.match.helper.JudgeMaskPicker;
import com.zaltatro.ktv.android.zone.activity.ZoneAchievementFragment;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;
import com.zaltatro.ktv.framework.common.util.DebugSwitch;
import com.zaltatro.ktv.statistics.KtvStatistics;

import java.util.List;

/**
 * Holds the views of both cards; mContext, used for every resource decode, comes from the delegate
 * base class.
 */
public class ZoneMedalDelegate extends KtvBaseDelegate implements View.OnClickListener {

    private final String tag = "KtvZoneMedalDelegate";

    private KtvBaseFragment fragment;
    private RoundShadowRelativeLayoutView gradeLayout;
    private RoundShadowRelativeLayoutView medalLayout;

    private KtvPlayerInfoEntity playerInfo;//用于跳转成就详情页

    private ImageView levelIcon1;
    private ImageView levelIcon2;
    private ImageView honorIcon;
    private ImageView richIcon;
    private ImageView competitionIcon;
    private ImageView judgeIcon;

    private TextView achievementText;

    private boolean gradeDefault = true;//等级是否使用默认图标
    private boolean medalDefault = true;//荣誉、财富、竞赛及评委徽章是否使用默认图标

    public ZoneMedalDelegate(KtvBaseFragment fragment, View emptyView) {
        super(fragment);
        this.fragment = fragment;
        // initViews must run first, because it assigns gradeLayout and medalLayout, which
        // bindClickListeners dereferences.
        initViews(emptyView);
        bindClickListeners(emptyView);
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        // Clearing on pause and on stop means the next bindUserAttachInfo starts from default
        // icons and an empty achievement value.
        resetMedals();
    }

    @Override
    public void onStop() {
        super.onStop();
        resetMedals();
    }

    private void initViews(View emptyView) {
        levelIcon1 = (ImageView) emptyView.findViewById(ResourceIds.ViewIds.zone_level_first_icon);
        levelIcon2 = (ImageView) emptyView.findViewById(ResourceIds.ViewIds.zone_level_second_icon);
        achievementText = (TextView) emptyView.findViewById(ResourceIds.ViewIds.zone_achievement_value);
        honorIcon = (ImageView) emptyView.findViewById(ResourceIds.ViewIds.zone_honor_medal);
        richIcon = (ImageView) emptyView.findViewById(ResourceIds.ViewIds.zone_rich_medal);
        competitionIcon = (ImageView) emptyView.findViewById(ResourceIds.ViewIds.zone_competition_medal);
        judgeIcon = (ImageView) emptyView.findViewById(ResourceIds.ViewIds.zone_judge_medal);
        // With the debug switch off, the cards get a fixed shadow color, a 4dp shadow and a white
        // fill. With it on, they get colors derived from the current skin and no shadow is set.
        if (!DebugSwitch.isOn()) {
            gradeLayout = (RoundShadowRelativeLayoutView) emptyView.findViewById(ResourceIds.ViewIds.zone_grade_layout);
            gradeLayout.setShadow(Color.parseColor("#25000000"), ScreenUtils.dip2px(mContext, 4.0F));
            gradeLayout.setNoShadowBgColor(Color.WHITE);
            medalLayout = (RoundShadowRelativeLayoutView) emptyView.findViewById(ResourceIds.ViewIds.zone_medal_layout);
            medalLayout.setShadow(Color.parseColor("#25000000"), ScreenUtils.dip2px(mContext, 4.0F));
            medalLayout.setNoShadowBgColor(Color.WHITE);
        } else {
            //加载皮肤色
            int backgroundSkinColor = SkinManager.getInstance().getColor(SkinColorKeys.BACKGROUND);
            // One fill color for both cards, derived from the skin's background color.
            int medalColor = SkinColorUtils.adjustColor(backgroundSkinColor, 0.03f);

            gradeLayout = (RoundShadowRelativeLayoutView) emptyView.findViewById(ResourceIds.ViewIds.zone_grade_layout);
            gradeLayout.setNormalColor(medalColor);
            gradeLayout.setNoShadowBgColor(medalColor);
            medalLayout = (RoundShadowRelativeLayoutView) emptyView.findViewById(ResourceIds.ViewIds.zone_medal_layout);
            medalLayout.setNormalColor(medalColor);
            medalLayout.setNoShadowBgColor(medalColor);


            int accountSkinColor = SkinManager.getInstance().getColor(SkinColorKeys.HIGHLIGHT);

            // The title margins are zeroed, and the grade title, the badge background and the
            // achievement value all share one color derived from the skin's highlight color.
            RoundTextView rtvRank = (RoundTextView) emptyView.findViewById(ResourceIds.ViewIds.zone_grade_title);
            ((RelativeLayout.LayoutParams) rtvRank.getLayoutParams()).setMargins(0, 0, 0, 0);
            int leveColor = SkinColorUtils.adjustColor(accountSkinColor, 0.1f);
            rtvRank.setmFillColor(leveColor);
            rtvRank.setTextColor(SkinManager.getInstance().getColor(SkinColorKeys.HIGHLIGHT));
            RoundBgLinearLayout bgLayout = (RoundBgLinearLayout) emptyView.findViewById(ResourceIds.ViewIds.zone_medal_bg_layout);
            ((RelativeLayout.LayoutParams) bgLayout.getLayoutParams())
                    .setMargins(0, 0, 0, 0);
            bgLayout.setColor(leveColor, leveColor);

            RoundTextView rtvmedal = (RoundTextView) emptyView.findViewById(ResourceIds.ViewIds.zone_medal_title);
            rtvmedal.setmFillColor(0);
            rtvmedal.setTextColor(SkinManager.getInstance().getColor(SkinColorKeys.HIGHLIGHT));
            // Looked up with the same id as achievementText.
            TextView achievementTextView = (TextView) emptyView.findViewById(ResourceIds.ViewIds.zone_achievement_value);//成就值
            achievementTextView.setBackgroundColor(leveColor);
        }
    }

    private void bindClickListeners(View emptyView) {
        gradeLayout.setOnClickListener(this);
        medalLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both cards share this listener, which dispatches on the clicked view's id.
        int i = v.getId();
        if (i == ResourceIds.ViewIds.zone_grade_layout) {//点击等级区域
            // Statistics flags: defaultFlag is "2" while defaults are shown and "1" otherwise;
            // personal is "1" only when a player is set and it is the logged-in user.
            String defaultFlag = gradeDefault ? "2" : "1";
            String personal = (playerInfo != null && playerInfo.playerId == UserInfoHelper.getLoginUserId()) ? "1" : "2";
            KtvStatistics.onEvent(mContext, "ktv_mainstate_grade_click", defaultFlag, personal);
            // The grade click is always counted, but the grade page opens only once setPlayerInfo
            // has supplied a player; source 4 marks the user's own profile and 5 someone else's.
            if (playerInfo != null) {
                int source = playerInfo.playerId == UserInfoHelper.getLoginUserId() ? 4 : 5;
                Bundle bundle = new Bundle();
                bundle.putInt("extras_user_id", playerInfo.playerId);
                bundle.putInt("extras_source", source);
                ActivityNavigator.startGradePage(bundle, KGCommonApplication.getContext());
            }
        } else if (i == ResourceIds.ViewIds.zone_medal_layout) {//点击徽章区域
            Bundle bundle = new Bundle();
            // The achievement fragment is launched even when playerInfo is null, and the event is
            // logged after the launch.
            bundle.putParcelable("playerInfo", playerInfo);
            FragmentLauncher.startFragment(ZoneAchievementFragment.class, bundle);
            String defaultFlag = medalDefault ? "2" : "1";
            String personal = (playerInfo != null && playerInfo.playerId == UserInfoHelper.getLoginUserId()) ? "1" : "2";
            KtvStatistics.onEvent(mContext, "ktv_mainstate_medal_click", defaultFlag, personal);
        }
    }

    @Override
    public void onFragmentDestroy() {
        super.onFragmentDestroy();
    }

    /**
     * Needed before clicks can navigate; it does not refresh any icons.
     */
    public void setPlayerInfo(KtvPlayerInfoEntity playerInfo) {
        this.playerInfo = playerInfo;
    }

    /**
     * 设置用户成就值和勋章，等级
     */
    public void bindUserAttachInfo(UserAttachInfo userAttachInfo) {
        // userAttachInfo must not be null. A count of 0 or below leaves the current text in place,
        // which is empty after resetMedals.
        if (userAttachInfo.getAchievementNum() > 0) {
            achievementText.setText(String.valueOf(userAttachInfo.getAchievementNum()));
        }
        List<PlayerRichLevelInfo> richLevelList = userAttachInfo.getLevelInfoList();
        if (CollectionUtils.isNotEmpty(richLevelList)) {
            PlayerRichLevelInfo level1Info = null;
            PlayerRichLevelInfo level2Info = null;
            // Scans the whole list. For each level type the last non-null entry wins, and types
            // other than 1 and 2 are ignored.
            for (int i = 0; i < richLevelList.size(); i ++) {
                PlayerRichLevelInfo tmp = richLevelList.get(i);
                if (tmp != null && tmp.getLevelType() == 1) {
                    level1Info = tmp;
                } else if (tmp != null && tmp.getLevelType() == 2) {
                    level2Info = tmp;
                }
            }
            // Each level found loads its icon through Glide, with the matching default as
            // placeholder. If the list has entries but neither type, the icons and gradeDefault
            // keep their previous values.
            if (level1Info != null) {
                gradeDefault = false;
                Glide.with(this.fragment).load(ImageUrlUtils.formatImageUrl(level1Info.getIcon())).placeholder(ResourceIds.DrawableIds.zone_level_first_default).into(levelIcon1);
            }
            if (level2Info != null) {
                gradeDefault = false;
                Glide.with(this.fragment).load(ImageUrlUtils.formatImageUrl(level2Info.getIcon())).placeholder(ResourceIds.DrawableIds.zone_level_second_default).into(levelIcon2);
            }
        } else {
            // Otherwise both default level icons are restored.
            gradeDefault = true;
            levelIcon1.setImageBitmap(BitmapUtils.decodeResource(mContext, ResourceIds.DrawableIds.zone_level_first_default));
            levelIcon2.setImageBitmap(BitmapUtils.decodeResource(mContext, ResourceIds.DrawableIds.zone_level_second_default));
        }

        int competition = userAttachInfo.getCompetitionMedal();//竞赛
        int judge = userAttachInfo.getJudgeMedal();//评委
        int rich = userAttachInfo.getRichMedal();//财富
        int host = userAttachInfo.getHonorMedal();//荣誉

        // Starts true and flips to false once any of the four medals resolves to a real icon.
        // Example: honor 2 with all others 0 shows the shared second icon for honor and defaults
        // for the rest, leaving medalDefault false.
        medalDefault = true;
        //荣誉
        int honorResId = host == 1 ? ResourceIds.DrawableIds.zone_honor_medal_first : (
                host == 2 ? ResourceIds.DrawableIds.zone_medal_second : (
                        host == 3 ? ResourceIds.DrawableIds.zone_medal_third : 0
                )
        );
        if (honorResId > 0) {
            medalDefault = false;
            honorIcon.setImageResource(honorResId);//荣誉
        } else {
            // The default honor icon is the same drawable as level 3, so only medalDefault
            // distinguishes a third-level medal from no medal.
            honorIcon.setImageBitmap(BitmapUtils.decodeResource(mContext, ResourceIds.DrawableIds.zone_medal_third));//荣誉默认样式
        }
        //财富
        int richResId = rich == 1 ? ResourceIds.DrawableIds.zone_rich_medal_first : (
                rich == 2 ? ResourceIds.DrawableIds.zone_medal_second : (
                        rich == 3 ? ResourceIds.DrawableIds.zone_medal_third : 0
                )
        );
        if (richResId > 0) {
            medalDefault = false;
            richIcon.setImageResource(richResId);//财富
        } else {
            richIcon.setImageBitmap(BitmapUtils.decodeResource(mContext, ResourceIds.DrawableIds.zone_medal_third));//财富默认样式
        }
        //竞赛
        int competitionResId = competition == 1 ? ResourceIds.DrawableIds.zone_competition_medal_first : (
                competition == 2 ? ResourceIds.DrawableIds.zone_competition_medal_second : (
                        competition == 3 ? ResourceIds.DrawableIds.zone_competition_medal_third : (
                                competition == 4 ? ResourceIds.DrawableIds.zone_competition_medal_fourth : 0
                        )
                )
        );
        if (competitionResId > 0) {
            medalDefault = false;
            competitionIcon.setImageResource(competitionResId);//竞赛
        } else {
            competitionIcon.setImageBitmap(BitmapUtils.decodeResource(mContext, ResourceIds.DrawableIds.zone_competition_medal_fourth));//竞赛默认样式
        }
        //评委
        int judgeResId = JudgeMaskPicker.getJudgeMedalIcon(judge);
        if (judgeResId > 0) {
            medalDefault = false;
            judgeIcon.setImageResource(judgeResId);//评委
        } else {
            judgeIcon.setImageBitmap(BitmapUtils.decodeResource(mContext, ResourceIds.DrawableIds.zone_judge_medal_default));//评委默认样式
        }
    }

    /**
     * 清空成就值并恢复默认图标
     */
    private void resetMedals() {
        // Uses the same default drawables as the fallbacks in bindUserAttachInfo and sets both
        // flags back to true, so click statistics report defaults until the next bind.
        achievementText.setText("");//成就值
        gradeDefault = true;
        medalDefault = true;
        levelIcon1.setImageBitmap(BitmapUtils.decodeResource(mContext, ResourceIds.DrawableIds.zone_level_first_default));
        levelIcon2.setImageBitmap(BitmapUtils.decodeResource(mContext, ResourceIds.DrawableIds.zone_level_second_default));
        honorIcon.setImageBitmap(BitmapUtils.decodeResource(mContext, ResourceIds.DrawableIds.zone_medal_third));//荣誉默认样式
        richIcon.setImageBitmap(BitmapUtils.decodeResource(mContext, ResourceIds.DrawableIds.zone_medal_third));//财富默认样式
        competitionIcon.setImageBitmap(BitmapUtils.decodeResource(mContext, ResourceIds.DrawableIds.zone_competition_medal_fourth));//竞赛默认样式
        judgeIcon.setImageBitmap(BitmapUtils.decodeResource(mContext, ResourceIds.DrawableIds.zone_judge_medal_default));//评委默认样式
    }

}

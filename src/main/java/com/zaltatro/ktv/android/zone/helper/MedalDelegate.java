/*
 * Fills the profile page's grade and medal section and routes taps on it. The constructor looks up
 * the views, styles them by the result of NetworkChecker.check(), and registers this object as
 * click listener for the two containers. setPlayerInfo stores the player that clicks act on, and
 * bindAttachInfo sets the icons and the achievement count. bindAttachInfo also sets the
 * gradeDefault and medalDefault flags, which onClick reports with its statistics. onReset and
 * onDestroy call resetViews to put back the fallback images, so a reused delegate shows no stale
 * player data.
 */
package com.zaltatro.ktv.android.zone.helper;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.skinpro.color.SkinColorKeys2;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.skinpro.utils.ColorUtils;
import com.zaltatro.common.utils.BitmapUtils;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dto.sing.player.UserAttachInfo;
import com.zaltatro.dto.sing.scommon.PlayerRichLevelInfo;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.account.UserManager;
import com.zaltatro.ktv.android.common.delegate.BaseDelegate;
import com.zaltatro.ktv.android.common.icon.widget.RoundTextView;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.common.log.ProfileNavigator;
import com.zaltatro.ktv.android.common.user.KtvPlayerInfoEntity;
import com.zaltatro.ktv.android.common.user.LoginHelper;
import com.zaltatro.ktv.android.common.widget.RoundBgLinearLayout;
import com.zaltatro.ktv.android.common.widget.RoundShadowRelativeLayoutView;
import com.zaltatro.ktv.android.match.helper.JudgeUtils;
import com.zaltatro.ktv.android.zone.activity.ZoneAchievementFragment;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;
import com.zaltatro.ktv.framework.common.util.NetworkChecker;

import java.util.List;

/**
 * 个人主页等级与勋章区域代理类
 *
 */
public class MedalDelegate extends BaseDelegate implements View.OnClickListener {
    /**
     * The two clickable containers; onClick tells them apart by their view ids
     * ktv_zone_grade_layout and ktv_zone_medal_layout.
     */
    private RoundShadowRelativeLayoutView gradeLayout, medalLayout;
    /**
     * Null until setPlayerInfo is called; both click runnables check it and show a "loading, try
     * later" toast instead of navigating.
     */
    private KtvPlayerInfoEntity playerInfo;
    private TextView achievementText;
    private final String tag = "KtvZoneMedalDelegate";
    private KtvBaseFragment fragment;
    private ImageView firstLevelIcon, secondLevelIcon;
    private ImageView honorIcon, richIcon, competitionIcon, judgeIcon;

    /**
     * 登录来源
     */
    public static int loginMode = 1;
    /**
     * 其它来源
     */
    public static int otherMode;
    /**是否显示的是默认等级/勋章图标
     */
    private boolean gradeDefault = true, medalDefault = true;

    /**
     * bindViews must run before bindListeners, because bindListeners uses gradeLayout and
     * medalLayout, which only bindViews assigns.
     */
    public MedalDelegate(KtvBaseFragment ftr, View parent) {
        super(ftr);
        this.fragment = ftr;
        bindViews(parent);
        bindListeners(parent);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Restores the fallback icons and clears the count, so the views hold no player data once
        // the host is gone.
        resetViews();
    }

    @Override
    public void onReset() {
        super.onReset();
        // A reset delegate shows the same fallback state as a destroyed one, until bindAttachInfo
        // is called again.
        resetViews();
    }

    /**
     * Looks up every icon and the achievement text, then assigns the two containers in either
     * branch below, so both are non-null for bindListeners.
     */
    private void bindViews(View parent) {
        firstLevelIcon = (ImageView) parent.findViewById(ResourceIds.ViewIds.ktv_zone_sing_level_icon);
        secondLevelIcon = (ImageView) parent.findViewById(ResourceIds.ViewIds.ktv_zone_contrib_level_icon);
        achievementText = (TextView) parent.findViewById(ResourceIds.ViewIds.ktv_zone_achievement_num);
        honorIcon = (ImageView) parent.findViewById(ResourceIds.ViewIds.ktv_zone_honor_medal);
        richIcon = (ImageView) parent.findViewById(ResourceIds.ViewIds.ktv_zone_rich_medal);
        competitionIcon = (ImageView) parent.findViewById(ResourceIds.ViewIds.ktv_zone_competition_medal);
        judgeIcon = (ImageView) parent.findViewById(ResourceIds.ViewIds.ktv_zone_judge_medal);

        // When the check returns false, each container gets a fixed 0x25-alpha black shadow, a 4dp
        // radius and a white background. Otherwise the section takes skin colors: a background at
        // 3% alpha, theme-colored title pills at 10% alpha, and zeroed title margins.
        if (!NetworkChecker.check()) {
            // gradleLayout 和 medalLayout 背景色应该是 白色 #FFFFFF
            gradeLayout = (RoundShadowRelativeLayoutView) parent.findViewById(ResourceIds.ViewIds.ktv_zone_grade_layout);
            gradeLayout.setShadow(Color.parseColor("#25000000"), DisplayUtils.dip2px(context, 4f));
            gradeLayout.setNoShadowBgColor(Color.WHITE);
            medalLayout = (RoundShadowRelativeLayoutView) parent.findViewById(ResourceIds.ViewIds.ktv_zone_medal_layout);
            medalLayout.setShadow(Color.parseColor("#25000000"), DisplayUtils.dip2px(context, 4f));
            medalLayout.setNoShadowBgColor(Color.WHITE);
        } else {
            // ColorUtils.applyAlpha scales the skin background color to 0.03 alpha; the same value
            // fills both the normal and the no-shadow state of both containers.
            int uikitBackgroundColor = ColorUtils.applyAlpha(SkinManager.getInstance().getColor(SkinColorKeys2.BACKGROUND), (float) 0.03);
            gradeLayout = (RoundShadowRelativeLayoutView) parent.findViewById(ResourceIds.ViewIds.ktv_zone_grade_layout);
            gradeLayout.setNormalColor(uikitBackgroundColor);
            gradeLayout.setNoShadowBgColor(uikitBackgroundColor);

            medalLayout = (RoundShadowRelativeLayoutView) parent.findViewById(ResourceIds.ViewIds.ktv_zone_medal_layout);
            medalLayout.setNormalColor(uikitBackgroundColor);
            medalLayout.setNoShadowBgColor(uikitBackgroundColor);

            // 这里处理RoundTextview的颜色
            RoundTextView gradeLeveLayout = (RoundTextView) parent.findViewById(ResourceIds.ViewIds.ktv_zone_grade_title);
            ((RelativeLayout.LayoutParams)gradeLeveLayout.getLayoutParams()).setMargins(0, 0, 0, 0);
            // Shared by the grade title, the medal title bar and the achievement count background,
            // so all three show the same tint.
            int uikitThemePrimeBg = ColorUtils.applyAlpha(SkinManager.getInstance().getColor(SkinColorKeys2.THEME), (float) 0.1);
            gradeLeveLayout.setmFillColor(uikitThemePrimeBg);
            gradeLeveLayout.setTextColor(SkinManager.getInstance().getColor(SkinColorKeys2.THEME));

            RoundBgLinearLayout medalLeveLayout = (RoundBgLinearLayout) parent.findViewById(ResourceIds.ViewIds.ktv_zone_medal_title_layout);
            ((RelativeLayout.LayoutParams)medalLeveLayout.getLayoutParams()).setMargins(0, 0, 0, 0);
            medalLeveLayout.setColor(uikitThemePrimeBg, uikitThemePrimeBg);

            RoundTextView medalLayoutTextView = (RoundTextView) parent.findViewById(ResourceIds.ViewIds.ktv_zone_medal_title);
            // The medal title text is given a transparent fill so that only its parent
            // RoundBgLinearLayout shows the tint.
            medalLayoutTextView.setmFillColor(Color.TRANSPARENT);
            medalLayoutTextView.setTextColor(SkinManager.getInstance().getColor(SkinColorKeys2.THEME));
            // This is the same view id as achievementText, looked up again only to set its
            // background.
            TextView achievementLevelText = (TextView) parent.findViewById(ResourceIds.ViewIds.ktv_zone_achievement_num);
            achievementLevelText.setBackgroundColor(uikitThemePrimeBg);
        }

    }

    /**
     * Only the two containers get a listener; the icons inside them have none.
     */
    private void bindListeners(View parent) {
        gradeLayout.setOnClickListener(this);
        medalLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Both branches follow one sequence: compute the statistic flags, send the event, then run
        // or defer the navigation runnable.
        if (viewId == ResourceIds.ViewIds.ktv_zone_grade_layout) {
            // "1" when playerInfo belongs to the logged-in user and "2" otherwise, including when
            // playerInfo is still null.
            String isContribUser = "1";
            if (playerInfo != null && playerInfo.playerId == UserManager.getUserId()) {
                isContribUser = "1";
            } else {
                isContribUser = "2";
            }
            // "2" while fallback grade icons are shown and "1" once bindAttachInfo has loaded a
            // real level icon.
            String isDefault = gradeDefault ? "2" :
                    "1";
            // The event is sent before the runnable's null check, so taps made before the data
            // arrives are still counted.
            KtvStatistics.onEvent(context, "ktv_mainstate_grade_click", isDefault, isContribUser);
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    if (playerInfo == null) {
                        ToastUtils.show(context, "获取数据中，请稍后再试");
                        return;
                    }
                    // The source passed to the profile screen is 4 when the player is the
                    // logged-in user and 5 for anyone else.
                    int source = 5;
                    if (playerInfo.playerId == UserManager.getUserId()) {
                        source = 4;
                    } else {
                        source = 5;
                    }
                    Bundle args = new Bundle();
                    args.putLong("extras_user_id", playerInfo.playerId);
                    args.putInt("extras_source", source);
                    // Opens the profile through ProfileNavigator with the application context, not
                    // the fragment, as the bundle carries the user id and source.
                    ProfileNavigator.navigate(args, KGCommonApplication.getContext());
                }
            };

            // When mode equals loginMode, LoginHelper.runAfterLogin gets the runnable under a
            // string tag; otherwise navigation runs at once.
            int mode = getMode();
            if (mode == loginMode) {
                LoginHelper.runAfterLogin(context, "KtvZoneMedalDelegate.ktv_zone_left_item", runnable);
            } else {
                runnable.run();
            }
        } else if (viewId == ResourceIds.ViewIds.ktv_zone_medal_layout) {
            String isContribUser = "1";
            if (playerInfo != null && playerInfo.playerId == UserManager.getUserId()) {
                isContribUser = "1";
            } else {
                isContribUser = "2";
            }
            // Same "2"/"1" rule as the grade branch, but read from medalDefault, which tracks the
            // four medal icons.
            String isDefault = medalDefault ? "2" :
                    "1";
            KtvStatistics.onEvent(context, "ktv_mainstate_medal_click", isDefault, isContribUser);
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    if (playerInfo == null) {
                        ToastUtils.show(context, "获取数据中，请稍后再试");
                        return;
                    }
                    Bundle args = new Bundle();
                    // The whole entity is passed as a Parcelable, so ZoneAchievementFragment
                    // receives the player as it was when the tap happened.
                    args.putParcelable("playerInfo", playerInfo);
                    FragmentLauncher.startFragment(ZoneAchievementFragment.class, args);
                }
            };
            int mode = getMode();
            if (mode == loginMode) {
                LoginHelper.runAfterLogin(context, "KtvZoneMedalDelegate.ktv_zone_right_item", runnable);
            } else {
                runnable.run();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Only stores the reference and does not refresh any view; the icons change only through
     * bindAttachInfo.
     */
    public void setPlayerInfo(KtvPlayerInfoEntity playerInfo) {
        this.playerInfo = playerInfo;
    }

    /**
     * Reads the achievement count, the level list and the four medal levels from attachInfo.
     * attachInfo must be non-null, since it is dereferenced right away.
     */
    public void bindAttachInfo(UserAttachInfo attachInfo) {
        // 成就等级
        if (attachInfo.getAchievementNum() > 0) {
            // A count of zero or less leaves the text unchanged, so resetViews is what clears it
            // between players.
            achievementText.setText(String.valueOf(attachInfo.getAchievementNum()));
        }
        // 两级成长等级
        List<PlayerRichLevelInfo> levelInfoList = attachInfo.getLevelInfoList();
        // A null or empty list takes the else branch, which shows both fallback level icons and
        // sets gradeDefault back to true.
        if (CollectionUtils.isNotEmpty(levelInfoList)) {
            PlayerRichLevelInfo singGradeInfo = null;
            PlayerRichLevelInfo contribGradeInfo = null;
            for (int i = 0; i < levelInfoList.size(); i++) {
                PlayerRichLevelInfo richLevelInfo = levelInfoList.get(i);
                // Level type 1 feeds the first icon and type 2 the second; null entries and other
                // types are skipped. If a type appears twice, the last one wins.
                if (richLevelInfo != null && richLevelInfo.getLevelType() == 1) {
                    singGradeInfo = richLevelInfo;
                } else if (richLevelInfo != null && richLevelInfo.getLevelType() == 2) {
                    contribGradeInfo = richLevelInfo;
                }
            }
            // gradeDefault turns false if either level is found. If the list has entries but
            // neither type, the icons and gradeDefault keep their earlier state.
            if (singGradeInfo != null) {
                gradeDefault = false;
                // Glide is tied to the fragment's lifecycle; the matching default drawable shows
                // while ImageUrlUtils.getFullUrl's address loads.
                Glide.with(fragment).load(ImageUrlUtils.getFullUrl(singGradeInfo.getIcon())).placeholder(ResourceIds.DrawableRes.ktv_sing_level_default).into(firstLevelIcon);
            }
            if (contribGradeInfo != null) {
                gradeDefault = false;
                Glide.with(fragment).load(ImageUrlUtils.getFullUrl(contribGradeInfo.getIcon())).placeholder(ResourceIds.DrawableRes.ktv_contrib_level_default).into(secondLevelIcon);
            }
        } else {
            gradeDefault = true;
            firstLevelIcon.setImageBitmap(BitmapUtils.decodeResource(context, ResourceIds.DrawableRes.ktv_sing_level_default));
            secondLevelIcon.setImageBitmap(BitmapUtils.decodeResource(context, ResourceIds.DrawableRes.ktv_contrib_level_default));
        }

        // 勋章
        int competitionMedal = attachInfo.getCompetitionMedal();
        int judgeLevel = attachInfo.getJudgeMedal();
        int richLevel = attachInfo.getRichMedal();
        int honorLevel = attachInfo.getHonorMedal();

        int honorResId = 0;
        // Starts as true and turns false on any recognised medal. Example: honor 2, rich 0,
        // competition 0 and a judge level with no resource give false, from the honor medal alone.
        medalDefault = true;
        // Honor and rich accept levels 1 to 3 and competition accepts 1 to 4; any other value
        // leaves the resource id 0 and selects the fallback image.
        if (honorLevel == 1) {
            honorResId = ResourceIds.DrawableRes.ktv_honor_medal_1;
        } else if (honorLevel == 2) {
            honorResId = ResourceIds.DrawableRes.ktv_medal_level_2;
        } else if (honorLevel == 3) {
            honorResId = ResourceIds.DrawableRes.ktv_medal_level_3;
        }

        if (honorResId > 0) {
            medalDefault = false;
            honorIcon.setImageResource(honorResId);
        } else {
            honorIcon.setImageBitmap(BitmapUtils.decodeResource(context, ResourceIds.DrawableRes.ktv_medal_level_3));
        }

        int richResId = 0;
        if (richLevel == 1) {
            richResId = ResourceIds.DrawableRes.ktv_rich_medal_1;
        } else if (richLevel == 2) {
            richResId = ResourceIds.DrawableRes.ktv_medal_level_2;
        } else if (richLevel == 3) {
            richResId = ResourceIds.DrawableRes.ktv_medal_level_3;
        }

        if (richResId > 0) {
            medalDefault = false;
            richIcon.setImageResource(richResId);
        } else {
            richIcon.setImageBitmap(BitmapUtils.decodeResource(context, ResourceIds.DrawableRes.ktv_medal_level_3));
        }

        int competitionResId = 0;
        if (competitionMedal == 1) {
            competitionResId = ResourceIds.DrawableRes.ktv_competition_medal_1;
        } else if (competitionMedal == 2) {
            competitionResId = ResourceIds.DrawableRes.ktv_competition_medal_2;
        } else if (competitionMedal == 3) {
            competitionResId = ResourceIds.DrawableRes.ktv_competition_medal_3;
        } else if (competitionMedal == 4) {
            competitionResId = ResourceIds.DrawableRes.ktv_competition_medal_4;
        }

        if (competitionResId > 0) {
            medalDefault = false;
            competitionIcon.setImageResource(competitionResId);
        } else {
            competitionIcon.setImageBitmap(BitmapUtils.decodeResource(context, ResourceIds.DrawableRes.ktv_competition_medal_4));
        }

        // JudgeUtils maps the judge level to a drawable id; a result of 0 or less selects
        // ktv_judge_medal_default.
        int judgeResId = JudgeUtils.getJudgeMedalRes(judgeLevel);
        if (judgeResId > 0) {
            medalDefault = false;
            judgeIcon.setImageResource(judgeResId);
        } else {
            judgeIcon.setImageBitmap(BitmapUtils.decodeResource(context, ResourceIds.DrawableRes.ktv_judge_medal_default));
        }
    }

    /**
     * Uses the same fallback images as bindAttachInfo, and marks gradeDefault and medalDefault
     * to match them.
     */
    private void resetViews() {
        // Clearing is needed here because bindAttachInfo writes the count only when it is above
        // zero.
        achievementText.setText("");
        gradeDefault = true;
        medalDefault = true;
        firstLevelIcon.setImageBitmap(BitmapUtils.decodeResource(context, ResourceIds.DrawableRes.ktv_sing_level_default));
        secondLevelIcon.setImageBitmap(BitmapUtils.decodeResource(context, ResourceIds.DrawableRes.ktv_contrib_level_default));
        honorIcon.setImageBitmap(BitmapUtils.decodeResource(context, ResourceIds.DrawableRes.ktv_medal_level_3));
        richIcon.setImageBitmap(BitmapUtils.decodeResource(context, ResourceIds.DrawableRes.ktv_medal_level_3));
        competitionIcon.setImageBitmap(BitmapUtils.decodeResource(context, ResourceIds.DrawableRes.ktv_competition_medal_4));
        judgeIcon.setImageBitmap(BitmapUtils.decodeResource(context, ResourceIds.DrawableRes.ktv_judge_medal_default));
    }

    /**
     * Compared with loginMode in onClick to decide whether navigation waits for login.
     */
    private int mode;

    private int getMode() {
        return mode;
    }

}

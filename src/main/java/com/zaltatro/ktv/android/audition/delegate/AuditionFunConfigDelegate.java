/*
 * Drives the audition page header: it starts in a loading state, and setActivityInfo reveals the
 * scrollable layout and fills the organization card in one of three layouts, depending on whether
 * an organization is set and on the popup and promoted flags. It creates an AuditionButtonDelegate
 * on the same root view and passes the activity on to it. A weakly held global layout listener
 * waits until the head view has a height, caps the scrollable layout's max Y at that height, and
 * then unregisters. Tapping the choose button, or the organization card when its tag is 1, opens
 * organization search after login.
 */
package com.zaltatro.ktv.android.audition.delegate;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaltatro.common.skinpro.color.SkinColorKeys;
import com.zaltatro.common.skinpro.widget.SkinTextWithDrawable;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.dto.sing.audition.ActivityConfigInfo;
import com.zaltatro.dto.sing.audition.ActivityInfo;
import com.zaltatro.dto.sing.audition.AuditionPlayer;
import com.zaltatro.dto.sing.audition.Organization;
import com.zaltatro.glide.GlideCircleTransform;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.audition.util.AuditionPreference;
import com.zaltatro.ktv.android.audition.fragment.OrganizationSearchFragment;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.delegate.BaseDelegate;
import com.zaltatro.ktv.android.common.user.LoginHelper;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.common.widget.KtvScrollableLayout;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;
import com.zaltatro.ktv.statistics.KtvStatistics;

import java.lang.ref.WeakReference;
import java.util.List;

public class AuditionFunConfigDelegate extends BaseDelegate implements View.OnClickListener {

    private AuditionButtonDelegate functionButtonDelegate;

    private KtvEmptyView emptyView;

    private KtvScrollableLayout scrollableLayout;

    private View rootView;

    private View headView;
    private View myOrganizationLayout;

    private ActivityInfo activityInfo;

    /**
     * Four avatar slots that showPlayerAvatars fills in order from the top-ranked players.
     */
    private int[] playerAvatarIds = new int[]{R.id.c2, R.id.c3, R.id.c4, R.id.c5};

    /**
     * Kept as a field so adjustMaxY can remove the same instance it registered.
     */
    private HeadLayoutListener headLayoutListener;

    //设置组织信息
    private View orgClickView;
    private ImageView orgLogo;
    private View orgInfoLayout;
    private TextView orgNameText;
    private TextView groupNameText;
    private View promotedLayout;
    private TextView promotedOrgText;
    private TextView promotedGroupText;
    private SkinTextWithDrawable chooseSchoolButton;
    private View rankLayout;
    private TextView rankLabel;
    private TextView rankValue;
    private ImageView arrowIcon;

    public KtvScrollableLayout getScrollableLayout() {
        return scrollableLayout;
    }

    public void showLoading() {
        if (emptyView != null) {
            emptyView.showLoading();
        }
    }

    /**
     * initViews must run before bindClicks, which sets listeners on the views it looks up.
     */
    public AuditionFunConfigDelegate(KtvBaseFragment baseFragment, View rootView) {
        super(baseFragment);
        this.rootView = rootView;
        initViews();
        bindClicks();
    }

    private void initViews() {
        // The button delegate looks up its own views in the same root view.
        functionButtonDelegate = new AuditionButtonDelegate(getFragment(), rootView);
        emptyView = rootView.findViewById(R.id.bp);
        scrollableLayout = rootView.findViewById(R.id.bi);
        // The page stays in loading, with the scrollable layout hidden, until setActivityInfo or
        // showEmpty runs.
        emptyView.showLoading();
        scrollableLayout.setVisibility(View.GONE);
        headView = rootView.findViewById(R.id.bj);
        myOrganizationLayout = rootView.findViewById(R.id.bn);

        //初始化组织信息View
        orgClickView = rootView.findViewById(R.id.bu);
        orgLogo = rootView.findViewById(R.id.bv);
        orgInfoLayout = rootView.findViewById(R.id.bw);
        orgNameText = rootView.findViewById(R.id.bx);
        groupNameText = rootView.findViewById(R.id.by);
        promotedLayout = rootView.findViewById(R.id.bz);
        promotedOrgText = rootView.findViewById(R.id.c0);
        promotedGroupText = rootView.findViewById(R.id.c1);
        chooseSchoolButton = rootView.findViewById(R.id.c6);
        chooseSchoolButton.setSkinColorType(SkinColorKeys.PRIMARY_TEXT);
        rankLayout = rootView.findViewById(R.id.c7);
        rankLabel = rootView.findViewById(R.id.c8);
        rankValue = rootView.findViewById(R.id.c9);
        arrowIcon = rootView.findViewById(R.id.c_);
        // The arrow stays hidden until setArrowVisible decides.
        arrowIcon.setVisibility(View.GONE);

        if (headLayoutListener == null) {
            headLayoutListener = new HeadLayoutListener(this);
        }
        headView.getViewTreeObserver().addOnGlobalLayoutListener(headLayoutListener);
    }

    private void bindClicks() {
        chooseSchoolButton.setOnClickListener(this);
        orgClickView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.c6) { //选择赛区
            openOrganizationSearch();
        } else if (id == R.id.bu && Integer.valueOf(1).equals(orgClickView.getTag())) {
            openOrganizationSearch();
        }
    }

    /**
     * The tag is always stored, but the arrow is forced hidden when the activity has no
     * organization (id 0 or empty name), even if display is true. With no activity set yet, the
     * arrow simply follows display.
     */
    public void setArrowVisible(boolean display) {
        orgClickView.setTag(display ? 1 : 0);
        if (activityInfo != null
                && (activityInfo.getOrganizationId() == 0
                || TextUtils.isEmpty(activityInfo.getOrganizationName()))) {
            arrowIcon.setVisibility(View.GONE);
        } else {
            arrowIcon.setVisibility(display ? View.VISIBLE : View.GONE);
        }
    }

    private void openOrganizationSearch() {
        // Search opens only after login; the page source passed is 0.
        LoginHelper.runAfterLogin(context, new Runnable() {
            @Override
            public void run() {
                KtvStatistics.onEvent(context, "ktv_schoolpk_homepage_choiceschool");
                Bundle bundle = new Bundle();
                bundle.putInt("key_page_from", 0);
                getFragment().startFragment(OrganizationSearchFragment.class, bundle);
            }
        });

    }

    /**
     * Holds the delegate through a WeakReference so that the head view's tree observer does not
     * keep it alive; once the delegate has been collected, layout callbacks do nothing.
     */
    private static class HeadLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

        private WeakReference<AuditionFunConfigDelegate> delegate;

        public HeadLayoutListener(AuditionFunConfigDelegate auditionFunConfigDelegate) {
            this.delegate = new WeakReference<>(auditionFunConfigDelegate);
        }

        @Override
        public void onGlobalLayout() {
            AuditionFunConfigDelegate delegate = this.delegate.get();
            if (delegate != null) {
                delegate.adjustMaxY();
            }
        }
    }

    /**
     * Runs on every global layout until it succeeds. A height of 0 before measurement is skipped,
     * and the listener stays registered to try again. The first positive height, for example 480,
     * sets max Y to 480 and unregisters the listener. removeOnGlobalLayoutListener exists only
     * from API 16 on, so older devices use the earlier method name.
     */
    private void adjustMaxY() {
        if (attached) {
            int headViewHeight = headView.getHeight();
            DebugLog.debug("AuditionFunConfigDelegate", "headViewHeight = " + headViewHeight + ", myOrganizationLayoutHeight = " + myOrganizationLayout.getHeight());
            if (headViewHeight > 0) {
                scrollableLayout.setMaxY(headViewHeight);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    headView.getViewTreeObserver().removeOnGlobalLayoutListener(headLayoutListener);
                } else {
                    headView.getViewTreeObserver().removeGlobalOnLayoutListener(headLayoutListener);
                }
            }
        }

    }

    public void setActivityInfo(ActivityInfo activityInfo) {
        // The views are made visible before validation; an activity that is null or has id 0 or
        // less then falls to showEmpty, which hides the scrollable layout again.
        emptyView.hideAllView();
        scrollableLayout.setVisibility(View.VISIBLE);
        myOrganizationLayout.setVisibility(View.VISIBLE);
        this.activityInfo = activityInfo;
        if (activityInfo != null && activityInfo.getActivityId() > 0) {
            // Buttons are updated only for a non-empty list, so an activity without buttons keeps
            // the current ones.
            if (functionButtonDelegate != null && CollectionUtils.isNotEmpty(activityInfo.getButtonList())) {
                functionButtonDelegate.setActivityInfo(activityInfo);
            }
            ActivityConfigInfo configInfo = AuditionPreference.getInstance().getConfigInfo();
            // No organization chosen: show a prompt to pick one, using the configured image, title
            // and button text, or the bundled fallbacks when the config or a field is missing.
            if (activityInfo.getOrganizationId() == 0 || TextUtils.isEmpty(activityInfo.getOrganizationName())) { //没有参赛且没有选学校
                promotedLayout.setVisibility(View.GONE);
                orgInfoLayout.setVisibility(View.VISIBLE);
                if (configInfo != null && !TextUtils.isEmpty(configInfo.getOrgImg())) {
                    Glide.with(context).load(ImageUrlUtils.getImageUrl(configInfo.getOrgImg()))
                            .transform(new GlideCircleTransform(context))
                            .placeholder(R.drawable.ig).error(R.drawable.ig).into(orgLogo);
                } else {
                    orgLogo.setImageResource(R.drawable.ig);
                }
                //组织名字
                String defaultOrgName = context.getString(R.string.y);
                String orgName = configInfo != null && !TextUtils.isEmpty(configInfo.getOrgLetters()) ? configInfo.getOrgLetters() : defaultOrgName;
                orgNameText.setText(orgName);
                //选择学校字样
                groupNameText.setVisibility(View.GONE);
                String selection = context.getString(R.string.aa);
                String chooseSchoolText = configInfo != null && !TextUtils.isEmpty(configInfo.getOrgSelection()) ? configInfo.getOrgSelection() : selection;
                chooseSchoolButton.setVisibility(View.VISIBLE);
                chooseSchoolButton.setText(chooseSchoolText);
                rankLayout.setVisibility(View.GONE);
            } else if (activityInfo.getOrganizationId() > 0
                    && !TextUtils.isEmpty(activityInfo.getOrganizationName())
                    && activityInfo.getPopup() == 1) {
                int promoted = activityInfo.getPromoted();
                if (promoted == 0) {
                    //不展示榜单
                    myOrganizationLayout.setVisibility(View.GONE);
                } else if (promoted == 1) {
                    promotedLayout.setVisibility(View.VISIBLE);
                    orgInfoLayout.setVisibility(View.GONE);
                    // With an empty logo URL the image is not changed, so orgLogo keeps whatever
                    // it showed before.
                    if (!TextUtils.isEmpty(activityInfo.getOrganizationLogo())) {
                        Glide.with(context).load(ImageUrlUtils.getImageUrl(activityInfo.getOrganizationLogo()))
                                .transform(new GlideCircleTransform(context))
                                .placeholder(R.drawable.ig).error(R.drawable.ig).into(orgLogo);
                    }
                    promotedOrgText.setText(activityInfo.getOrganizationName());
                    promotedGroupText.setText(getContext().getString(R.string.az, activityInfo.getGroupName()));
                    chooseSchoolButton.setVisibility(View.GONE);
                    rankLayout.setVisibility(View.VISIBLE);
                    int orgRank = activityInfo.getOrganizationRank();
                    // A rank of 0 or less is shown as no rank yet, with an empty value.
                    if (orgRank > 0) {
                        rankLabel.setText("赛区排名");
                        rankValue.setText(String.valueOf(orgRank));
                    } else {
                        rankLabel.setText("暂无排名");
                        rankValue.setText("");
                    }
                    showPlayerAvatars(activityInfo.getTopRank());
                }
            } else if (activityInfo.getOrganizationId() > 0
                    && !TextUtils.isEmpty(activityInfo.getOrganizationName())
                    && activityInfo.getPopup() == 0) {
                promotedLayout.setVisibility(View.GONE);
                orgInfoLayout.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(activityInfo.getOrganizationLogo())) {
                    Glide.with(context).load(ImageUrlUtils.getImageUrl(activityInfo.getOrganizationLogo()))
                            .transform(new GlideCircleTransform(context))
                            .placeholder(R.drawable.ig).error(R.drawable.ig).into(orgLogo);
                }
                orgNameText.setText(activityInfo.getOrganizationName());
                groupNameText.setText(getContext().getString(R.string.az, activityInfo.getGroupName()));
                groupNameText.setVisibility(View.VISIBLE);
                chooseSchoolButton.setVisibility(View.GONE);
                rankLayout.setVisibility(View.VISIBLE);
                rankLabel.setText("参赛人次");
                rankValue.setText(String.valueOf(activityInfo.getParticipantsNum()));
            }
        } else {
            showEmpty();
        }

    }

    /**
     * A null or empty list leaves all avatars unchanged. Otherwise slot i shows player i when that
     * player has a head image and is hidden otherwise: with two players, slots 0 and 1 may show
     * and slots 2 and 3 are hidden. Players beyond the fourth are ignored.
     */
    private void showPlayerAvatars(List<AuditionPlayer> players) {
        if (!CollectionUtils.isEmpty(players)) {
            for (int i = 0; i < playerAvatarIds.length; i++) {

                ImageView avatar = rootView.findViewById(playerAvatarIds[i]);

                if (i < players.size()) {
                    AuditionPlayer player = players.get(i);
                    if (player != null && !TextUtils.isEmpty(player.getHeadImg())) {
                        avatar.setVisibility(View.VISIBLE);
                        Glide.with(context).load(ImageUrlUtils.getAvatarUrl(player.getHeadImg()))
                                .transform(new GlideCircleTransform(context))
                                .placeholder(2130838930).error(2130838930).into(avatar);
                    } else {
                        avatar.setVisibility(View.GONE);
                    }
                } else {
                    avatar.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Shows a just-chosen organization right away, before fresh activity data arrives: the group
     * text is formatted with an empty name and the participant count is shown as 0. Null is
     * ignored.
     */
    public void showOrganization(Organization organization) {
        if (organization != null) {
            promotedLayout.setVisibility(View.GONE);
            orgInfoLayout.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(organization.getOrganizationLogo())) {
                Glide.with(context).load(ImageUrlUtils.getImageUrl(organization.getOrganizationLogo()))
                        .transform(new GlideCircleTransform(context))
                        .placeholder(R.drawable.ig).error(R.drawable.ig).into(orgLogo);
            }
            orgNameText.setText(organization.getOrganizationName());
            groupNameText.setText(getContext().getString(R.string.az, ""));
            groupNameText.setVisibility(View.VISIBLE);
            chooseSchoolButton.setVisibility(View.GONE);
            rankLayout.setVisibility(View.VISIBLE);
            rankLabel.setText("参赛人次");
            rankValue.setText(String.valueOf(0));
        }
    }


    /**
     * Replaces the scrollable content with the empty view's empty state.
     */
    private void showEmpty() {
        scrollableLayout.setVisibility(View.GONE);
        emptyView.showEmpty();
    }
}

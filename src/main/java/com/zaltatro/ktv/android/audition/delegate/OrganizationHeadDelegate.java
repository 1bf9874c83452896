/*
 * Fills a list header with a rank title and player avatars, and switches between two layouts by
 * the offline flag of the rank data. The constructor binds the views and click listeners. It also
 * registers a one-shot layout listener that measures the avatar row and derives a square avatar
 * size from its width. updateRankData then picks a title, using the configured text if it is
 * non-empty and a string resource otherwise. In offline mode it loads circular heads into fixed
 * image views; in online mode it inflates exactly four avatar items into the row. A tap on the
 * header opens the rank detail screen, but only after setOrganization has supplied a non-null
 * organization and only when the rank type is 0 or 1.
 */
package com.zaltatro.ktv.android.audition.delegate;

import com.bumptech.glide.Glide;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.dto.sing.audition.ActivityConfigInfo;
import com.zaltatro.dto.sing.audition.AuditionPlayer;
import com.zaltatro.dto.sing.audition.Organization;
import com.zaltatro.dto.sing.audition.OrganizationNewestOpusList;
import com.zaltatro.glide.GlideCircleTransform;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.audition.util.AuditionPreference;
import com.zaltatro.ktv.android.audition.fragment.AuditionRankDetailFragment;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.delegate.BaseDelegate;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.common.widget.KtvPTRGridListView;
import com.zaltatro.ktv.android.common.widget.listview.KtvGridListView;
import com.zaltatro.ktv.avatar.AvatarBinder;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;
import com.zaltatro.ktv.statistics.KtvStatistics;

import java.util.ArrayList;
import java.util.List;

/**
 * 组织榜单头部：显示榜单标题和参赛者头像
 */

public class OrganizationHeadDelegate extends BaseDelegate  implements View.OnClickListener {
    /**
     * Row that receives inflated avatar items in online mode; its measured width decides the
     * avatar size.
     */
    private LinearLayout rankLayout;
    //榜单标题
    private TextView titleView;
    /**
     * A second tap target besides the header itself; both lead to the same detail screen.
     */
    private View rankClickView;
    /**
     * Stays zero until the row is measured; addAvatarViews falls back to 40dp if it is still zero.
     */
    private int avatarWidth;//头像宽高
    private int layoutWidth;//容器的宽度
    /**
     * Left margin of each avatar item; it is also subtracted four times from the row width when
     * avatars are sized.
     */
    private int avatarMargin;
    //线下比赛参赛者视图
    private View offlineView;
    /**
     * Players currently shown. In online mode the list is trimmed to at most four; in offline mode
     * it is the full participant list, of which only the first entry is drawn.
     */
    private List<AuditionPlayer> players;

    /**
     * Value 0 or 1 selects which statistics event a header tap sends; any other value makes the
     * tap do nothing.
     */
    private int rankType = 0;
    /**
     * Null until setOrganization is called; while it is null, header taps are ignored.
     */
    private Organization organization = null;

    /**
     * 是否是线下比赛
     */
    private boolean special = false;
    /**
     * Optional; when it is set, showPlayers adds the header to this grid or removes it.
     */
    private KtvPTRGridListView gridList;
    private View rankContent;
    private View headView;

    /**
     * rankType is fixed for the life of the delegate. Views are bound before listeners so that
     * both click targets exist when listeners are attached.
     */
    public OrganizationHeadDelegate(KtvBaseFragment fragment, View headView, int rankType) {
        super(fragment);
        this.rankType = rankType;
        avatarMargin = DisplayUtils.dip2px(context, 15.0F);
        bindViews(headView);
        bindListeners();
    }

    /**
     * 设置列表 list
     *
     * @param gridList 列表
     */
    public void setGridList(KtvPTRGridListView gridList) {
        this.gridList = gridList;
    }

    /**
     * 绑定view
     *
     * @param view 头部布局
     */
    private void bindViews(View view) {

        headView = view.findViewById(R.id.dj);
        titleView = (TextView) view.findViewById(R.id.dl);
        rankLayout = (LinearLayout) view.findViewById(R.id.dm);
        rankClickView = view.findViewById(R.id.dt);

        offlineView = view.findViewById(R.id.dn);
        rankContent = view.findViewById(R.id.dk);

        // The header starts in online mode (default title, offline view hidden, avatar row shown)
        // until updateRankData says otherwise.
        titleView.setText(context.getResources().getString(R.string.ac));
        offlineView.setVisibility(View.GONE);
        rankLayout.setVisibility(View.VISIBLE);

        //在这里获取view的宽度会一直返回0，需要先用ViewTreeObserver添加GlobalLayout的监听，当宽有值时再使用
        rankLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener stays registered until a positive width arrives, so zero-width
                // passes are retried on later layouts.
                layoutWidth = rankLayout.getWidth();
                //宽度有效时再计算头像宽度
                if (layoutWidth > 0) {
                    updateAvatarWidth();
                    // removeOnGlobalLayoutListener exists from API 16; older releases only offer
                    // the deprecated removeGlobalOnLayoutListener.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        rankLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        rankLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                }
            }
        });
    }

    /**
     * 绑定listener
     */
    private void bindListeners() {
        rankClickView.setOnClickListener(this);
        headView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();

        if (viewId == R.id.dj || viewId == R.id.dt) {
            // Both rank types open the same detail screen with the organization and the offline
            // flag; they differ only in the statistics event sent.
            if (rankType == 0 && organization != null) {
                KtvStatistics.onEvent(context, "ktv_schoolpk_homepage_Ranking");

                Bundle bundle = new Bundle();
                bundle.putParcelable("organization", organization);
                bundle.putBoolean("isSpecial", special);
                FragmentLauncher.startFragment(AuditionRankDetailFragment.class, bundle);
            } else if (rankType == 1 && organization != null) {
                KtvStatistics.onEvent(context, "ktv_schoolpk_situation_rankingsong_head");

                Bundle bundle = new Bundle();
                bundle.putParcelable("organization", organization);
                bundle.putBoolean("isSpecial", special);
                FragmentLauncher.startFragment(AuditionRankDetailFragment.class, bundle);
            }
        }
    }

    /**
     * Null data leaves the header unchanged. An offline value other than 0 or 1 also changes
     * nothing, including the special flag.
     */
    public void updateRankData(OrganizationNewestOpusList rankData) {
        if (null == rankData) {
            return;
        }


        ActivityConfigInfo configInfo = AuditionPreference.getInstance().getConfigInfo();
        int offline = rankData.getOffline();
        String title;
        if (offline == 1) {

            special = true;

            // Makes the content take the remaining width (zero width, weight 1) beside the now
            // visible offline view. This applies only when its current params are LinearLayout
            // params.
            if (rankContent.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams
                        .WRAP_CONTENT);
                params.weight = 1.0F;
                rankContent.setLayoutParams(params);
            }

            offlineView.setVisibility(View.VISIBLE);

            rankLayout.setVisibility(View.GONE);


            // A non-empty configured offline tip takes priority; otherwise the built-in string is
            // used. The config itself may be null.
            title = context.getResources().getString(R.string.z);
            if (configInfo != null && !TextUtils.isEmpty(configInfo.getOrgNewsOfflineRankTip())) {
                title = configInfo.getOrgNewsOfflineRankTip();
            }

            titleView.setText(title);
            setupRankAvatars(rankData.getParticipantList(), rankData.getOfflineParticipantList());

        } else if (offline == 0) {
            special = false;
            // Restores plain wrap-content sizing without weight, which undoes the offline branch.
            if (rankContent.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams
                        .WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                rankContent.setLayoutParams(params);
            }


            offlineView.setVisibility(View.GONE);

            rankLayout.setVisibility(View.VISIBLE);


            title = context.getResources().getString(R.string.ac);
            if (configInfo != null && !TextUtils.isEmpty(configInfo.getOrgNewsOnlineRankTip())) {
                title = configInfo.getOrgNewsOnlineRankTip();
            }

            titleView.setText(title);
            //添加榜单头像
            showPlayers(rankData.getParticipantList());

        }
    }

    /**
     * Resets all four image views to the default drawable first, so images from an earlier call do
     * not linger. It then loads circular heads: the first online participant goes into one view
     * and up to three offline participants go into the other three, by index. With five offline
     * players, only indices 0 to 2 are drawn.
     */
    private void setupRankAvatars(ArrayList<AuditionPlayer> players, ArrayList<AuditionPlayer> offlinePlayers) {
        headView.setVisibility(View.VISIBLE);

        this.players = players;
        ImageViewCompat playerHeadIv1 = (ImageViewCompat) headView.findViewById(1829503138);
        ImageViewCompat ivToptenUser1 = (ImageViewCompat) headView.findViewById(R.id.dq);
        ImageViewCompat ivToptenUser2 = (ImageViewCompat) headView.findViewById(R.id.ds);
        ImageViewCompat ivToptenUser3 = (ImageViewCompat) headView.findViewById(R.id.dr);

        playerHeadIv1.setImageResource(R.drawable.ii);
        ivToptenUser1.setImageResource(R.drawable.ii);
        ivToptenUser2.setImageResource(R.drawable.ii);
        ivToptenUser3.setImageResource(R.drawable.ii);
        if (CollectionUtils.isNotEmpty(this.players)) {
            Glide.with(context).load(ImageUrlUtils.toHeadImageUrl(this.players.get(0).getHeadImg()))
                    .transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{new GlideCircleTransform(context)})
                    .placeholder(2130838933)
                    .into(playerHeadIv1);

        }

        // A null or empty offline list leaves the three slots showing the default drawable.
        if (CollectionUtils.isEmpty(offlinePlayers)) {
            return;
        }

        // Each slot loads only if the list reaches that index. For example, size 2 fills the first
        // two slots and leaves the third at the default.
        int size = offlinePlayers.size();
        if (size > 0) {
            Glide.with(context).load(ImageUrlUtils.toHeadImageUrl(offlinePlayers.get(0).getHeadImg()))
                    .transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{new GlideCircleTransform(context)})
                    .placeholder(2130838933)

                    .into(ivToptenUser1);

        }
        if (size > 1) {
            Glide.with(context).load(ImageUrlUtils.toHeadImageUrl(offlinePlayers.get(1).getHeadImg()))
                    .transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{new GlideCircleTransform(context)})
                    .placeholder(2130838933)

                    .into(ivToptenUser2);
        }
        if (size > 2) {
            Glide.with(context).load(ImageUrlUtils.toHeadImageUrl(offlinePlayers.get(2).getHeadImg()))
                    .transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{new GlideCircleTransform(context)})
                    .placeholder(2130838933)

                    .into(ivToptenUser3);
        }

    }

    /**
     * 显示新鲜事榜单头像
     *
     * @param players
     */
    private void showPlayers(ArrayList<AuditionPlayer> players) {
        // With no players, the header is hidden and detached from the grid when a grid is set.
        if (CollectionUtils.isEmpty(players)) {
            headView.setVisibility(View.GONE);
            if (null != gridList && null != gridList.getRefreshableView()) {
                ((KtvGridListView) gridList.getRefreshableView()).removeHeaderView(headView);
            }
        } else {

            // The header is added only while the grid has no header at all, so repeated updates do
            // not stack copies; any other header already present also blocks the add.
            if (null != gridList && null != gridList.getRefreshableView() && ((KtvGridListView) gridList.getRefreshableView())
                    .getHeaderViewsCount() == 0) {
                ((KtvGridListView) gridList.getRefreshableView()).addHeaderView(headView);
            }

            headView.setVisibility(View.VISIBLE);

            // Clears earlier avatars before re-adding them, because addAvatarViews only appends.
            rankLayout.removeAllViews();
            this.players = players;
            // Keeps the first four players; for example, six players keep indices 0 to 3.
            int rankCount = 4;
            if (players.size() > rankCount) {
                this.players = players.subList(0, rankCount);
            }

            //宽度尚未测量时延迟10毫秒再计算并添加头像
            if (avatarWidth == 0) {
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The layout listener may have set the width during the delay, so it is
                        // recomputed only if still zero. If the row is still unmeasured,
                        // addAvatarViews uses its 40dp fallback.
                        if (avatarWidth == 0) {
                            updateAvatarWidth();
                        }
                        addAvatarViews();
                    }
                }, 10L);
            } else {
                addAvatarViews();
            }

        }
    }

    /**
     * Always fills four slots: one item per player with a loaded avatar, then empty AuditionPlayer
     * items with the default drawable. For example, two players give two loaded items and two
     * placeholders. It relies on players being non-null, which showPlayers has set before calling
     * it.
     */
    private void addAvatarViews() {
        // The fallback is stored in the field, so later showPlayers calls skip the delayed path.
        avatarWidth = avatarWidth > 0 ? avatarWidth : DisplayUtils.dip2px(context, 40.0F);
        int rankCount = 4;
        int i = 0;
        for (AuditionPlayer player : players) {
            i++;
            addAvatar(player, 2130838933);
        }
        if (i < rankCount) {
            for (; i < rankCount; i++) {
                addAvatar(new AuditionPlayer(), R.drawable.ii);
            }
        }
    }

    /**
     * 更新头像的宽度，规则：(容器的宽度 - 头像间距*4) / 4
     */
    private void updateAvatarWidth() {
        // Example: a 1080px row with a 45px margin gives (1080 − 180) / 4 = 225px. If the margins
        // alone fill the row, avatarWidth is left unchanged.
        int rankCount = 4;
        int calcWidth = layoutWidth - avatarMargin * rankCount;
        if (calcWidth > 0) {
            avatarWidth = calcWidth / rankCount;
            DebugLog.debug("MyOrganizationHeadViewDelegate", "after measureChildWidth() and mRankLayoutWidth = " + layoutWidth + ", mUserImgWidth = " + avatarWidth);
        }
    }

    /**
     * 添加一个用户头像
     *
     * @param player       {@link AuditionPlayer}
     * @param resourcesRes 当前头像的默认图片
     */
    private void addAvatar(AuditionPlayer player, int resourcesRes) {
        // The item is inflated without a parent, so its layout params are set explicitly below.
        // The badge is 10dp square, and the given resource is the default image while the head
        // loads.
        View convertView = LayoutInflater.from(context).inflate(R.layout.ktv_audition_players_toptenuser_item_new, null);
        if (player != null) {
            AvatarBinder binder = new AvatarBinder(getFragment(), convertView);
            binder.setBadgeView(DisplayUtils.dip2px(context, 10.0F), DisplayUtils.dip2px(context, 10.0F), (ImageView) convertView.findViewById(R
                    .id.ice_user_mvp_layout));
            binder.setDefaultImage(resourcesRes, true);
            binder.setAvatarSize(avatarWidth);
            binder.loadAvatar(ImageUrlUtils.toImageUrl(player.getHeadImg()));
        }
        // Width and height are both avatarWidth, so every item is square; each is pushed right by
        // the avatar margin.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(avatarWidth, avatarWidth);
        params.leftMargin = avatarMargin;
        convertView.setLayoutParams(params);
        rankLayout.addView(convertView);
    }

    /**
     * Enables header taps; until this is called with a non-null value, the detail screen cannot be
     * opened.
     */
    public void setOrganization(Organization info) {
        this.organization = info;
    }


}

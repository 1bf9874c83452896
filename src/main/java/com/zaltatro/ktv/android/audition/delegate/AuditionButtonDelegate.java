/*
 * Fills a grid of up to three function buttons from activity data and routes each click, by button
 * type, to a vote, join, group-rank or organization-rank screen, logging a statistics event along
 * the way. setActivityInfo keeps the activity so later clicks can read its group id and
 * organization rank. The constructor binds views before listeners because the click listener is
 * set on the adapter that bindViews creates.
 */
package com.zaltatro.ktv.android.audition.delegate;

import android.os.Bundle;
import android.view.View;

import com.zaltatro.common.widget.LimitedGridView;
import com.zaltatro.dto.sing.audition.ActivityInfo;
import com.zaltatro.dto.sing.audition.FunctionButtonInfo;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.audition.adapter.FunctionButtonAdapter;
import com.zaltatro.ktv.android.audition.fragment.AuditionRadioFragment;
import com.zaltatro.ktv.android.audition.fragment.AuditionRankMainFragment;
import com.zaltatro.ktv.android.audition.fragment.AuditionSecondRankMainFragment;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.delegate.BaseDelegate;
import com.zaltatro.ktv.android.common.user.LoginHelper;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;
import com.zaltatro.ktv.android.song.activity.SearchSongFragment;
import com.zaltatro.ktv.statistics.KtvStatistics;

import java.util.ArrayList;
import java.util.List;

/**
 * 海选按钮区域
 */
public class AuditionButtonDelegate extends BaseDelegate {

    public AuditionButtonDelegate(KtvBaseFragment baseFragment, View rootView) {
        super(baseFragment);
        bindViews(rootView);
        bindListeners();
    }

    private LimitedGridView buttonGrid;
    private FunctionButtonAdapter buttonAdapter;
    /**
     * Last non-null activity passed to setActivityInfo; click handling reads the group id and
     * organization rank from it.
     */
    private ActivityInfo activityInfo;

    private void bindViews(View rootView) {
        buttonGrid = rootView.findViewById(R.id.bk);
        buttonAdapter = new FunctionButtonAdapter(context);
        buttonGrid.setAdapter(buttonAdapter);
    }

    private void bindListeners() {
        buttonAdapter.setListener(new FunctionButtonAdapter.OnButtonClickListener() {
            @Override
            public void onButtonClick(final FunctionButtonInfo info) {
                if (info == null) {
                    return;
                }
                // Button types other than 1 to 4 do nothing.
                switch (info.getButtonType()) {
                    case 1: //投票
                        // Voting requires login; the event and the navigation run only in the
                        // callback that LoginHelper runs once the user is logged in.
                        LoginHelper.runAfterLogin(context, new Runnable() {
                            @Override
                            public void run() {
                                KtvStatistics.onEventWithValue(context, "ktv_schoolpk_homepage_vote", "1");
                                getFragment().startFragment(AuditionRadioFragment.class, null);
                            }
                        });

                        break;
                    case 2: //参赛
                        KtvStatistics.onEventWithValue(context, "ktv_schoolpk_homepage_join", "1");
                        Bundle bundle = new Bundle();
                        // Joining needs no login and opens song search with search type 5.
                        bundle.putInt("search_song_type", 5);
                        getFragment().startFragment(SearchSongFragment.class, bundle);
                        break;
                    case 3: //组排行

                        KtvStatistics.onEvent(context, "ktv_schoolpk_homepage_situation");
                        Bundle bundleX = new Bundle();
                        // The button's display name is passed along as the rank page title.
                        bundleX.putInt("cur_group_id", activityInfo.getGroupId());
                        bundleX.putString("audition_title", info.getName());
                        getFragment().startFragment(AuditionRankMainFragment.class, bundleX);
                        break;
                    case 4: //组织排行
                        // Organization ranking opens only after activity info has been set;
                        // RANK_TYPE is true when the activity's organization rank is above 0.
                        if (activityInfo != null) {
                            KtvStatistics.onEvent(context, "ktv_schoolpk_homepage_situation");
                            Bundle orgRankL = new Bundle();
                            boolean isOrgRankSupport = activityInfo.getOrganizationRank() > 0;
                            orgRankL.putInt("cur_group_id", activityInfo.getGroupId());
                            orgRankL.putBoolean("RANK_TYPE", isOrgRankSupport);
                            orgRankL.putString("audition_title", info.getName());
                            getFragment().startFragment(AuditionSecondRankMainFragment.class, orgRankL);
                        }
                        break;
                }
            }
        });
    }

    /**
     * Null info is ignored, and an empty button list keeps the buttons already shown. Longer lists
     * are cut to their first three, and the column count matches the shown count, so five buttons
     * appear as three columns. subList returns a view backed by the activity's own list.
     */
    public void setActivityInfo(ActivityInfo info) {
        if (info != null) {
            this.activityInfo = info;
            List<FunctionButtonInfo> buttonList = this.activityInfo.getButtonList();
            if (CollectionUtils.isNotEmpty(buttonList)) {
                new ArrayList<>();
                if (buttonList.size() > 3) {
                    buttonList = buttonList.subList(0, 3);
                }
                buttonGrid.setNumColumns(buttonList.size());
                buttonAdapter.setList(buttonList);
            }
        }
    }
}

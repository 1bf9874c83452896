/*
 * Builds a two-tab swipe page in which both tabs are JudgeLevelListFragment instances that differ
 * only in their label and their judgeLevelId argument, 7 for the first and 8 for the second.
 * initTabs binds the tabs to the tab view and pager ids and registers this fragment as host, while
 * onViewCreated sets up the title bar and its title.
 */
package com.zaltatro.ktv.android.match.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvSwipeFragmentContainer;

/**
 * 终身评委（左右滑动页）
 */
public class LifelongStarJudgeFragment extends KtvSwipeFragmentContainer {

    @Override
    public void initTabs(Bundle savedInstanceState) {
    	setViewIds(R.id.ktv_swipe_tab_view, R.id.ktv_swipe_view_pager);
        Bundle bd = new Bundle();
        bd.putInt("judgeLevelId", 7);
        addTabFragment(getString(R.string.ktv_lifelong_judge_tab_first), JudgeLevelListFragment.class, bd);
        // A new Bundle gives the second tab its own arguments instead of changing the object
        // already passed with judgeLevelId 7.
        bd = new Bundle();
        bd.putInt("judgeLevelId", 8);
        addTabFragment(getString(R.string.ktv_lifelong_judge_tab_second), JudgeLevelListFragment.class, bd);
        setHostFragment(this);
    }
	

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ktv_lifelong_star_judge_fragment, container, false);
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The title delegate is set up after super.onViewCreated, and only then is getTitleBar
        // used to set the title.
        initTitleDelegate();
        getTitleBar().setTitle(getString(R.string.ktv_lifelong_star_judge_title));
    }
}
